/*
 * Mutable holder for one service entry, with a String field per value; parsers fill it through the
 * setters and callers read it through the getters. Each field starts null and stays null until its
 * setter is called.
 */
package com.obvevex.mtia.model.pcenter.bean;

/**
 * 我的服务列表的一项（MyServiceOneParser/MyServiceTwoParser 填写）。
 */
public class MyService {
	private String id;
	private String days;
	private String status;
	private String times;
	private String start;
	private String end;
	private String fans;
	private String userid;
	private String user;
	private String avatar;
	private String messages;
	private String idiograph;
	/**
	 * Unlike the other fields this one has an m prefix, and its accessors keep it as
	 * getmIsAttention and setmIsAttention, which callers must use verbatim.
	 */
	private String mIsAttention;

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Plain accessors: each getter returns the stored reference and each setter overwrites it,
	 * with no checking or conversion.
	 */
	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getFans() {
		return fans;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMessages() {
		return messages;
	}

	public void setMessages(String messages) {
		this.messages = messages;
	}

	public String getIdiograph() {
		return idiograph;
	}

	public void setIdiograph(String idiograph) {
		this.idiograph = idiograph;
	}

	public String getmIsAttention() {
		return mIsAttention;
	}

	public void setmIsAttention(String mIsAttention) {
		this.mIsAttention = mIsAttention;
	}
}
