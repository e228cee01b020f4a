package com.obvevex.mtia.model.shopcar.bean;

import java.util.List;

/**
 * Wraps a list of ShopCarListItem entries with a count kept as a String, set separately from the list size.
 */
public class ShopCarList {

	/**
	 * Not derived from mCarList; callers must keep it consistent themselves.
	 */
	private String mNum;// 购物车商品总数量
	/**
	 * Stored and returned as given, so callers share the same list object.
	 */
	private List<ShopCarListItem> mCarList;
	

	public String getmNum() {
		return mNum;
	}

	public void setmNum(String mNum) {
		this.mNum = mNum;
	}

	public List<ShopCarListItem> getmCarList() {
		return mCarList;
	}

	public void setmCarList(List<ShopCarListItem> mCarList) {
		this.mCarList = mCarList;
	}

	@Override
	public String toString() {
		return "ShopCarList [mNum=" + mNum + ", mCarList=" + mCarList + "]";
	}

}
