/*
 * Serializable, cloneable group of products under one name, holding a selection flag, a total
 * price, a delivery fee and a product count. Equality and hashing depend on mName only.
 */
package com.obvevex.mtia.bean;

import java.io.Serializable;
import java.util.List;

public class ProductStore implements Serializable,Cloneable{
	private static final long serialVersionUID = 1L;
	private String mId;
	private boolean mIsCheck = false;
	private float mTotalPrice;
	private float mDevelerFee;
	private List<Product> mProList;
	private String mName;
	private int mProductCount;
	@Override
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}
	public int getmProductCount() {
		return mProductCount;
	}
	public List<Product> getmProList() {
		return mProList;
	}
	public void setmProList(List<Product> mProList) {
		this.mProList = mProList;
	}
	public void setmProductCount(int mProductCount) {
		this.mProductCount = mProductCount;
	}
	
	public String getmId() {
		return mId;
	}
	public void setmId(String mId) {
		this.mId = mId;
	}
	public String getmName() {
		return mName;
	}
	public void setmName(String mName) {
		this.mName = mName;
	}
	/**
	 * Second accessor pair for the same mProductCount field as getmProductCount and
	 * setmProductCount.
	 */
	public int getmproductCount() {
		return mProductCount;
	}
	public void setmproductCount(int mproductCount) {
		this.mProductCount = mproductCount;
	}
	/**
	 * Casts without a type check, so passing a non-ProductStore throws ClassCastException. A null
	 * mName gives false before obj is used; a null obj with a non-null mName throws
	 * NullPointerException.
	 */
	@Override
	public boolean equals(Object obj) {
		ProductStore category = (ProductStore) obj;
		return mName != null && mName.equals(category.getmName());
	}
	@Override
	public int hashCode() {
		// Consistent with equals: stores named "A" hash to "A".hashCode(), and unnamed stores hash
		// to 0.
		return mName == null ? 0 : mName.hashCode();
	}
	public boolean ismIsCheck() {
		return mIsCheck;
	}
	public void setmIsCheck(boolean mIsCheck) {
		this.mIsCheck = mIsCheck;
	}
	public float getmTotalPrice() {
		return mTotalPrice;
	}
	public void setmTotalPrice(float mTotalPrice) {
		this.mTotalPrice = mTotalPrice;
	}
	public float getmDevelerFee() {
		return mDevelerFee;
	}
	public void setmDevelerFee(float mDevelerFee) {
		this.mDevelerFee = mDevelerFee;
	}
	
}
