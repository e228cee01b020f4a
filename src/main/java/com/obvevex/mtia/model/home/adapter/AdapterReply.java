/*
 * Shows a list of Question replies in the item_comment row layout, each with avatar, user name,
 * time and reply text. getView stores the child views in a ViewHolder tag and hides the row's
 * comment-count area on every bind.
 */
package com.obvevex.mtia.model.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrezo.base.view.RoundImageView;
import com.obvevex.mtia.R;
import com.obvevex.mtia.bean.Question;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterReply extends BaseAdapter {

	private Context context;
    /**
     * The caller's list, held by reference; when it is null, getCount returns 0.
     */
    private List<Question> replyList;
	
	public AdapterReply(Context context, List<Question> replyList) {
		super();
		this.context = context;
		this.replyList = replyList;
	}
	
	@Override
	public int getCount() {
		return replyList != null ? replyList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With no list, this returns a new empty Question rather than null, so callers always get
		// an object.
		return replyList != null ? replyList.get(position) : new Question();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_comment, null);
			holder.image = (RoundImageView) convertView.findViewById(R.id.item_icon_user);
			holder.item_issuer_user = (TextView) convertView.findViewById(R.id.item_issuer_user);
			holder.item_time_user = (TextView) convertView.findViewById(R.id.item_time_user);
			holder.item_question = (TextView) convertView
					.findViewById(R.id.item_question);
			holder.item_count_comment_layout = (LinearLayout) convertView.findViewById(R.id.item_count_comment_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Hidden on every bind, recycled rows included, so no row in this list shows the
		// comment-count area.
		holder.item_count_comment_layout.setVisibility(View.GONE);
		Question reply = replyList.get(position);
		
		 ImageLoader.getInstance().displayImage(reply.getrAvatar(), holder.image, ImageLoaderUtil.mUserIconLoaderOptions);
		 
		holder.item_issuer_user.setText(reply.getrUser());
		 holder.item_time_user.setText(reply.getrTime());
		 // The item_question view receives getReplys, not a question field.
		 holder.item_question.setText(reply.getReplys());

		return convertView;
	}

	class ViewHolder {
		private TextView item_issuer_user;
		private RoundImageView image;
		private TextView item_time_user;
		private TextView item_question;
		private LinearLayout item_count_comment_layout;
	}

}
