/*
 * List adapter for message rows that tracks checked messages by message id, not by position.
 * getView fills in title and body and shows the checkbox only for items marked editable. It
 * restores the box from the id set, and a click on the box adds or removes that id. selectAll,
 * selectNothing and getIdList work on the same set; getIdList returns checked ids in the list's
 * current order. selectAll and selectNothing do not redraw, so callers must call
 * notifyDataSetChanged for the boxes to update.
 */
package com.obvevex.mtia.model.pcenter.mymessage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvevex.mtia.R;
import com.obvevex.mtia.model.pcenter.mymessage.bean.MsgList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Message rows of the my-messages tabs. Keeps the caller's list by reference; the checkbox of a
 * row shows while the item is editable, and the checked message ids are kept here.
 */
public class MessageAdapter extends BaseAdapter {
	private Context mContext;
	private List<MsgList> mList;
	private String mToken;
	/**
	 * Keyed by message id so the selection survives row recycling and reordering; ids that leave
	 * the list stay in the set, but getIdList skips them.
	 */
	private Set<String> mSelectedIds = new HashSet<String>();

	public MessageAdapter(Context context, List<MsgList> list, String token) {
		this.mContext = context;
		this.mList = list;
		this.mToken = token;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse their ViewHolder, so every field and the click listener are set
		// again below for the new item.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_pcenter_message_list_item, parent, false);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.det_checkbox);
			holder.title = (TextView) convertView.findViewById(R.id.det_title);
			holder.content = (TextView) convertView.findViewById(R.id.det_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MsgList item = mList.get(position);
		holder.title.setText(item.getMessage_title());
		holder.content.setText(item.getMessage_body());
		holder.checkBox.setVisibility(item.ismEditable() ? View.VISIBLE : View.GONE);
		holder.checkBox.setChecked(mSelectedIds.contains(item.getMessage_id()));
		// Each bind creates a new listener that captures this row's item, so a recycled box
		// changes the id of the message it now shows.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					mSelectedIds.add(item.getMessage_id());
				} else {
					mSelectedIds.remove(item.getMessage_id());
				}
			}
		});
		return convertView;
	}

	/**
	 * 全选
	 */
	public void selectAll() {
		// Adds every id in the current list, editable or not; the set absorbs duplicates.
		for (MsgList item : mList) {
			mSelectedIds.add(item.getMessage_id());
		}
	}

	/**
	 * 取消全部选择
	 */
	public void selectNothing() {
		mSelectedIds.clear();
	}

	/**
	 * 选中消息的id, in list order; empty when nothing is checked.
	 */
	public List<String> getIdList() {
		List<String> ids = new ArrayList<String>();
		// Walks the list instead of the set to keep list order.
		for (MsgList item : mList) {
			if (mSelectedIds.contains(item.getMessage_id())) {
				ids.add(item.getMessage_id());
			}
		}
		return ids;
	}

	class ViewHolder {
		CheckBox checkBox;
		TextView title;
		TextView content;
	}
}
