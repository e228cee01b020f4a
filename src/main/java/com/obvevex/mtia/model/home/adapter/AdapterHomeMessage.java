/*
 * Binds a list of MyMessage posts to list rows, choosing one of two row layouts from the user type
 * that the constructor reads once from stored user info. getView fills in the issuer, time, title,
 * a content preview of up to 50 characters, the counters and a pay label, and links the issuer
 * icon to the issuer page. Only rows for user type USER_TYPE_0 carry a follow control. Its click
 * calls requestData when user info was stored, or opens LoginActivity when it was not. On success,
 * the request's listener shows toasts based on the matching rows' attention flags and passes the
 * message to OnShopCarLisManager; on error, it logs and shows a toast.
 */
package com.obvevex.mtia.model.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.parser.CommonParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.base.view.RoundImageView;
import com.renrezo.bean.ResultInfo;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.bean.MyMessage;
import com.obvevex.mtia.bean.UserInfo;
import com.obvevex.mtia.bizz.shopcar.OnShopCarLisManager;
import com.obvevex.mtia.model.pcenter.activities.LoginActivity;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.obvevex.mtia.util.UIHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterHomeMessage extends BaseAdapter {

	/**
	 * Used to inflate rows, look up colours, start activities and make the follow request.
	 */
	private Context context;
    /**
     * Holds the caller's list by reference; getView and the success listener both read it, and a
     * null list makes getCount report 0.
     */
    private List<MyMessage> listDatas;
    /**
     * Set only at construction, so every row of one adapter uses the same layout, and a recycled
     * view always matches the branch that fills it.
     */
    private String user_type;
    /**
     * Null when no user info was stored at construction; the follow click then opens login instead
     * of sending a request, and a later login does not reach this adapter.
     */
    UserInfo mUserInfo;
	public AdapterHomeMessage(Context context, List<MyMessage> messages) {
		super();
		this.context = context;
		this.listDatas = messages;
		mUserInfo = SharePreferenceUtils.getInstance(context).getUserInfo();
		if(mUserInfo != null){
			user_type = mUserInfo.getType();
		}else{
			user_type = Constant.USER_TYPE_0;
		}
	}
	
	@Override
	public int getCount() {
		return listDatas != null ? listDatas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no list was given; with a list, an out-of-range position throws from
		// List.get.
		return listDatas != null ? listDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Row IDs are just positions, so they change whenever items are inserted or removed above
		// a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a new row: inflate the layout for the user type and store its
		// child views in a ViewHolder tag; otherwise reuse the holder already on the recycled
		// view.
		if (convertView == null) {
			holder = new ViewHolder();
			if(user_type.equals(Constant.USER_TYPE_0)){
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_home_msg_user, null);
				holder.item_icon = (RoundImageView)convertView.findViewById(R.id.item_icon);
				holder.item_issuer = (TextView)convertView.findViewById(R.id.item_issuer);
				holder.item_issuerTime =(TextView) convertView.findViewById(R.id.item_issuerTime);
				holder.item_title =(TextView) convertView.findViewById(R.id.item_title);
				holder.item_content =(TextView) convertView.findViewById(R.id.item_content);
				holder.item_countComment =(TextView) convertView.findViewById(R.id.item_countComment);
				holder.item_countFav =(TextView) convertView.findViewById(R.id.item_countFav);
				holder.item_countPraise =(TextView) convertView.findViewById(R.id.item_countPraise);
				holder.item_isPay =(TextView)convertView.findViewById(R.id.item_isPay);
				holder.item_fav_layout = (LinearLayout)convertView.findViewById(R.id.item_fav_layout);
				holder.item_fav_icon = (ImageView)convertView.findViewById(R.id.item_fav_icon);
				holder.item_fav_text = (TextView)convertView.findViewById(R.id.item_fav_text);
			}else{
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_home_msg_ia, null);
				holder.item_icon = (RoundImageView)convertView.findViewById(R.id.item_icon);
				holder.item_issuer = (TextView)convertView.findViewById(R.id.item_issuer);
				holder.item_issuerTime =(TextView) convertView.findViewById(R.id.item_issuerTime);
				holder.item_title =(TextView) convertView.findViewById(R.id.item_title);
				holder.item_content =(TextView) convertView.findViewById(R.id.item_content);
				holder.item_countComment =(TextView) convertView.findViewById(R.id.item_countComment);
				holder.item_countFav =(TextView) convertView.findViewById(R.id.item_countFav);
				holder.item_countPraise =(TextView) convertView.findViewById(R.id.item_countPraise);
				holder.item_isPay =(TextView)convertView.findViewById(R.id.item_isPay);
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyMessage msg= listDatas.get(position);
		ImageLoader.getInstance().displayImage(msg.getmIssuerIcon(), holder.item_icon, ImageLoaderUtil.mUserIconLoaderOptions);
		holder.item_issuer.setText(msg.getmIssuer());
		holder.item_issuerTime.setText(msg.getmTime());
		holder.item_title.setText(msg.getmTitle());
		// Shows at most 50 characters: content of 120 characters shows characters 0 to 49, while
		// content of 30 characters, or null, is set unchanged.
		if(msg.getmContent() != null && msg.getmContent().length() > 50){
			holder.item_content.setText(msg.getmContent().substring(0, 50));
		}else{
			holder.item_content.setText(msg.getmContent());
		}
		holder.item_countComment.setText(msg.getmCountComment());
		holder.item_countFav.setText(msg.getmCountFav());
		holder.item_countPraise.setText(msg.getmCountPraise());
		// getmIsPay must not be null; "0" hides the label, and any other value shows it, with a
		// fee of 0 showing "付费" and any non-zero fee showing "已付费".
		if(msg.getmIsPay().equals("0")){
			holder.item_isPay.setVisibility(View.GONE);
		}else{
			holder.item_isPay.setVisibility(View.VISIBLE);
			if(msg.getFee() == 0){
				holder.item_isPay.setText("付费");
			}else{
				holder.item_isPay.setText("已付费");
			}
		}
		// The listener is replaced on every bind, so a recycled row always opens the issuer of the
		// message it now shows.
		holder.item_icon.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The issuer page gets a copy without the content; the row keeps its own.
				UIHelper.toIAMainActivity(context, UIHelper.withoutContent(msg));
			}
			
		});
		// The icon, text and colour are set in both branches so a recycled row never keeps the
		// previous message's follow state; getmIsAttention must not be null, and "0" shows the
		// follow prompt.
		if(user_type.equals(Constant.USER_TYPE_0)){
			if(msg.getmIsAttention().equals("0")){
				holder.item_fav_icon.setBackgroundResource(R.drawable.attention_nol);
				holder.item_fav_text.setText("立即关注");
				holder.item_fav_text.setTextColor(context.getResources().getColor(R.color.color_blue));
			}else{
				holder.item_fav_icon.setBackgroundResource(R.drawable.attention_press);
				holder.item_fav_text.setText("取消关注");
				holder.item_fav_text.setTextColor(context.getResources().getColor(R.color.color_huise));
			}
			holder.item_fav_layout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(mUserInfo != null){
						requestData(msg);
					}else{
						context.startActivity(new Intent(context,LoginActivity.class));
					}
				}
				
			});
		}

		return convertView;
	}
	// 切换对发布者的关注状态
	public void requestData(MyMessage message){
		// Builds one request that sends the issuer ID as the value of the "render" parameter;
		// CommonParser parses the response, which is passed to the two listeners below. Nothing
		// here changes the message's attention flag.
		RequestParam param = new RequestParamSub(context);
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.app-host.example/attention/atte");
		url.setmGetParamPrefix("render").setmGetParamValues(message.getmIssuerID());
		param.setmHttpURL(url);
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(context,CreatReqSuccessListener(message), CreateErrorListener(), param);
	}
    /**
     * A new listener is created for each request so the callback knows which issuer's message was
     * sent.
     */
    private Response.Listener<Object> CreatReqSuccessListener(final MyMessage message) {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object result) {
                // Expects CommonParser to return a ResultInfo; code 0 counts as success, and any
                // other code is dropped without a toast.
                ResultInfo info = (ResultInfo)result;
                    if (info.getmCode() == 0) {
                        // Checks every row, so an issuer with several rows gets one toast per row;
                        // each toast reads that row's flag before the listener manager is told
                        // below, so "0" reports a new follow.
                        for(int i = 0;i<listDatas.size();i++){
                        	if(message.getmIssuerID().equals(listDatas.get(i).getmIssuerID())){
                                if(listDatas.get(i).getmIsAttention().equals("0")){
                                    SmartToast.showText("关注成功");
                                }else{
                                    SmartToast.showText("取消成功");
                                }
                        	}
                        }

                        // The adapter updates no flag itself; after the toasts, it passes the
                        // message to the shared listener manager.
                        OnShopCarLisManager.getShopCarLisManager().onOnAttentionChangedListener(message);
                    }
            }
        };
    }

    private Response.ErrorListener CreateErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                AppLog.Loge(" data failed to load" + error.getMessage());
                // The log line is always written; the failure toast is skipped only when context
                // is null.
                if (context != null) {
                    SmartToast.showText("操作失败,请重试");
                }
            }
        };
    }
	/**
	 * Keeps the child views of one inflated row so findViewById runs once per row instead of on
	 * every bind.
	 */
	class ViewHolder {
		private TextView item_issuer;
		private RoundImageView item_icon;
		private TextView item_issuerTime;
		private TextView item_title;
		private TextView item_content;
		private TextView item_countComment;
		private TextView item_countFav;
		private TextView item_countPraise;
		private TextView item_isPay;
		LinearLayout item_fav_layout;
		private TextView item_fav_text;
		private ImageView item_fav_icon;
	}
}
