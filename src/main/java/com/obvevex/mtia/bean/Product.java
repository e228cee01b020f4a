package com.obvevex.mtia.bean;

import com.renrezo.base.database.Persistence;

import java.io.Serializable;

/**
 * 购物车里的一件商品。两件商品 mId 相同即相等（购物车按 id 查找、去重）。
 */
public class Product extends Persistence implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mId;
	private String mName;
	private String mImg;
	private String mPrice;
	private int mAmount;
	private boolean mIsCheck;
	private boolean mEditable;
	private String mBelongStore;
	private String mBelongStoreId;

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

	public String getmImg() {
		return mImg;
	}

	public void setmImg(String mImg) {
		this.mImg = mImg;
	}

	public String getmPrice() {
		return mPrice;
	}

	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}

	public int getmAmount() {
		return mAmount;
	}

	public void setmAmount(int mAmount) {
		this.mAmount = mAmount;
	}

	public boolean ismIsCheck() {
		return mIsCheck;
	}

	public void setmIsCheck(boolean mIsCheck) {
		this.mIsCheck = mIsCheck;
	}

	public boolean ismEditable() {
		return mEditable;
	}

	public void setmEditable(boolean mEditable) {
		this.mEditable = mEditable;
	}

	public String getmBelongStore() {
		return mBelongStore;
	}

	public void setmBelongStore(String mBelongStore) {
		this.mBelongStore = mBelongStore;
	}

	public String getmBelongStoreId() {
		return mBelongStoreId;
	}

	public void setmBelongStoreId(String mBelongStoreId) {
		this.mBelongStoreId = mBelongStoreId;
	}

	/**
	 * 列表上显示的店铺名，就是所属店铺。
	 */
	public String getStore_name() {
		// Returns the same value as getmBelongStore.
		return mBelongStore;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Product)) {
			return false;
		}
		// Only mId is compared, so the same product with a different amount or check state is
		// still equal. Two null ids are equal.
		String id = ((Product) obj).mId;
		return mId == null ? id == null : mId.equals(id);
	}

	@Override
	public int hashCode() {
		// Consistent with equals: null ids hash to 0. Do not change mId while the product is in a
		// hashed collection.
		return mId == null ? 0 : mId.hashCode();
	}
}
