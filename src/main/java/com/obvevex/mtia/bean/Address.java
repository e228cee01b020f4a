package com.obvevex.mtia.bean;

import java.io.Serializable;

/**
 * 订单的收货地址；Order 会随之序列化，所以实现 Serializable。
 */
public class Address implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized orders compatible across class changes.
	 */
	private static final long serialVersionUID = 1L;
}
