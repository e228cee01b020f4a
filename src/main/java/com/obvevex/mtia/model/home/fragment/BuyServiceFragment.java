/*
 * Shows a purchase screen for a monthly-priced service tied to the message passed in the host
 * activity's intent, then submits the order through the inherited payment flow. onCreate starts
 * the load built in requestData, and its success listener swaps in the server's MyMessage so that
 * setData can fill the views and seed the shared mCalendar from the message's end time. The add
 * and minus buttons change count and move the end date on that same calendar. onEncapleOrderInfo
 * copies count, end date, total and buy_style into the order URL. A receiver registered in
 * onAttach and removed in onDestroy finishes the activity when the pay-success broadcast arrives.
 */
package com.obvevex.mtia.model.home.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.base.utils.Utility;
import com.renrezo.base.view.RoundImageView;
import com.renrezo.bean.ResultInfo;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.PayCommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.bean.MyMessage;
import com.obvevex.mtia.bean.UserInfo;
import com.obvevex.mtia.model.home.parser.BuyServiceParser;
import com.obvevex.mtia.model.pcenter.activities.LoginActivity;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.obvevex.mtia.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Payment choice, month count and computed end date are kept in fields so that onEncapleOrderInfo
 * can read them when the order is built.
 */
public class BuyServiceFragment extends PayCommonFragment implements View.OnClickListener{
	
