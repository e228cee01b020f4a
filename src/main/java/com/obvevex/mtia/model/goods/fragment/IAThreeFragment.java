/*
 * Shows a paged, pull-to-refresh list of issuers loaded from a list endpoint, and lets the user
 * toggle attention (follow) on each row. onCreate reads the stored user, sends the page 1 request
 * and registers with the OnShopCarLisManager, so attention changes come back through
 * onAttentionChanged. List responses merge into mLists, the one list every adapter renders, then
 * post to handler, which reports the row count to the tab-title listener. A successful toggle
 * request broadcasts its message, and onAttentionChanged flips the matching rows' flags or reloads
 * when the list is empty. The page 1 response touches mXListView and mAdapter, so onViewCreated
 * must have run before it arrives.
 */
package com.obvevex.mtia.model.goods.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.adapter.CommonAdapter;
import com.renrezo.base.adapter.ViewHolder;
import com.renrezo.base.parser.CommonParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.base.view.RoundImageView;
import com.renrezo.bean.ResultInfo;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.bean.MyMessage;
import com.obvevex.mtia.bean.UserInfo;
import com.obvevex.mtia.bizz.shopcar.OnShopCarLisManager;
import com.obvevex.mtia.model.goods.parser.IAListParser3;
import com.obvevex.mtia.model.pcenter.activities.LoginActivity;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.obvevex.mtia.util.UIHelper;
import com.obvevex.mtia.util.interfaces.OnAttentionChangedListener;
import com.obvevex.mtia.util.interfaces.OnTabTitleChangedListener;
import com.obvevex.mtia.util.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class IAThreeFragment extends CommonFragment implements XListView.IXListViewListener,OnAttentionChangedListener  {

	@SuppressWarnings("unused")
	private String tag = "IAThreeFragment";

	/**
	 * Changed in place (cleared, appended, flags flipped) and never replaced, because the adapter
	 * built in initData holds this same list reference.
	 */
	private ArrayList<MyMessage> mLists = new ArrayList<MyMessage>();
	private CommonAdapter<MyMessage> mAdapter;
	private XListView mXListView;

	/**
	 * 1-based page sent as the "page" parameter: onRefresh resets it to 1, onLoadMore adds one,
	 * and the list error listener takes one off while it is above 1.
	 */
	private int page = 1;
	/**
	 * Read once in onCreate; null means no stored user, which selects the guest adapter and sends
	 * a follow tap to LoginActivity.
	 */
	private UserInfo mUserInfo;
	/**
	 * Set by newInstance on this instance only; null in a fragment the system re-creates.
	 */
	private OnTabTitleChangedListener mOnTabTieleChanged;
	/**
	 * Stays -1 unless newInstance sets it, and is passed back unchanged together with the row
	 * count.
	 */
	private int mPosition = -1;
	
	private TextView nodata;
	
	/**
	 * The arguments are kept in fields and not in a Bundle, so a re-created fragment reports no
	 * count.
	 */
	public static IAThreeFragment newInstance(int pos,final OnTabTitleChangedListener onTabTieleChanged) {
		IAThreeFragment fragment = new IAThreeFragment();
		fragment.mOnTabTieleChanged = onTabTieleChanged;
		fragment.mPosition = pos;
		return fragment;
	}
	
	/**
	 * Ignores the message code: any message reports mPosition and the current mLists size, and the
	 * list success listener posts one after every response, error codes included.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mOnTabTieleChanged != null) mOnTabTieleChanged.setOnTabTieleChangedListener(mPosition, mLists.size());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.Loge(tag, "onCreate");
		mUserInfo = SharePreferenceUtils.getInstance(getActivity())
				.getUserInfo();
		requestData();
		// Paired with the unregister in onDestroy, so the manager stops calling back once the
		// fragment is destroyed.
		OnShopCarLisManager.getShopCarLisManager().onAttentionChangedListener(this);
	}

	@Override
	public void onDestroy() {
		OnShopCarLisManager.getShopCarLisManager().onUnAttentionChangedListener(this);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's own root layout params are not applied
		// against the container.
		return inflater.inflate(R.layout.fragment_xlistview_noheader, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initData();
	}

	private void initView(View view) {
		mXListView = (XListView) view.findViewById(R.id.xListview);
		nodata = (TextView) view.findViewById(R.id.nodata);
		// Load-more stays off until a response brings a full page; the success listener decides it
		// from then on.
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyMessage pMessage = (MyMessage) parent.getItemAtPosition(position);
				UIHelper.toIAMainActivity(getActivity(),pMessage);
			}
		});
	}

	private void initData() {
		if(mUserInfo != null){
			// A user of type USER_TYPE_0 gets the layout with the pay badge and follow button;
			// other types get item_ia, which has neither.
			if(mUserInfo.getType().equals(Constant.USER_TYPE_0)){
				mAdapter = new CommonAdapter<MyMessage>(getActivity(),mLists,R.layout.item_ia_user) {
					@Override
					public void convert(ViewHolder holder, final MyMessage item,int position) {
						RoundImageView issuerIcon = holder.getView(R.id.item_icon);
						ImageLoader.getInstance().displayImage(item.getmIssuerIcon(),issuerIcon,ImageLoaderUtil.mUserIconLoaderOptions);
						
						holder.setText(R.id.item_issuer, item.getmIssuer());
						holder.setText(R.id.item_issuerTime, "粉丝："+item.getFans()+"　发表："+item.getmTitle()+"　回答："+item.getReplys());
						holder.setText(R.id.item_title, item.getIdiograph());
						
						// Any value other than "0" counts as paid, and the same goes for attention
						// below. A null value here throws.
						if(item.getmIsPay().equals("0")){
							holder.getView(R.id.item_isPay).setVisibility(View.GONE);
						}else {
							holder.getView(R.id.item_isPay).setVisibility(View.VISIBLE);
						}
						
						TextView item_fav_text = holder.getView(R.id.item_fav_text);
						
						// Attention "0" shows the unfollowed icon and the blue prompt; any other
						// value shows the pressed icon and the grey cancel prompt.
						if(item.getmIsAttention().equals("0")){
							holder.getView(R.id.item_fav_icon).setBackgroundResource(R.drawable.attention_nol);
							item_fav_text.setText("立即关注");
							item_fav_text.setTextColor(getActivity().getResources().getColor(R.color.color_blue));
						}else {
							holder.getView(R.id.item_fav_icon).setBackgroundResource(R.drawable.attention_press);
							item_fav_text.setText("取消关注");
							item_fav_text.setTextColor(getActivity().getResources().getColor(R.color.color_huise));
						}
						
						//关注
						holder.getView(R.id.item_fav_layout).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(mUserInfo!= null){
									// Only sends the request; the row's flag changes after the
									// server reports success and the change is broadcast.
									requestData(item);
								}else {
									getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
								}
							}
						});
						
					}
				};
			}else {
				mAdapter = new CommonAdapter<MyMessage>(getActivity(),mLists,R.layout.item_ia) {
					@Override
					public void convert(ViewHolder holder, MyMessage item,int position) {
						RoundImageView issuerIcon = holder.getView(R.id.item_icon);
						ImageLoader.getInstance().displayImage(item.getmIssuerIcon(),issuerIcon,ImageLoaderUtil.mUserIconLoaderOptions);
						
						holder.setText(R.id.item_issuer, item.getmIssuer());
						// This layout puts getmContent in the fans slot and binds no pay or follow
						// views.
						holder.setText(R.id.item_issuerTime, "粉丝："+item.getmContent()+" "+"发表："+item.getmTitle());
						holder.setText(R.id.item_title, item.getIdiograph());
					}
				};
			}
			
		}else {
			// Without a stored user the rows bind as for type 0, but since mUserInfo is null a
			// follow tap opens LoginActivity.
			mAdapter = new CommonAdapter<MyMessage>(getActivity(),mLists,R.layout.item_ia_user) {
				@Override
				public void convert(ViewHolder holder, final MyMessage item,int position) {
					RoundImageView issuerIcon = holder.getView(R.id.item_icon);
					ImageLoader.getInstance().displayImage(item.getmIssuerIcon(),issuerIcon,ImageLoaderUtil.mUserIconLoaderOptions);
					
					holder.setText(R.id.item_issuer, item.getmIssuer());
					holder.setText(R.id.item_issuerTime, "粉丝："+item.getFans()+"　发表："+item.getmTitle()+"　回答："+item.getReplys());
					holder.setText(R.id.item_title, item.getIdiograph());
					
					if(item.getmIsPay().equals("0")){
						holder.getView(R.id.item_isPay).setVisibility(View.GONE);
					}else {
						holder.getView(R.id.item_isPay).setVisibility(View.VISIBLE);
					}
					
					TextView item_fav_text = holder.getView(R.id.item_fav_text);
					
					if(item.getmIsAttention().equals("0")){
						holder.getView(R.id.item_fav_icon).setBackgroundResource(R.drawable.attention_nol);
						item_fav_text.setText("立即关注");
						item_fav_text.setTextColor(getActivity().getResources().getColor(R.color.color_blue));
					}else {
						holder.getView(R.id.item_fav_icon).setBackgroundResource(R.drawable.attention_press);
						item_fav_text.setText("取消关注");
						item_fav_text.setTextColor(getActivity().getResources().getColor(R.color.color_huise));
					}
					
					holder.getView(R.id.item_fav_layout).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(mUserInfo!= null){
								requestData(item);
							}else {
								getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
							}
						}
					});
					
				}
			};
		}
		
		mXListView.setAdapter(mAdapter);
	}

	
	
	//关注
	public void requestData(final MyMessage message) {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.finance-app.example/attention/atte");
		// Only the issuer ID is sent, with no direction flag, so the same request serves both
		// follow and unfollow.
		url.setmGetParamPrefix("render").setmGetParamValues(message.getmIssuerID());
		param.setmHttpURL(url);
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(),CreatReqSuccessListener(message), CreateErrorListener(),param);
	}
	private Response.Listener<Object> CreatReqSuccessListener(final MyMessage message) {		
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object result) {
				ResultInfo info = (ResultInfo) result;
				if (info.getmCode() == 0) {
					// The toast text comes from the row's flag before it is flipped, so "0" means
					// this request just followed; a toast shows for each row with that issuer ID.
					for (int i = 0; i < mLists.size(); i++) {
						if(message.getmIssuerID().equals(mLists.get(i).getmIssuerID())){
							if(mLists.get(i).getmIsAttention().equals("0")){
								SmartToast.showText("关注成功");
							}else {
								SmartToast.showText("取消成功");
							}
						}
					}
					// A non-zero code shows nothing and broadcasts nothing; on success, this
					// fragment's own onAttentionChanged is what flips the local row.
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
				// The response may arrive after the fragment has left its activity, so the toast
				// is shown only while it is attached.
				if (getActivity() != null) {
					SmartToast.showText("操作失败,请重试");
				}
			}
		};
	}
	
	//加载列表
	@Override
	public void requestData() {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.finance-app.example/attention/list");
		// The prefix and value calls append sort, page and size in that order to the query.
		url.setmGetParamPrefix("sort").setmGetParamValues("4");
		url.setmGetParamPrefix("page").setmGetParamValues(page + "");
		url.setmGetParamPrefix("size").setmGetParamValues(Constant.DEFAULT_SIZE + "");
		param.setmHttpURL(url);
		// onDestroyView cancels requests by this same parser class name.
		param.setmParserClassName(IAListParser3.class.getName());
		RequestManager.getRequestData(getActivity(),createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object object) {
				ResultInfo result = (ResultInfo) object;
				// Ends the header and footer spinners before anything else, whichever action
				// started the request.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				if (isDetached()) {
					return;
				}
				if (result.getmCode() == 0) {
					// A refresh keeps its rows until page 1 arrives, so a failed one leaves them shown.
					if (page == 1) mLists.clear();
					mXListView.setPullRefreshEnable(true);
					List<MyMessage> list = (List<MyMessage>) result.getObject();
					if (list != null && list.size() > 0) {
						// With a page size of 10, a 7-row page turns load-more off and a 10-row
						// page turns it on, unless the next check finds the last page.
						if (list.size() < Constant.DEFAULT_SIZE) {
							mXListView.setPullLoadEnable(false);
						} else {
							mXListView.setPullLoadEnable(true);
						}
						// Unboxes the Integer in getObject2; when page equals it, load-more is
						// turned off even after a full page.
						if (page == (Integer) result.getObject2()) {
							mXListView.setPullLoadEnable(false);
						}
						mLists.addAll(list);
					} else {
						// An empty page turns load-more off; on page 1 the list was just cleared,
						// so the no-data text shows below.
						mXListView.setPullLoadEnable(false);
					}
					mAdapter.notifyDataSetChanged();
					
					if ((mLists == null) || (mLists.size() <= 0)) {
						nodata.setText("暂无数据");
					} else {
						nodata.setText("");
					}
					
				} else {
					// A non-zero code leaves mLists as it was and shows the server's getmData
					// text; handler is still posted.
					SmartToast.showText(result.getmData());
				}
				
				handler.sendEmptyMessage(0);
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				// Rolls back the increment from onLoadMore; page 1 stays 1, so a failed refresh
				// keeps asking for the first page.
				if (page > 1) page--;
				if (isDetached()) {
					return;
				} else {
					// Removing the message first makes sure only one NET_FAILURE message is ever
					// queued, even when several errors arrive together.
					mLoadHandler.removeMessages(Constant.NET_FAILURE);
					mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);

					mXListView.stopLoadMore();
					mXListView.stopRefresh();
				}
			}
		};
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Volley's cancelAll drops queued list requests tagged with this name; toggle requests use
		// CommonParser and are not touched here.
		RequestManager.getRequestQueue().cancelAll(IAListParser3.class.getName());
	}

	@Override
	public void onRefresh() {
		// With page back at 1, the next success clears mLists before adding rows, so a refresh
		// replaces the list instead of appending to it.
		page = 1;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// page is incremented before the request; the error listener rolls it back, so a failed
		// load-more asks for the same page on the next try.
		page++;
		requestData();
	}
	
	@Override
	public void onAttentionChanged(MyMessage message) {
		
		// With no rows there is nothing to flip, so the list is fetched again from page 1.
		if(mLists == null || mLists.size() == 0){
			mLists.clear();
			page = 1;
			requestData();
		}else {
			for (int i = 0; i < mLists.size(); i++) {
				// Matches by issuer ID rather than by object, since the broadcast message may come
				// from another list; every row with that ID flips between "0" and "1".
				if(message.getmIssuerID().equals(mLists.get(i).getmIssuerID())){
					if(mLists.get(i).getmIsAttention().equals("0")){
						mLists.get(i).setmIsAttention("1");
					}else{
						mLists.get(i).setmIsAttention("0");
					}
				}
			}
			// Rebinds the visible rows so their icons and prompts follow the flipped flags.
			mAdapter.notifyDataSetChanged();
		}
	}
}
