/*
 * Plain holder pairing a count kept as a String with a list of News entries; the getter hands back
 * the stored list itself.
 */
package com.obvevex.mtia.model.msg.bean;

import java.util.List;

public class NewsList {

	private String mNum;

	private List<News> mCarList;

	public String getmNum() {
		return mNum;
	}

	public void setmNum(String mNum) {
		this.mNum = mNum;
	}

	public List<News> getmCarList() {
		return mCarList;
	}

	public void setmCarList(List<News> mCarList) {
		this.mCarList = mCarList;
	}

	@Override
	public String toString() {
		return "ShopCarList [mNum=" + mNum + ", mCarList=" + mCarList + "]";
	}
}
