/*
 * Holds one message's body, title, sender name and time as plain strings, with getters and setters
 * named after the snake_case fields and a toString that prints all four for logging.
 */
package com.obvevex.mtia.model.pcenter.mymessage.bean;

public class MsgDetail {

	private String message_body;
	private String message_title;
	private String from_member_name;
	private String message_time;
	public String getMessage_body() {
		return message_body;
	}
	public void setMessage_body(String message_body) {
		this.message_body = message_body;
	}
	public String getMessage_title() {
		return message_title;
	}
	public void setMessage_title(String message_title) {
		this.message_title = message_title;
	}
	public String getFrom_member_name() {
		return from_member_name;
	}
	public void setFrom_member_name(String from_member_name) {
		this.from_member_name = from_member_name;
	}
	public String getMessage_time() {
		return message_time;
	}
	public void setMessage_time(String message_time) {
		this.message_time = message_time;
	}
	
	@Override
	public String toString() {
		// Null fields print as "null", so an unset bean still yields a complete line.
		return "MsgDetail [message_body=" + message_body + ", message_title="
				+ message_title + ", from_member_name=" + from_member_name
				+ ", message_time=" + message_time + "]";
	}
	
	
	
	
}
