/*
 * Serializable holder for one message or post, keeping display values such as counts, price and
 * times as strings and only mID, cID, fee and unread as ints. Equality and hashing depend only on
 * mIssuerID, so the class identifies a record by its issuer rather than by mID. Collections that
 * rely on equals or hashCode, such as HashSet or List.contains, will therefore treat two different
 * messages from the same issuer as duplicates.
 */
package com.obvevex.mtia.bean;

import java.io.Serializable;

public class MyMessage implements Serializable{
	/**
	 * Not included in toString.
	 */
	private int unread;
	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	private int fee;
	
	public int getcID() {
		return cID;
	}

	public void setcID(int cID) {
		this.cID = cID;
	}

	/**
	 * Starts at 0 until setmID is called, so 0 can mean unset.
	 */
	private int mID = 0;
	private String mTitle;
	private String mContent;
	private String mIssuerID;
	private String mIssuer;
	private String mIssuerIcon;
	private String mTime;
	private String mIsAttention;
	private String mIsPay;
	private String mCountComment;
	/**
	 * Counts are held as strings; nothing here parses them, so callers must convert before doing
	 * arithmetic.
	 */
	private String mCountFav;
	private String mCountPraise;
	private String idiograph;
	private String replys;
	private String fans;
	private String price;
	private String endTime;
    /**
     * Also defaults to 0.
     */
    private int cID = 0;
	
	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getFans() {
		return fans;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	public String getReplys() {
		return replys;
	}

	public void setReplys(String replys) {
		this.replys = replys;
	}

	public int getmID() {
		return mID;
	}

	public void setmID(int mID) {
		this.mID = mID;
	}

	public String getIdiograph() {
		return idiograph;
	}

	public void setIdiograph(String idiograph) {
		this.idiograph = idiograph;
	}

	public String getmIssuerID() {
		return mIssuerID;
	}

	public void setmIssuerID(String mIssuerID) {
		this.mIssuerID = mIssuerID;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public String getmIssuer() {
		return mIssuer;
	}

	public void setmIssuer(String mIssuer) {
		this.mIssuer = mIssuer;
	}

	public String getmIssuerIcon() {
		return mIssuerIcon;
	}

	public void setmIssuerIcon(String mIssuerIcon) {
		this.mIssuerIcon = mIssuerIcon;
	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	public String getmIsAttention() {
		return mIsAttention;
	}

	public void setmIsAttention(String mIsAttention) {
		this.mIsAttention = mIsAttention;
	}

	public String getmIsPay() {
		return mIsPay;
	}

	public void setmIsPay(String mIsPay) {
		this.mIsPay = mIsPay;
	}

	public String getmCountComment() {
		return mCountComment;
	}

	public void setmCountComment(String mCountComment) {
		this.mCountComment = mCountComment;
	}

	public String getmCountFav() {
		return mCountFav;
	}

	public void setmCountFav(String mCountFav) {
		this.mCountFav = mCountFav;
	}

	public String getmCountPraise() {
		return mCountPraise;
	}

	public void setmCountPraise(String mCountPraise) {
		this.mCountPraise = mCountPraise;
	}

	@Override
	public String toString() {
		return "MyMessage [mID=" + mID + ", mTitle=" + mTitle + ", mContent="
				+ mContent + ", mIssuerID=" + mIssuerID + ", mIssuer="
				+ mIssuer + ", mIssuerIcon=" + mIssuerIcon + ", mTime=" + mTime
				+ ", mIsAttention=" + mIsAttention + ", mIsPay=" + mIsPay
				+ ", mCountComment=" + mCountComment + ", mCountFav="
				+ mCountFav + ", mCountPraise=" + mCountPraise
				+ ", idiograph=" + idiograph + ", replys=" + replys + ", fans="
				+ fans + ", price=" + price + ", endTime=" + endTime + ", cID="
				+ cID + ", fee=" + fee + "]";
	}
	
	/**
	 * Hashes mIssuerID alone, matching equals: 31 * 1 + mIssuerID.hashCode(), or 31 when mIssuerID
	 * is null.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((mIssuerID == null) ? 0 : mIssuerID.hashCode());
		return result;
	}

	/**
	 * Compares only mIssuerID: two messages with mID 3 and 7 but the same issuer ID "42" are
	 * equal. The getClass check makes instances of any subclass unequal to a plain MyMessage.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj){
			return true;
		}
		if (obj == null){
			return false;
		}
		if (getClass() != obj.getClass()){
			return false;
		}
		MyMessage other = (MyMessage) obj;
		// Two null issuer IDs count as equal.
		if (mIssuerID == null) {
			if (other.mIssuerID != null){
				return false;
			}
		} else if (!mIssuerID.equals(other.mIssuerID)){
			return false;
		}
		return true;
	}

}
