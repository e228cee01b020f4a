/*
 * Plain data object for one region with id, name, parent id and full path; its identity is the id
 * alone.
 */
package com.renrezo.bean;

/**
 * 省市区
 */
public class Area {

	private int mId;

	private String mName;

	private int mParentId;

	/**
	 * 完整路径，如“省 市 区”
	 */
	private String path;

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public int getmParentId() {
		return mParentId;
	}

	public void setmParentId(int mParentId) {
		this.mParentId = mParentId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * 作为HashMap的key，按id判断相等
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Area)) {
			return false;
		}
		return mId == ((Area) o).mId;
	}

	@Override
	public int hashCode() {
		// Matches equals: two Areas with the same id but different names or paths are the same
		// key.
		return mId;
	}

	@Override
	public String toString() {
		// Shows the name, so String.valueOf on an Area gives its name.
		return mName;
	}
}
