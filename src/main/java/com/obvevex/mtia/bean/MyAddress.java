/*
 * Serializable holder for one address record, with every value kept as a string and read or
 * written through plain accessors. The default flag is stored as text, and ismIsDefault turns it
 * into a boolean by testing for "1". The region_num accessor pair reads and writes the path field;
 * nothing else touches path.
 */
package com.obvevex.mtia.bean;

import java.io.Serializable;

public class MyAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String phone;
	private String address;
	private String isDefault;
	private String zip;
	private String region;
    private String path;
    /**
     * Returns path: the region_num accessors and toString's "region_num" label are the only places
     * path is exposed.
     */
    public String getRegion_num() {
		return path;
	}

	public void setRegion_num(String region_num) {
		this.path = region_num;
	}


	@Override
	public String toString() {
		return "MyAddress [mId=" + id + ", mName=" + name
				+ ", mPhone=" + phone + ", mAddress=" + address
				+ ", mIsDefault=" + isDefault + ", zip=" + zip + ", region=" + region + ", region_num=" + path + "]";
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getmId() {
		return id;
	}

	public void setmId(String mId) {
		this.id = mId;
	}

	public String getmName() {
		return name;
	}

	public void setmName(String mName) {
		this.name = mName;
	}

	public String getmPhone() {
		return phone;
	}

	public void setmPhone(String mPhone) {
		this.phone = mPhone;
	}

	public String getmAddress() {
		return address;
	}

	public void setmAddress(String mAddress) {
		this.address = mAddress;
	}

	/**
	 * True only when isDefault is exactly "1", so "0", "true" or "" all give false; a null
	 * isDefault (never set) throws NullPointerException here.
	 */
	public boolean  ismIsDefault() {
		return isDefault.equals("1");
	}

	public void setmIsDefault(String mIsDefault) {
		this.isDefault = mIsDefault;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	/**
	 * Raw stored flag string, unlike ismIsDefault which converts it to a boolean.
	 */
	public String getmIsDefault() {
		return isDefault;
	}

}
