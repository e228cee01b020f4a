/*
 * Subclasses hold the Context and supply the list of stored Persistence items and deletion by id.
 */
package com.renrezo.base.database;

import android.content.Context;

import java.util.List;

/**
 * 数据库访问基类，子类决定表和字段
 */
public abstract class DbAdapter {

	protected Context mContext;

	public DbAdapter(Context context) {
		mContext = context;
	}

	public abstract List<Persistence> getDataList();

	public abstract void deleteData(String id);
}
