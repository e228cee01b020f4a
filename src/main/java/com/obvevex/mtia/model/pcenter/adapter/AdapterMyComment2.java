/*
 * Backs a list of Question items with rows showing the replier's avatar, time and reply text,
 * using the same recycle-and-ViewHolder pattern. Tapping a row's avatar copies that replier's
 * profile fields from the Question into a MyMessage and hands it, with the adapter's context, to
 * UIHelper.toIAMainActivity.
 */
package com.obvevex.mtia.model.pcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrezo.base.view.RoundImageView;
import com.obvevex.mtia.R;
import com.obvevex.mtia.bean.MyMessage;
import com.obvevex.mtia.bean.Question;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.UIHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterMyComment2 extends BaseAdapter{
	
	private List<Question> questionList;
	private Context context;
	
	class ViewHolder {
		private RoundImageView image;
		private TextView item_time_user;
		private TextView item_question;
	}
	
	public AdapterMyComment2(Context context, List<Question> questions) {
		super();
		this.context = context;
		questionList = questions;
	}

	@Override
	public int getCount() {
		return (questionList != null) ? questionList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (questionList != null) ? questionList.get(position) : new Question();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is passed in; this layout has no name view,
		// so the holder keeps three children.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_ask_two2, null);
			
			holder.image = (RoundImageView) convertView
					.findViewById(R.id.item_icon_user);
			holder.item_time_user = (TextView) convertView
					.findViewById(R.id.item_time_user);
			holder.item_question = (TextView) convertView
					.findViewById(R.id.item_question);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// This is final so that the click listener below can capture it.
		final Question question = questionList.get(position);
		ImageLoader.getInstance().displayImage(question.getrAvatar(), holder.image, ImageLoaderUtil.mUserIconLoaderOptions); // 图片
		holder.item_time_user.setText(question.getrTime());

		holder.item_question.setText("答：" + question.getReplys());
		// A new listener is set on every bind, so a recycled avatar view opens the profile of the
		// question now at this position, not the one it showed before.
		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyMessage message = new MyMessage();
				message.setmIssuerIcon(question.getrAvatar()); // 发布者头像
				message.setmIssuer(question.getrUser());
				message.setFans(question.getFans());
				message.setIdiograph(question.getIdiograph());
				message.setmIsAttention(question.getFan());
				message.setmIssuerID(question.getUserid()); // ID
				UIHelper.toIAMainActivity(context, message);
			}
		});
		return convertView;
		
	}
}