	private ImageView buy_zfb, buy_weixin;
	private TextView btn_buy;
	private TextView mAddIcon,mMinusIcon;
	private TextView mNumText;
	/**
	 * Number of months to buy; it starts at 1, and the minus button never lets it drop below 1.
	 */
	private int count=1;
	private RoundImageView item_icon;
	private TextView item_issuer, item_issuerTime, item_title, buy_startime, buy_endtime, buy_money, buy_price;
	private LinearLayout buy_zfb_layout, buy_weixin_layout;
	private MyMessage myMessage;
	private UserInfo mUserInfo;
	int buy_style=0;//0:支付宝/1:微信支付
	/**
	 * Shared calendar: setData seeds it from the message's end time and every add or minus click
	 * moves it, so its position must stay in step with count.
	 */
	private Calendar mCalendar;
	/**
	 * Last end date computed from mCalendar; it is shown on screen and sent as expireTime.
	 */
	private String endDate;
	/**
	 * Holds the message's end time, which is shown as the start of the purchased period; when it
	 * is empty, today's date is shown instead.
	 */
	private String startTime = "";
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mUserInfo = SharePreferenceUtils.getInstance(activity).getUserInfo();
		// The message comes from the activity's intent extras, and requestData needs its issuer
		// ID, so that extra must be present before the first request.
		myMessage = (MyMessage) getActivity().getIntent().getExtras().get("message");
		mCalendar = Calendar.getInstance();
		// Listens for the same action that onPaySuccess broadcasts; the unregister in onDestroy
		// goes through the same activity, so the two calls must stay paired.
		IntentFilter intentFilter = new IntentFilter("MESSAGE_DETAIL_PAY_SUCCESS_BROADCAST");
		activity.registerReceiver(ACTION_PAY_SUCCESS_BROADCAST, intentFilter);
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the load for the screen; the request itself is built in the requestData override.
		startReqTask(this);
	}
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(ACTION_PAY_SUCCESS_BROADCAST);
		super.onDestroy();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_buy_service,container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitle();
		initView(view);
	}
	
	private void initTitle() {
		setTitleText(R.string.buy);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);

	}

	private void initView(View view) {
		item_icon = (RoundImageView) view.findViewById(R.id.item_icon);
		item_issuer = (TextView) view.findViewById(R.id.item_issuer);
		item_issuer = (TextView) view.findViewById(R.id.item_issuer);
		item_issuerTime = (TextView) view.findViewById(R.id.item_issuerTime);
		item_title = (TextView) view.findViewById(R.id.item_title);
		buy_startime = (TextView) view.findViewById(R.id.buy_startime);
		buy_endtime = (TextView) view.findViewById(R.id.buy_endtime);
		buy_money = (TextView) view.findViewById(R.id.buy_money);
		buy_price = (TextView) view.findViewById(R.id.buy_price);
		buy_zfb = (ImageView) view.findViewById(R.id.buy_zfb);
		buy_weixin = (ImageView) view.findViewById(R.id.buy_weixin);
		buy_zfb_layout = (LinearLayout) view.findViewById(R.id.buy_zfb_layout);
		buy_weixin_layout = (LinearLayout) view.findViewById(R.id.buy_weixin_layout);
		btn_buy = (TextView) view.findViewById(R.id.btn_buy);

		btn_buy.setOnClickListener(this);
		buy_zfb_layout.setOnClickListener(this);
		buy_weixin_layout.setOnClickListener(this);
		 mAddIcon=(TextView) view.findViewById(R.id.imgbtn_product_add);
		 mMinusIcon=(TextView) view.findViewById(R.id.imgbtn_product_minus);
		 mNumText=(TextView) view.findViewById(R.id.txt_product_num);
		 mAddIcon.setOnClickListener(this);
		 mMinusIcon.setOnClickListener(this);
		 // Shows the starting count of 1 before any server data arrives.
		 mNumText.setText(String.valueOf(count));
		
	}
	

	@Override
	public void requestData() {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		// Asks for the pay details of this message's issuer through the render query parameter;
		// BuyServiceParser turns the reply into a ResultInfo.
		url.setmBaseUrl("https://api.sample-finance.example/message/pay");
		url.setmGetParamPrefix("render").setmGetParamValues(myMessage.getmIssuerID() + "");
		param.setmHttpURL(url);
		param.setmParserClassName(BuyServiceParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	
	}
	
	/**
	 * 请求成功后回调函数
	 */
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {

			@Override
			public void onResponse(Object object) {
				// The loading dialog is hidden before the detached check, so it closes even when
				// the fragment has already left.
				showUIDialogState(false);
				ResultInfo result = (ResultInfo) object;
				if (!isDetached()) {
					// Code 0 means success: the server's MyMessage replaces the one from the
					// intent, so later price and issuer reads use the fresh copy. Any other code
					// shows the server's text as a toast.
					if (result.getmCode() == 0) {
						myMessage = (MyMessage) result.getObject();
						setData(myMessage);
					} else {
						SmartToast.showText(result.getmData());
					}
				}
			}
		};
	}

	private void setData(MyMessage myMessage) {
		ImageLoader.getInstance().displayImage(myMessage.getmIssuerIcon(), item_icon, ImageLoaderUtil.mUserIconLoaderOptions);
      item_issuer.setText(myMessage.getmIssuer());
      item_issuerTime.setText("粉丝："+myMessage.getFans());
      item_title.setText(myMessage.getIdiograph());
      buy_price.setText("专家定价：" + myMessage.getPrice() + "元/月");
      btn_buy.setText("确认支付" + myMessage.getPrice()+ "元");
      // Example: a price of 30 shows a red 30 followed by 元 as the total for the starting count of
      // 1.
      Spanned spanned = Html.fromHtml("<font color=red>" + myMessage.getPrice() + "</font>元");
      buy_money.setText(spanned);
      // The current end time becomes the new period's start. If it is present, it seeds mCalendar;
      // if parsing fails, the trace is printed and the calendar keeps the current time set in
      // onAttach.
      startTime = myMessage.getEndTime();
		if (!Utility.isEmpty(startTime)) {
			try {
				mCalendar.setTime(Utils.stringToDate(startTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (Utility.isEmpty(startTime)) {
			buy_startime.setText("起始时间：" + Utils.dateToString(new Date(), "yyyy-MM-dd"));
		} else {
			// Shows only the text before the first space of the end time.
			buy_startime.setText("起始时间：" + startTime.substring(0, startTime.indexOf(" ")));
		}
		// The first end date is computed once from the seeded calendar, for the starting count of
		// 1.
		endDate = Utils.getMonthNextMonth(mCalendar);
		buy_endtime.setText("结束时间："+endDate);

	}
	
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				if (!isDetached()) {
					showUIDialogState(false);
				}
			}
		};
	}
	@Override
	public void onStop() {
		super.onStop();
		// Cancels pending Volley requests tagged with the parser class name, the same name that
		// requestData sets as its parser.
		RequestManager.getRequestQueue().cancelAll(BuyServiceParser.class.getName());
	}

	@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.buy_zfb_layout:
				buy_style = 0;
				buy_zfb.setBackgroundResource(R.drawable.checkbox_pressed);
				buy_weixin.setBackgroundResource(R.drawable.checkbox_normal);
				break;
			case R.id.buy_weixin_layout:
				buy_style = 1;
				buy_weixin.setBackgroundResource(R.drawable.checkbox_pressed);
				buy_zfb.setBackgroundResource(R.drawable.checkbox_normal);
				break;
			case R.id.btn_buy:
				// mUserInfo is read only once, in onAttach; when it is null, the user is sent to
				// the login screen instead of paying.
				if(mUserInfo!=null){
				onNowPay();
				}else{
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
				break;
			case R.id.imgbtn_product_minus:
				// Stops at 1 month. Each step back calls getMonthLastMonth on the shared calendar,
				// mirroring the add branch, then recomputes the total from count and the unit
				// price.
				if(count>1){
					endDate = Utils.getMonthLastMonth(mCalendar);
					buy_endtime.setText("结束时间：" + endDate);
					count -=1;
					mNumText.setText(String.valueOf(count));
					// Example: going from 3 to 2 with a price of 30 calls getTotalPrice(2, 30.0).
					// The button reuses the spanned's plain text, so it reads 确认支付 plus the total
					// and 元.
					Spanned spanned=Html.fromHtml("<font color=red>"+Utils.getTotalPrice(count, Double.parseDouble(myMessage.getPrice()))+"</font>元");
					buy_money.setText(spanned);
					btn_buy.setText("确认支付"+spanned.toString());
				}
				break;
			case R.id.imgbtn_product_add:
				// Every add moves the shared calendar again and stores the result as the new end
				// date, so endDate follows count.
				endDate = Utils.getMonthNextMonth(mCalendar);
				buy_endtime.setText("结束时间：" + endDate);
				count +=1;
				mNumText.setText(String.valueOf(count));
				Spanned spanned=Html.fromHtml("<font color=red>"+Utils.getTotalPrice(count, Double.parseDouble(myMessage.getPrice()))+"</font>元");
				buy_money.setText(spanned);
				btn_buy.setText("确认支付"+spanned.toString());
				break;
			default:
				break;
			}
		}
		
		private void onNowPay(){
			// Sends buy_style, the total as a string and a description such as 3个月服务 for count 3.
			// On success it broadcasts the pay-success action, which this fragment's own receiver
			// also gets, then finishes the activity.
			onCommitOrder(buy_style, Utils.getTotalPrice(count, Double.parseDouble(myMessage.getPrice())) + "", count+"个月服务", new PayCallBack() {
				
				@Override
				public void onPaySuccess() {
					getActivity().sendBroadcast(new Intent("MESSAGE_DETAIL_PAY_SUCCESS_BROADCAST"));
					getActivity().finish();
				}
			});

		}
		@Override
		public String onEncapleOrderInfo(HttpURL url) {
			// A null url only yields the start marker. Otherwise the order URL gets the issuer,
			// month count, end date, total price and pay type from the current fields.
			if (url == null)
				return "start encaple";
			url.setmGetParamPrefix("render").setmGetParamValues(myMessage.getmIssuerID());
			url.setmGetParamPrefix("times").setmGetParamValues(count+"");
			// expireTime is whichever endDate setData, add or minus set last.
			url.setmGetParamPrefix("expireTime").setmGetParamValues(endDate);
			url.setmGetParamPrefix("price").setmGetParamValues(Utils.getTotalPrice(count, Double.parseDouble(myMessage.getPrice())));
			url.setmGetParamPrefix("type").setmGetParamValues(buy_style+"");
			return "end encaple";
		}
	
	    /**
	     * Finishes the host activity on the pay-success action, including the broadcast sent from
	     * onPaySuccess.
	     */
	    BroadcastReceiver ACTION_PAY_SUCCESS_BROADCAST = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getActivity().finish();
		}
	};
}
