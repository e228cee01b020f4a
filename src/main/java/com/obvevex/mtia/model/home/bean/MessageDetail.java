/*
 * Holds the details of one message as plain fields, all text except two lists. Per the class
 * comment, status "1" means only the summary may be shown, and like or collection set to "1" mean
 * liked or collected. The setters store exactly what they are given, with no checks or conversion.
 */
package com.obvevex.mtia.model.home.bean;

import com.obvevex.mtia.bean.Question;

import java.util.List;

/**
 * 一条消息的详情（HomeMessageDetailParser 填写）：like/collection 为 "1" 表示已赞/已收藏，
 * status 为 "1" 表示未购买只能看摘要。
 */
public class MessageDetail {
	private String content;
	private String title;
	private String createTime;
	private String fans;
	private String userid;
	private String avater;
	private String mid;
	private String collection;
	private String type;
	private String comment;
	private String like;
	private String user;
	/**
	 * Each flag is held as the raw string, and any value other than "1" counts as not set.
	 */
	private String status;
	private String summary;
	/**
	 * Image URLs for the message. This is null until setImgList is called.
	 */
	private List<String> imgList;
	/**
	 * Comments on the message, as Question objects. This is null until set.
	 */
	private List<Question> commentList;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getFans() {
		return fans;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getAvater() {
		return avater;
	}

	public void setAvater(String avater) {
		this.avater = avater;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getCollection() {
		return collection;
	}

	public void setCollection(String collection) {
		this.collection = collection;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public List<String> getImgList() {
		return imgList;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show
	 * through getImgList.
	 */
	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}

	public List<Question> getCommentList() {
		return commentList;
	}

	/**
	 * Like setImgList, stores the reference it is given, and null is accepted.
	 */
	public void setCommentList(List<Question> commentList) {
		this.commentList = commentList;
	}
}
