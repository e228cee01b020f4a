package com.obvevex.mtia.bean;

import java.io.Serializable;

/**
 * 商品；Order 会随之序列化，所以实现 Serializable。
 */
public class Goods implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized orders compatible across class changes.
	 */
	private static final long serialVersionUID = 1L;
}
