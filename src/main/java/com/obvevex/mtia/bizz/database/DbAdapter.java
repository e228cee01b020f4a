package com.obvevex.mtia.bizz.database;

import android.content.Context;

import java.util.List;

/**
 * Base of the provider-backed adapters; the calls a subclass does not override do nothing.
 */
public abstract class DbAdapter implements IDbAdapter {

	/**
	 * This field is protected so subclasses reach the provider through this context.
	 */
	protected Context mContext;

	public DbAdapter(Context context) {
		mContext = context;
	}

	@Override
	public void addDataList(List<Persistence> dataList) {
	}

	@Override
	public void updateData(Persistence tuple) {
	}

	@Override
	public void deleteData() {
	}
}
