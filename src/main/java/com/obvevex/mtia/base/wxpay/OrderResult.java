package com.obvevex.mtia.base.wxpay;

import java.util.Map;

/**
 * Answer of the unified order call: the fields of the returned XML.
 */
public class OrderResult {

	/**
	 * The map is kept as passed in, so later changes to it show through.
	 */
	private final Map<String, String> fields;

	public OrderResult(Map<String, String> fields) {
		this.fields = fields;
	}

	/** null unless the order was created */
	public String getPrepayId() {
		return fields.get("prepay_id");
	}

	@Override
	public String toString() {
		return "OrderResult " + fields;
	}
}
