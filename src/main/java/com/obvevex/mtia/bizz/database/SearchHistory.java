package com.obvevex.mtia.bizz.database;

/**
 * 一条搜索历史：type 区分搜索页，name 是搜索词。
 */
public class SearchHistory extends Persistence {
	private int id;
	/**
	 * type and name match the history table's columns of the same names.
	 */
	private int type;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
