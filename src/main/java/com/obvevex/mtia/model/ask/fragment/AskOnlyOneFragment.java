/*
 * Lets a logged-in user send one question to the issuer of the message passed in the host
 * activity's intent. onCreate reads the stored user and that message. initData turns the issuer
 * list into a red title and a comma-separated id string. The submit button disables itself and
 * starts the request built in requestData. Its success listener broadcasts ia_ask_broadcast, which
 * AskOnlyTwoFragment listens for, and finishes the activity; the error listener and onStop restore
 * the button.
 */
package com.obvevex.mtia.model.ask.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.parser.CommonParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.bean.ResultInfo;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.bean.MyMessage;
import com.obvevex.mtia.bean.UserInfo;
import com.obvevex.mtia.model.ask.parser.AskOneParser;
import com.obvevex.mtia.model.pcenter.activities.LoginActivity;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.obvevex.mtia.util.interfaces.OnTabTitleChangedListener;

import java.util.ArrayList;

/**
 * 向单个发布者提问
 * @FileName: AskOnlyOneFragment.java 
 * @Package com.obvevex.mtia.model.ask.fragment 
 */
public class AskOnlyOneFragment extends CommonFragment {
	
	private String tag = AskOnlyOneFragment.class.getSimpleName();
	
	/**
	 * Set by newInstance for this instance; one recreated by the system has no listener.
	 */
	private OnTabTitleChangedListener mOnTabTieleChanged;
	/**
	 * Tab index handed back to the title listener; stays -1 when the fragment was not created
	 * through newInstance.
	 */
	private int mPosition = -1;
	private LinearLayout ia_layout;
	private TextView ask_one_askWho,ask_submit;
	private EditText suggest_et;
	/**
	 * Null means not logged in, and the submit button then opens LoginActivity instead of sending.
	 */
	private UserInfo mUserInfo;
	/**
	 * Issuer ids joined by commas in initData and sent as the sender parameter.
	 */
	private String iaIdList;
	/**
	 * Issuers the question is addressed to; onCreate adds exactly one, the message from the
	 * intent.
	 */
	private ArrayList<MyMessage> iaLists = new ArrayList<MyMessage>();
	private MyMessage message;
	
	// 实例化Fragment
	public static AskOnlyOneFragment newInstance(int pos, OnTabTitleChangedListener onTabTieleChanged) {
		AskOnlyOneFragment askFragment = new AskOnlyOneFragment();
		askFragment.mOnTabTieleChanged = onTabTieleChanged;
		askFragment.mPosition = pos;
		return askFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.Loge(tag, "onCreate");
		// Read only here, so a login completed in LoginActivity does not change mUserInfo for this
		// instance.
		mUserInfo = SharePreferenceUtils.getInstance(getActivity()).getUserInfo();
		//通知修改Fragment Title
		handler.sendEmptyMessage(0);
		// Needs a "message" extra on the host intent; getExtras() returns null for an intent
		// without extras, and the chained get then throws.
		message = (MyMessage) getActivity().getIntent().getExtras().get("message");
		iaLists.add(message);
	}
	
	/**
	 * Created with no looper argument, so it posts to the thread running onCreate, and the title
	 * callback runs after onCreate returns; -1 is passed as the count, where AskOnlyTwoFragment
	 * passes its list size.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//修改Fragment Title
			if(mOnTabTieleChanged != null)
				mOnTabTieleChanged.setOnTabTieleChangedListener(mPosition, -1);
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_ask_one2, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initData();
	}

	private void initView(View view) {
		ia_layout = (LinearLayout) view.findViewById(R.id.ia_layout);
		ia_layout.setVisibility(View.GONE);
		ask_one_askWho = (TextView) view.findViewById(R.id.ask_one_askWho);
		suggest_et = (EditText) view.findViewById(R.id.suggest_et);
		ask_submit = (TextView) view.findViewById(R.id.ask_submit);
		ask_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUserInfo != null) {
					// Text made only of whitespace counts as empty, because the check trims;
					// requestData still sends the untrimmed text.
					if (TextUtils.isEmpty(suggest_et.getText().toString().trim())) {
						SmartToast.showText("提问内容不能为空！");
						return;
					}else {
						//进行提问信息的提交
						AppLog.Loge("开始提交提问信息===================");
						// Disabled before the request starts, so a second tap cannot submit twice;
						// both listeners and onStop enable it again.
						ask_submit.setEnabled(false);
						startReqTask(AskOnlyOneFragment.this);
					}
				} else {
					// 未登录用户跳转到登录界面
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}
		});
	}

	private void initData() {
		// Names are joined with "、" and ids with ",", with no separator after the last, e.g.
		// issuers A (id 5) and B (id 9) give "A、B" and "5,9"; with the single message here, each
		// is just that issuer's value.
		StringBuilder iaNameBuilder = new StringBuilder();
		StringBuilder iaIdBuilder = new StringBuilder();
		for(int i = 0;i<iaLists.size();i++){
			if(i!=iaLists.size()-1){
				iaNameBuilder.append(iaLists.get(i).getmIssuer());
				iaNameBuilder.append("、");
				iaIdBuilder.append(iaLists.get(i).getmIssuerID());
				iaIdBuilder.append(",");
			}else{
				iaNameBuilder.append(iaLists.get(i).getmIssuer());
				iaIdBuilder.append(iaLists.get(i).getmIssuerID());
			}
		}
		//设置标题
		Spanned askWhoText = Html.fromHtml("向<font color=red>"+iaNameBuilder
				+"</font>提问");
		ask_one_askWho.setText(askWhoText);
		iaIdList = iaIdBuilder.toString();
	}
	
	@Override
	public void requestData() {
		// Loading state that both listeners and onStop clear.
		showUIDialogState(true);
		RequestParam param =   new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.askservice.example/question/ask");
		// sender carries the id string from initData; content is the typed text as entered.
		url.setmGetParamPrefix("sender").setmGetParamValues(iaIdList);
		url.setmGetParamPrefix("content").setmGetParamValues(suggest_et.getText().toString());
		param.setmHttpURL(url);
		// onStop cancels requests by this same class name.
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener2(), createMyReqErrorListener2(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener2() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Loading state and button are reset before the isDetached check, so they are
				// reset even when the rest of the handler is skipped.
				showUIDialogState(false);
				ask_submit.setEnabled(true);
				ResultInfo result = (ResultInfo)object;
				if(isDetached()) //如当前界面已经销毁，及时退出
					return;
				// Code 0 is success; any other code shows the server's text from getmData.
				if (result.getmCode() == 0) {
					SmartToast.showText("提问成功");
					// AskOnlyTwoFragment refreshes its history list on this action before the
					// activity closes.
					getActivity().sendBroadcast(new Intent("ia_ask_broadcast"));
					suggest_et.setText("");
					getActivity().finish();
				}else {
					SmartToast.showText(result.getmData());
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener2() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				// Here the isDetached check comes before the reset, so a detached fragment returns
				// without touching the dialog or the button.
				if(isDetached()) //如当前界面已经销毁，及时退出
					return;
				showUIDialogState(false);
				ask_submit.setEnabled(true);
				SmartToast.showText("提问失败！");
			}
		};
	}
	
	@Override
	public void onStop() {
		super.onStop();
		//当界面退出时及时取消网络请求
		RequestManager.getRequestQueue().cancelAll(AskOneParser.class.getName());
		RequestManager.getRequestQueue().cancelAll(CommonParser.class.getName());
		// A cancelled request calls no listener, so the loading state and the button are restored.
		showUIDialogState(false);
		ask_submit.setEnabled(true);
	}

}
