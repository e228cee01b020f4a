/*
 * Serializable node for a question thread. Each Question holds q-prefixed and r-prefixed times,
 * avatars and users, plus a replyList of further Question objects, so replies reuse the same type
 * and threads can nest. Accessors store and return values directly; toString walks replyList
 * recursively to print nested entries.
 */
package com.obvevex.mtia.bean;

import java.io.Serializable;
import java.util.List;

public class Question implements Serializable{
	private String qID;
	private String qTime;
	public String getFans() {
		return fans;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	public String getIdiograph() {
		return idiograph;
	}

	public void setIdiograph(String idiograph) {
		this.idiograph = idiograph;
	}

	private String rTime;
	private String question;
	private String replys;
	/**
	 * A separate field from fans, each with its own accessor pair.
	 */
	private String fan;
	private String userid;
	public String getFan() {
		return fan;
	}

	public void setFan(String fan) {
		this.fan = fan;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	private String idiograph;
	private String fans;
	public String getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}

	/**
	 * Returns the stored list itself, so edits to it change this question's replies.
	 */
	public List<Question> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<Question> replyList) {
		this.replyList = replyList;
	}
	/**
	 * String count with no link to replyList's size; nothing here keeps the two in agreement.
	 */
	private String replyCount;
	private String qAvatar;
	private String rAvatar;
	private String qUser;
	private String rUser;
	/**
	 * A null list prints as "null" in toString. A list that contains this Question, directly or
	 * through nested replies, makes toString recurse until StackOverflowError.
	 */
	private List<Question> replyList;
	public String getqID() {
		return qID;
	}
	public void setqID(String qID) {
		this.qID = qID;
	}
	
	public String getqTime() {
		return qTime;
	}
	public void setqTime(String qTime) {
		this.qTime = qTime;
	}
	public String getrTime() {
		return rTime;
	}
	public void setrTime(String rTime) {
		this.rTime = rTime;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getReplys() {
		return replys;
	}
	public void setReplys(String replys) {
		this.replys = replys;
	}
	public String getqAvatar() {
		return qAvatar;
	}
	public void setqAvatar(String qAvatar) {
		this.qAvatar = qAvatar;
	}
	public String getrAvatar() {
		return rAvatar;
	}
	public void setrAvatar(String avatar) {
		this.rAvatar = avatar;
	}
	public String getqUser() {
		return qUser;
	}
	public void setqUser(String qUser) {
		this.qUser = qUser;
	}
	public String getrUser() {
		return rUser;
	}
	public void setrUser(String user) {
		this.rUser = user;
	}
	
	/**
	 * Leaves out fan, fans, userid and idiograph.
	 */
	@Override
	public String toString() {
		return "Question [qID=" + qID + ", qTime=" + qTime + ", rTime=" + rTime
				+ ", question=" + question + ", replys=" + replys
				+ ", replyCount=" + replyCount + ", qAvatar=" + qAvatar
				+ ", rAvatar=" + rAvatar + ", qUser=" + qUser + ", rUser="
				+ rUser + ", replyList=" + replyList + "]";
	}
}
