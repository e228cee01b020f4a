/*
 * Shows a paged list of questions and their replies for the sender taken from the host activity's
 * "message" intent extra, loaded through Volley with pull-to-refresh and load-more. requestData
 * sends the page, the size, the sender and a type chosen from the stored user. The success
 * listener clears the list on page 1, appends rows, turns load-more on or off and sets the empty
 * text. After each attached response, the handler reports the count to the tab-title listener.
 * Either of two broadcasts reloads the list from page 1, and a failed request rolls the page back.
 */
package com.obvevex.mtia.model.goods.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.renrezo.base.adapter.CommonAdapter;
import com.renrezo.base.adapter.ViewHolder;
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.base.view.ListViewForScrollView;
import com.renrezo.bean.ResultInfo;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.bean.MyMessage;
import com.obvevex.mtia.bean.Question;
import com.obvevex.mtia.bean.UserInfo;
import com.obvevex.mtia.model.ask.adapter.AdapterAskReply;
import com.obvevex.mtia.model.goods.parser.IAMainTwoParser;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.obvevex.mtia.util.interfaces.OnTabTitleChangedListener;
import com.obvevex.mtia.util.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class IAMainTwoFragment extends CommonFragment implements XListView.IXListViewListener{
	private String tag = "IAMainTwoFragment";
	private XListView mXListView;
	private TextView nodata;
	/**
	 * The backing list is shared by the adapter, the success listener and the tab-count handler;
	 * it is cleared only by a successful page-1 response.
	 */
	private ArrayList<Question> mLists = new ArrayList<Question>();
	private CommonAdapter<Question> mAdapter;
	private int page = 1;
	private MyMessage myMessage;
	/**
	 * Read once in onCreate. When it is null, requestData sends type 0.
	 */
	private UserInfo mUserInfo;
	/**
	 * Set by newInstance on this instance only; null in a fragment the system re-creates.
	 */
	private OnTabTitleChangedListener mOnTabTieleChanged;
	private int mPosition = -1;
	
	public static IAMainTwoFragment newInstance(int pos, OnTabTitleChangedListener onTabTieleChanged){
		IAMainTwoFragment fragment = new IAMainTwoFragment();
		fragment.mOnTabTieleChanged = onTabTieleChanged;
		fragment.mPosition = pos;
		return fragment;
	}
	
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reports the current item count to the tab title
			if (mOnTabTieleChanged != null) mOnTabTieleChanged.setOnTabTieleChangedListener(mPosition,mLists.size());
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.Loge(tag, "onCreate");
		// Every request sends this object's issuer ID as sender, so the host activity's intent
		// must carry a "message" extra.
		myMessage = (MyMessage)getActivity().getIntent().getExtras().get("message");
		mUserInfo = SharePreferenceUtils.getInstance(getActivity()).getUserInfo();
		requestData();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		IntentFilter intentFilter = new IntentFilter("MESSAGE_DETAIL_PAY_SUCCESS_BROADCAST");
		// One receiver handles both actions, and either one reloads from page 1. The registration
		// is paired with the unregister call in onDestroy.
		intentFilter.addAction("ia_ask_broadcast");
		activity.registerReceiver(ACTION_PAY_SUCCESS_BROADCAST, intentFilter);
	}
	
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(ACTION_PAY_SUCCESS_BROADCAST);
		super.onDestroy();
	}
	
	BroadcastReceiver ACTION_PAY_SUCCESS_BROADCAST = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			onRefresh();
		}
	}; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return  inflater.inflate(R.layout.fragment_xlistview_noheader2, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initData();
	}

	private void initView(View view){
		mXListView = (XListView) view.findViewById(R.id.xListview);
	    nodata = (TextView) view.findViewById(R.id.nodata);
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
	}
	
	private void initData() {
		mAdapter = new CommonAdapter<Question>(getActivity(),mLists,R.layout.item_ask_two) {
			@Override
			public void convert(ViewHolder holder, Question item, int position) {
				ImageView userIcon = holder.getView(R.id.item_icon_user);
				// The avatar is loaded through Universal Image Loader with the shared user-icon
				// options.
				ImageLoader.getInstance().displayImage(item.getqAvatar(),userIcon, ImageLoaderUtil.mUserIconLoaderOptions);

				// The question is shown after a label in red, built with HTML font markup.
				Spanned questionText = Html.fromHtml("<font color=red>问："+"</font>"+item.getQuestion());
				TextView item_question = holder.getView(R.id.item_question);
				item_question.setText(questionText);
				holder.setText(R.id.item_time_user, item.getqTime());
                ListViewForScrollView scrollListView = holder.getView(R.id.goods_listView);
				LinearLayout goods_listView_layout = holder.getView(R.id.goods_listView_layout);
				// A new reply adapter is built on each bind for rows that have replies. Rows with
				// a null or empty reply list hide the whole reply block, so a recycled row does
				// not keep showing another row's replies.
				if(item.getReplyList() != null && item.getReplyList().size() > 0){
					AdapterAskReply rAdapterReply = new AdapterAskReply(getActivity(), item.getReplyList());
					scrollListView.setAdapter(rAdapterReply);
					goods_listView_layout.setVisibility(View.VISIBLE);
				}else {
					goods_listView_layout.setVisibility(View.GONE);
				}
			}
		};
		mXListView.setAdapter(mAdapter);
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.app.example/attention/replys");
		// A user whose type equals USER_TYPE_0 sends "0", any other type sends "1", and with no
		// stored user the request also sends "0".
		if(null!= mUserInfo){
			if(mUserInfo.getType().equals(Constant.USER_TYPE_0)){
				url.setmGetParamPrefix("type").setmGetParamValues("0");
			}else {
				url.setmGetParamPrefix("type").setmGetParamValues("1");
			}
		}else {
			url.setmGetParamPrefix("type").setmGetParamValues("0");
		}
		url.setmGetParamPrefix("sender").setmGetParamValues(myMessage.getmIssuerID());
		url.setmGetParamPrefix("page").setmGetParamValues(page+"");
		url.setmGetParamPrefix("size").setmGetParamValues(Constant.DEFAULT_SIZE + "");
		param.setmHttpURL(url);
		param.setmParserClassName(IAMainTwoParser.class.getName());
		RequestManager.getRequestData(getActivity(),createMyReqSuccessListener(), createMyReqErrorListener(), param);
		
	}
	
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				ResultInfo result = (ResultInfo) object;
				// Both spinners stop before the detach check, whatever the result code.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				if(!isDetached()) {
					if (result.getmCode() == 0) {
						if (page == 1) mLists.clear();
						mXListView.setPullRefreshEnable(true);
						List<Question> list = (List<Question>) result.getObject();
						if(list != null && list.size() > 0){
							// A page shorter than DEFAULT_SIZE ends paging. A full page enables
							// load-more unless the page check below turns it off.
							if(list.size() < Constant.DEFAULT_SIZE) {
								mXListView.setPullLoadEnable(false);
							}else {
								mXListView.setPullLoadEnable(true);
							}
							// When the requested page equals the Integer in getObject2(),
							// load-more is turned off. For example, page 2 with getObject2() of 2
							// disables it after a full page.
							if(page == (Integer)result.getObject2()){
								mXListView.setPullLoadEnable(false);
							}
							mLists.addAll(list);
						}else {
							mXListView.setPullLoadEnable(false);
						}
						mAdapter.notifyDataSetChanged();
						if(mLists !=null && mLists.size() >0){
							nodata.setText("");
						}else {
							nodata.setText("暂无数据");
						}
					} else {
						// A non-zero code leaves the list unchanged and shows getmData() as a
						// toast.
						SmartToast.showText(result.getmData());
					}
					// Runs after every success callback that reaches an attached fragment, so the
					// tab count follows mLists.
					handler.sendEmptyMessage(0);
				}
			}
		};
	}
	
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				// Undoes onLoadMore's increment. A failed refresh keeps page at 1.
				if (page > 1) page--;
				if(!isDetached()) {
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
				}
			}
		};
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels queued requests tagged with the parser's class name, the name requestData sets
		// on each request.
		RequestManager.getRequestQueue().cancelAll(IAMainTwoParser.class.getName());
	}
	@Override
	public void onRefresh() {
		page = 1;
		requestData();
	}
	@Override
	public void onLoadMore() {
		// The error listener rolls the page back when a request fails.
		page++;
		requestData();
	}

}
