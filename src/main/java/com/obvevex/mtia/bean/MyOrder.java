package com.obvevex.mtia.bean;

/**
 * 生成订单接口返回的订单（CommitOrderParser 填写），支付时用 orderNum。
 */
public class MyOrder {
	/**
	 * Every field is kept as a string as given; nothing is converted to a number here.
	 */
	private String id;
	private String expireTime;
	private String createTime;
	private String price;
	private String payment;
	private String status;
	private String times;
	private String userid;
	private String target;
	/**
	 * The order number the payment step reads through getOrderNum.
	 */
	private String orderNum;

	public void setId(String id) {
		this.id = id;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
}
