/*
 * Holds one message's id, title and body, plus the flag MessageAdapter reads to show a row's
 * checkbox. Because the flag is transient, it is false on every freshly parsed item.
 */
package com.obvevex.mtia.model.pcenter.mymessage.bean;

/**
 * 消息列表的一项，由 Gson 按字段名读入（字段名即 JSON 键）。mEditable 是列表的
 * 编辑状态，不来自 JSON。
 */
public class MsgList {
	private String message_id;
	private String message_title;
	private String message_body;
	private transient boolean mEditable;

	public String getMessage_id() {
		return message_id;
	}

	public String getMessage_title() {
		return message_title;
	}

	public String getMessage_body() {
		return message_body;
	}

	public boolean ismEditable() {
		return mEditable;
	}

	public void setmEditable(boolean mEditable) {
		this.mEditable = mEditable;
	}
}
