/*
 * Holds a list of BannerInfo entries behind a plain getter and setter, and prints that list in
 * toString for logging.
 */
package com.obvevex.mtia.model.home.bean;

import java.util.List;

public class HomeInfo {
	private List<BannerInfo> mBannerInfo;

	public List<BannerInfo> getmBannerInfo() {
		return mBannerInfo;
	}

	public void setmBannerInfo(List<BannerInfo> mBannerInfo) {
		this.mBannerInfo = mBannerInfo;
	}

	@Override
	public String toString() {
		return "HomeInfo [mBannerInfo=" + mBannerInfo + "]";
	}
}
