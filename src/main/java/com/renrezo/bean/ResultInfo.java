/*
 * Mutable result holder with getters and setters only; nothing here checks or fills the fields.
 */
package com.renrezo.bean;

/**
 * 解析结果：mCode为0表示成功，mData为返回的数据或错误信息，mObject/mObject2为解析出的对象
 */
public class ResultInfo {

	private int mCode;

	private String mData;

	private String mMessage;

	private Object object;

	private Object object2;

	public int getmCode() {
		return mCode;
	}

	public void setmCode(int mCode) {
		this.mCode = mCode;
	}

	public String getmData() {
		return mData;
	}

	public void setmData(String mData) {
		this.mData = mData;
	}

	public String getmMessage() {
		return mMessage;
	}

	public void setmMessage(String mMessage) {
		this.mMessage = mMessage;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject2() {
		return object2;
	}

	public void setObject2(Object object2) {
		this.object2 = object2;
	}

	@Override
	public String toString() {
		// Leaves out object and object2, so logs show only the code, data and message.
		return "ResultInfo [mCode=" + mCode + ", mData=" + mData + ", mMessage=" + mMessage + "]";
	}
}
