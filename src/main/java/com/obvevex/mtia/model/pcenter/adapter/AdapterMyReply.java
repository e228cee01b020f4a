package com.obvevex.mtia.model.pcenter.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.parser.CommonParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.base.view.RoundImageView;
import com.renrezo.bean.ResultInfo;
import com.renrezo.dialog.AskDialog;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.bean.Question;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Backs a list of the user's replies and lets a long press delete one. A long press records the
 * row in long_click_position and redraws so that row is highlighted, then asks for confirmation.
 * Confirming sends a delete request for the question's id, and dismissing the dialog clears the
 * highlight. A success response only shows a toast and sends a broadcast.
 */
public class AdapterMyReply extends BaseAdapter{
	/**
	 * This is the row highlighted while the delete dialog is open; -1 means none, since no row
	 * position is negative.
	 */
	int long_click_position = -1;

	private List<Question> questionList;
	private Context context;
	
	class ViewHolder {
		private RoundImageView image;
		private TextView item_time_user;
		private TextView item_question;
		private LinearLayout item_ia_layout;
	}
	
	public AdapterMyReply(Context context, List<Question> questions) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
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
			holder.item_ia_layout = (LinearLayout) convertView
					.findViewById(R.id.item_ia_layout);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Question question = questionList.get(position);
		ImageLoader.getInstance().displayImage(question.getrAvatar(), holder.image, ImageLoaderUtil.mUserIconLoaderOptions); // 图片
		holder.item_time_user.setText(question.getrTime());

		holder.item_question.setText("答：" + question.getReplys());
		// The listener is set on every bind and captures this call's final position and question,
		// so a recycled row acts on its current item.
		holder.item_ia_layout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				long_click_position = position;
				// This redraws the visible rows so that getView applies the highlight below to the
				// pressed row.
				AdapterMyReply.this.notifyDataSetChanged();
				showDeleteDialog(question);
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});
		// Both branches set the background because row views are recycled; without the else
		// branch, a reused view would keep another position's highlight.
		if (long_click_position == position) {
			holder.item_ia_layout.setBackgroundColor(context.getResources().getColor(R.color.list_item_click_color2));
			
		}else {
			holder.item_ia_layout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}
		return convertView;
	}
	/**
	 *  说明：弹出确定框
	 */
    private void showDeleteDialog(final Question question) {
    	AskDialog dialog = new AskDialog(context, "提示", "是否删除该条数据？", "确定", "取消");
    	dialog.setListener(new AskDialog.OnAskDialogClickListener() {
			
			@Override
			public void onAskDialogConfirm() {
				requestData2(question);
				
			}
			
			// Cancelling does nothing here, because the highlight is reset by the dismiss
			// listener.
			@Override
			public void onAskDialogCancel() {
				
			}
		});
    	dialog.show();
    	// Whenever the dialog is dismissed, the highlight is cleared and the rows are redrawn.
    	dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
                long_click_position = -1;
                AdapterMyReply.this.notifyDataSetChanged();
            }
		});
    }
	/**
	 *  说明：请求删除该条数据
	 */
	public void requestData2(Question question) {
		RequestParam param = new RequestParamSub(context);
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.service.example/question/delask");
		// The id query parameter carries the question's qID, which tells the server which entry to
		// delete.
		url.setmGetParamPrefix("id")
				.setmGetParamValues(question.getqID());
		param.setmHttpURL(url); // 添加URL
		// CommonParser turns the response into the ResultInfo that the success listener casts it
		// to.
		param.setmParserClassName(CommonParser.class.getName()); // 解析类
		RequestManager.getRequestData(context,
				createMyReqSuccessListener2(question), createMyReqErrorListener2(), param); // 请求数据
	}

	/**
	 *  说明：处理删除结果
	 */
	private Response.Listener<Object> createMyReqSuccessListener2(final Question question) {
		return new Response.Listener<Object>() {

			@Override
			public void onResponse(Object object) {
				
				ResultInfo result = (ResultInfo) object;
				// A code of 0 means the deletion succeeded; any other code shows the message the
				// server put in the result's data field.
				if (result.getmCode() == 0) {
					SmartToast.showText("删除成功");
					// The deleted row stays in questionList, so the list changes only if a
					// receiver of this broadcast reloads it.
					context.sendBroadcast(new Intent("REFLASH_MYREPLY_BROADCAST"));
				} else {
					SmartToast.showText(result.getmData());
				}
			}
		};
	}
	/**
	 *  说明：删除请求错误
	 */
	private Response.ErrorListener createMyReqErrorListener2() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or parse failures end here: the error is logged, a generic failure toast
				// is shown, and the list is left as it was.
				AppLog.Loge( " data failed to load" + error.getMessage());
				SmartToast.showText("删除失败");
			}
		};
	}
}
