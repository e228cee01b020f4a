/*
 * Feeds a list of month labels to an adapter view, inflating item_month for each cell and writing
 * the label into its TextView; cells are reused through convertView when one is passed in.
 */
package com.obvevex.mtia.model.pcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvevex.mtia.R;

import java.util.ArrayList;

/**
 * Month grid of the earnings popup: one cell per label ("1月".."12月"), position p is month p+1.
 */
public class AdapterMonth extends BaseAdapter {
	private Context context;
	private ArrayList<String> monthList;

	public AdapterMonth(Context context, ArrayList<String> monthList) {
		this.context = context;
		this.monthList = monthList;
	}

	@Override
	public int getCount() {
		// A null list gives zero cells, so getItem and getView, which index the list directly, are
		// not asked for any position.
		return monthList != null ? monthList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return monthList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so a click on the third cell reports id 2.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_month, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_month)).setText(monthList.get(position));
		return convertView;
	}
}
