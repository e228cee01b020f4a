/*
 * Serializable holder for one purchase record. It keeps identifiers, times, quantities and every
 * money amount as strings, alongside a nested Goods and Address object. The class only stores and
 * returns values: it does no arithmetic and no validation. Serialising an Order with non-null
 * goods or addr succeeds only if those types are themselves Serializable.
 */
package com.obvevex.mtia.bean;

import java.io.Serializable;

public class Order implements Serializable{
	private String orderId;
	private String product_id;
	private String film;
	/**
	 * Stored separately from addr; no code here keeps the ID and the Address object in step.
	 */
	private String addressid;
	private String buytime;
	private String productnum;
	/**
	 * Price and quantity fields are strings as received; totalprice is not derived from productnum
	 * and productprice here, so any consistency between them is up to the caller.
	 */
	private String productprice;
	private String totalprice;
	private String paymoney;
	private String scoreprice;
	private String state;
	private String extMsg;
	/**
	 * Getter and setter pass this reference through directly, so changes to the returned Goods are
	 * visible through this Order.
	 */
	private Goods goods;
	private Address addr;
	private String expressprice;
	public String getExpressprice() {
		return expressprice;
	}
	public void setExpressprice(String expressprice) {
		this.expressprice = expressprice;
	}
	public String getExtMsg() {
		return extMsg;
	}
	public void setExtMsg(String extMsg) {
		this.extMsg = extMsg;
	}
	public Address getAddr() {
		return addr;
	}
	public void setAddr(Address addr) {
		this.addr = addr;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getFilm() {
		return film;
	}
	public void setFilm(String film) {
		this.film = film;
	}
	public String getProduct_id() {
		return product_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getAddressid() {
		return addressid;
	}
	public void setAddressid(String addressid) {
		this.addressid = addressid;
	}
	public String getBuytime() {
		return buytime;
	}
	public void setBuytime(String buytime) {
		this.buytime = buytime;
	}
	public String getProductnum() {
		return productnum;
	}
	public void setProductnum(String productnum) {
		this.productnum = productnum;
	}
	public String getProductprice() {
		return productprice;
	}
	public void setProductprice(String productprice) {
		this.productprice = productprice;
	}
	public String getTotalprice() {
		return totalprice;
	}
	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}
	public String getPaymoney() {
		return paymoney;
	}
	public void setPaymoney(String paymoney) {
		this.paymoney = paymoney;
	}
	public String getScoreprice() {
		return scoreprice;
	}
	public void setScoreprice(String scoreprice) {
		this.scoreprice = scoreprice;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public Goods getGoods() {
		return goods;
	}
	public void setGoods(Goods goods) {
		this.goods = goods;
	}
	/**
	 * Prints goods and addr through their own toString, so the output depends on those classes.
	 */
	@Override
	public String toString() {
		return "Order [orderId=" + orderId + ", film=" + film
				+ ", product_id=" + product_id + ", addressid=" + addressid
				+ ", buytime=" + buytime + ", productnum=" + productnum
				+ ", productprice=" + productprice + ", totalprice="
				+ totalprice + ", paymoney=" + paymoney + ", scoreprice="
				+ scoreprice + ", state=" + state + ", extMsg=" + extMsg
				+ ", goods=" + goods + ", addr=" + addr + ", expressprice="
				+ expressprice + "]";
	}
}
