package com.obvevex.mtia.model.ask.bean;

import java.util.List;

/**
 * Wraps a list of Ask entries with a count kept as a String, set separately from the list size.
 */
public class AskList {

	/**
	 * Not derived from mCarList; callers must keep it consistent themselves.
	 */
	private String mNum;// 购物车商品总数量
	private List<Ask> mCarList;
	

	public String getmNum() {
		return mNum;
	}

	public void setmNum(String mNum) {
		this.mNum = mNum;
	}

	public List<Ask> getmCarList() {
		return mCarList;
	}

	public void setmCarList(List<Ask> mCarList) {
		this.mCarList = mCarList;
	}

	@Override
	public String toString() {
		return "ShopCarList [mNum=" + mNum + ", mCarList=" + mCarList + "]";
	}

}
