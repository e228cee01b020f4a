/*
 * Backs a list of Question items with rows showing the replier's avatar, name, time and reply
 * text. getView inflates a row layout only when the list offers no view to recycle, keeps its
 * child views in a ViewHolder stored as the view's tag, and then binds the question at that
 * position.
 */
package com.obvevex.mtia.model.pcenter.adapter;

import android.content.Context;
import android.text.Html;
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

public class AdapterMyComment extends BaseAdapter {

	private List<Question> questionList;
	private Context context;

	class ViewHolder {
		private RoundImageView image;
		private TextView item_issuer_user;
		private TextView item_question;
		private TextView item_time_user;
	}

	public AdapterMyComment(Context context, List<Question> questions) {
		super();
		this.context = context;
		questionList = questions;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return (questionList != null) ? questionList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (questionList != null) ? questionList.get(position) : new Question();
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not anything from the question, so ids follow the list
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_ask_four2, null);

			holder.image = (RoundImageView) convertView
					.findViewById(R.id.item_icon_user);
			holder.item_issuer_user = (TextView) convertView
					.findViewById(R.id.item_issuer_user);
			holder.item_time_user = (TextView) convertView
					.findViewById(R.id.item_time_user);
			holder.item_question = (TextView) convertView
					.findViewById(R.id.item_question);

			convertView.setTag(holder);

		} else {
			// A recycled row already carries the holder set in the branch above, so the
			// findViewById lookups are not repeated.
			holder = (ViewHolder) convertView.getTag();
		}

		Question question = questionList.get(position);
		ImageLoader.getInstance().displayImage(question.getrAvatar(),
				holder.image, ImageLoaderUtil.mUserIconLoaderOptions);// 头像
		holder.item_issuer_user.setText(question.getrUser());
		holder.item_time_user.setText(question.getrTime());
		// Html.fromHtml renders the fixed prefix label in the color of the font tag, with the
		// reply text after it in the same TextView.
		holder.item_question.setText(Html.fromHtml("<font color=#EF5A50>答：</font>"
				+ question.getReplys()));
		return convertView;

	}
}
