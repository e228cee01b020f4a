package com.obvevex.mtia.bean;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;

/**
 * 文件缓存：每个 key 一个文件，放在应用缓存目录的 ACache 子目录下。文件第一行是过期时间（毫秒），
 * 其余是内容；过期或缺失时读出 null，过期文件随即删除。
 */
public class ACache {

	private final File mCacheDir;

	private ACache(File cacheDir) {
		mCacheDir = cacheDir;
	}

	public static ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		if (!dir.exists()) {
			// The result of mkdirs is not checked. If the directory is missing, put prints an
			// IOException.
			dir.mkdirs();
		}
		return new ACache(dir);
	}

	/**
	 * 保存 JSONObject，saveTime 秒后失效。
	 */
	public void put(String key, JSONObject value, int saveTime) {
		// The 1000L keeps this in long. In int, saveTime above 2147483 seconds (about 24.8 days)
		// would overflow.
		long expire = System.currentTimeMillis() + saveTime * 1000L;
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(newFile(key)), "UTF-8");
			// The first line holds the expiry in milliseconds and the JSON follows it.
			writer.write(expire + "\n" + value.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取 JSONObject；没有缓存、已过期或内容不是 JSON 时返回 null。
	 */
	public JSONObject getAsJSONObject(String key) {
		String text = getAsString(key);
		if (text == null) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	private String getAsString(String key) {
		File file = newFile(key);
		if (!file.exists()) {
			return null;
		}
		BufferedReader reader = null;
		boolean expired = false;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String head = reader.readLine();
			// A missing or unparsable first line counts as expired and deletes the file.
			if (head == null || System.currentTimeMillis() > Long.parseLong(head.trim())) {
				expired = true;
				return null;
			}
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Every line gets a trailing '\n', which the JSON parser ignores.
				sb.append(line).append('\n');
			}
			return sb.toString();
		} catch (IOException e) {
			return null;
		} catch (NumberFormatException e) {
			expired = true;
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (expired) {
				file.delete();
			}
		}
	}

	private File newFile(String key) {
		try {
			// The key is URL-encoded so any key becomes one file name; "a/b" becomes "a%2Fb".
			return new File(mCacheDir, URLEncoder.encode(key, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return new File(mCacheDir, String.valueOf(key.hashCode()));
		}
	}
}
