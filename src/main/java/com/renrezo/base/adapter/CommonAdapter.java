/*
 * getView gets a recycled or new ViewHolder for mLayoutId and hands it, with the row's item, to
 * the subclass's convert.
 */
package com.renrezo.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用Adapter，子类只需在convert中绑定数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;

	/**
	 * 调用方持有的列表，修改后调用notifyDataSetChanged即可刷新
	 */
	protected List<T> mDatas;

	protected final int mLayoutId;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		mContext = context;
		mDatas = datas;
		mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows and getItem is not reached.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
		// Holders come back from recycled rows, so convert must set every view it uses, or old
		// values show through.
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	/**
	 * 绑定一行数据
	 */
	public abstract void convert(ViewHolder holder, T item, int position);
}
