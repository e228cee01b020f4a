/*
 * Holds one shop-car line: the number of units bought, the Goods object, and a total price stored
 * as an int. The total is set by callers; nothing here multiplies the count by the goods price.
 * toString reports the count and the goods.
 */
package com.obvevex.mtia.model.shopcar.bean;

import com.obvevex.mtia.bean.Goods;

public class ShopCarListItem {
	private int mBuyNum;// 购买数量
	private Goods mGoods;// 商品对象
	private int mTotalPrice;// 总价格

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

	@Override
	public String toString() {
		return "ShopCarListItem [mBuyNum=" + mBuyNum + ", mGoods=" + mGoods
				+ "]";
	}

}
