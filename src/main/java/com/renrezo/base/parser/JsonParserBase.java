/*
 * Holds one decoded reply. Gson sets the private fields by reflection, so keys missing from the
 * JSON leave code at 0 and message and data at null.
 */
package com.renrezo.base.parser;

/**
 * 服务器返回的通用结构：{"code":0,"message":"...","data":...}，由Gson填充
 */
public class JsonParserBase<T> {

	private int code;

	private String message;

	private T data;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public T getData() {
		return data;
	}

	@Override
	public String toString() {
		return "JsonParserBase [code=" + code + ", message=" + message + ", data=" + data + "]";
	}
}
