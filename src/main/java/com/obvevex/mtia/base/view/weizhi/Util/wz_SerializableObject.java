/*
 * Saves one Serializable object per named file in the app's private internal storage and reads it
 * back with Java serialization. saveObject reports success as a boolean. readObject returns null
 * when the file is absent or cannot be read. When the stored class no longer matches, readObject
 * deletes the file, so a later read returns null instead of failing the same way.
 */
package com.obvevex.mtia.base.view.weizhi.Util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class wz_SerializableObject {

	public static boolean saveObject(Context ctx, Serializable ser,
			String file) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;

		try {
			// MODE_PRIVATE replaces any existing file of that name rather than appending to it.
			fos = ctx.openFileOutput(file, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each close has its own try, so a failure closing the object stream, or a stream that
			// was never opened, still lets the file stream close.
			try {
				oos.close();
			} catch (Exception e) {

			}
			try {
				fos.close();
			} catch (Exception e) {

			}
		}

		return false;
	}

	public static Serializable readObject(Context ctx, String file) {
		if (!wz_SerializableObject.isExistDataCache(ctx, file))
			return null;
		Serializable object = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;

		try {
			fis = ctx.openFileInput(file);
			ois = new ObjectInputStream(fis);
			object = (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// InvalidClassException means the stored bytes no longer fit the current class, so the
			// file is removed rather than kept.
			if (e instanceof InvalidClassException) {
				File data = ctx.getFileStreamPath(file);
				data.delete();
			}
		} finally {
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return object;
	}

	private static boolean isExistDataCache(Context ctx, String cachefile) {
		boolean exist = false;
		File data = ctx.getFileStreamPath(cachefile);

		if (data.exists()) {
			exist = true;
		}

		return exist;
	}
}
