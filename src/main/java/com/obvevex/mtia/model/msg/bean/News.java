/*
 * Plain holder for one purchase entry: the goods bought, how many were bought, and a total price
 * as an int, each read and written through a getter and setter.
 */
package com.obvevex.mtia.model.msg.bean;

import com.obvevex.mtia.bean.Goods;

public class News {
	/**
	 * 货物购买的数量
	 * */
	private int mBuyNum;
	/** 购买的商品 */
	private Goods mGoods;
	/**
	 * 购买商品的总价格
	 * */
	private int mTotalPrice;

	
	public int getmBuyNum() {
		return mBuyNum;
	}
	public void setmBuyNum(int mBuyNum) {
		this.mBuyNum = mBuyNum;
	}
	public Goods getmGoods() {
		return mGoods;
	}
	public void setmGoods(Goods mGoods) {
		this.mGoods = mGoods;
	}

	public int getmTotalPrice() {
		return mTotalPrice;
	}
	public void setmTotalPrice(int mTotalPrice) {
		this.mTotalPrice = mTotalPrice;
	}
	/**
	 * The total price is left out of this text.
	 */
	@Override
	public String toString() {
		return "ShopCarListItem [mBuyNum=" + mBuyNum + ", mGoods=" + mGoods
				+ "]";
	}
	
	
}
