/*
 * Plain data holder for one order and its goods, filled from JSON and read only through getters;
 * it has no setters.
 */
package com.obvevex.mtia.model.pcenter.bean;

import java.util.List;

/**
 * 我的订单列表的一项，由 Gson 按字段名读入（字段名即 JSON 键）。order_state："0" 已取消，
 * "10" 待付款，"20" 待消费，"30" 交易完成。
 */
public class MyOrder {
	private String order_id;
	private String store_name;
	/**
	 * Counts, prices and the state are kept as strings exactly as received, so arithmetic needs
	 * parsing and order_state is compared as text such as "20".
	 */
	private String total_num;
	private String order_price;
	private String order_state;
	/**
	 * Stays null when the JSON lacks this key.
	 */
	private List<OrderGoods> order_goods;

	public String getOrder_id() {
		return order_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getTotal_num() {
		return total_num;
	}

	public String getOrder_price() {
		return order_price;
	}

	public String getOrder_state() {
		return order_state;
	}

	public List<OrderGoods> getOrder_goods() {
		return order_goods;
	}

	/**
	 * 订单里的一件商品。
	 */
	public static class OrderGoods {
		private String goods_name;
		private String goods_num;
		private String goods_price;
		private String goods_image;

		public String getGoods_name() {
			return goods_name;
		}

		public String getGoods_num() {
			return goods_num;
		}

		public String getGoods_price() {
			return goods_price;
		}

		public String getGoods_image() {
			return goods_image;
		}
	}
}
