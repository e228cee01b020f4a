package com.obvevex.mtia.bizz.database;

/**
 * Holds the adapter a search page reads and writes its history through.
 */
public class DataHelper {

	/**
	 * Null until setmAdapter is called.
	 */
	private IDbAdapter mAdapter;

	public void setmAdapter(IDbAdapter adapter) {
		this.mAdapter = adapter;
	}
}
