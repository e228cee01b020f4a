/*
 * Turns a list of Question replies into list rows that show the replier's avatar, name, time and
 * reply text. getCount and getItem both allow a null list, and getView reuses inflated rows
 * through a ViewHolder kept as the row's tag. The adapter keeps the caller's list itself, not a
 * copy.
 */
package com.obvevex.mtia.model.goods.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrezo.base.view.RoundImageView;
import com.obvevex.mtia.R;
import com.obvevex.mtia.bean.Question;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterIAMainTwo extends BaseAdapter {

	private List<Question> replyList;
	private Context context;
	
	public AdapterIAMainTwo(Context ct, List<Question> replyList) {
		this.context = ct;
		this.replyList = replyList;
	}

	@Override
	public int getCount() {
		
		return replyList != null ? replyList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// With no list this returns a new empty Question rather than null, so callers never get
		// null here.
		return replyList != null ? replyList.get(position) : new Question();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// Only a fresh row is inflated and looked up with findViewById; a recycled row gets its
		// cached holder back from the tag.
		if (null == convertView) {
			holder = new ViewHolder();
			// Inflating with a null parent means the layout_ attributes on the item layout's root
			// are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ask_answer2, null);
			
			holder.image = (RoundImageView) convertView.findViewById(R.id.item_icon_user);
			holder.item_issuer_user = (TextView) convertView.findViewById(R.id.item_issuer_user);
			holder.item_time_user = (TextView) convertView.findViewById(R.id.item_time_user);
			holder.item_question = (TextView) convertView.findViewById(R.id.item_question);
			convertView.setTag(holder);
		}else
			holder = (ViewHolder) convertView.getTag();
		// Reads replyList directly, so getView is only reached when getCount returned more than
		// zero.
		Question reply = replyList.get(position);
		
		ImageLoader.getInstance().displayImage(reply.getrAvatar(),  holder.image, ImageLoaderUtil.mUserIconLoaderOptions); 
		holder.item_issuer_user.setText(reply.getrUser());
		holder.item_time_user.setText(reply.getrTime());
		
		// The reply is appended inside the HTML string after the red "答：" prefix, so any markup in
		// the reply text is rendered too.
		Spanned answerText = Html.fromHtml("<font color=#EF5A50>答："+"</font>"+reply.getReplys());
		holder.item_question.setText(answerText);
		return convertView;
	}

	/**
	 * Caches the four child views of one row so findViewById runs once per inflated row.
	 */
	class ViewHolder {
		private RoundImageView image;
		private  TextView item_issuer_user;
		private TextView item_time_user;
		private TextView item_question;
	}
}
