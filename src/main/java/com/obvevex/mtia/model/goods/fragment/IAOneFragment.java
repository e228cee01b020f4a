/*
 * Shows a paged, pull-to-refresh list of MyMessage issuers fetched from the attention list
 * endpoint, and lets the user follow or unfollow an issuer from a row. onCreate reads the saved
 * user and registers with OnShopCarLisManager; onViewCreated builds the list view and an adapter
 * whose row layout depends on the user type. List responses write into the shared mLists and page
 * fields, then notify the adapter and report the count to the tab title through the handler. A
 * follow request's success is passed to OnShopCarLisManager, and onAttentionChanged flips the
 * matching rows' flag.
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
import com.obvevex.mtia.model.goods.parser.IAListParser;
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

/**
 * Shared state is mLists, which every adapter variant reads, and page, the 1-based page number
 * that refresh, load-more and the error listener adjust before or after each list request.
 */
public class IAOneFragment extends CommonFragment implements XListView.IXListViewListener, OnAttentionChangedListener {
	private String tag = "IAOneFragment";
	private UserInfo mUserInfo;
	private XListView mXListView;
	private CommonAdapter<MyMessage> mAdapter;
	private ArrayList<MyMessage> mLists = new ArrayList<MyMessage>();
	private int page = 1;
	/**
	 * Set by newInstance on this instance only; null in a fragment the system re-creates.
	 */
	private OnTabTitleChangedListener mOnTabTieleChanged;
	/**
	 * Tab index passed back to the tab title listener; stays -1 unless newInstance sets it.
	 */
	private int mPosition = -1;
	private TextView nodata;

	/**
	 * Sets fields directly rather than through arguments, so pos and the listener are kept only on
	 * this instance.
	 */
	public static IAOneFragment newInstance(int pos, OnTabTitleChangedListener onTabTieleChanged) {

		IAOneFragment fragment = new IAOneFragment();
		fragment.mOnTabTieleChanged = onTabTieleChanged;
		fragment.mPosition = pos;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.Loge(tag, "onCreate");
		// The user is read once here; a null result means nobody is logged in, which both the
		// adapter choice and the sort parameter check.
		mUserInfo = SharePreferenceUtils.getInstance(getActivity()).getUserInfo();
		startReqTask(this);
		// Registration here is paired with the unregister call in onDestroy, so this fragment
		// receives follow changes for its whole lifetime.
		OnShopCarLisManager.getShopCarLisManager().onAttentionChangedListener(this);
	}

	@Override
	public void onDestroy() {
		OnShopCarLisManager.getShopCarLisManager().onUnAttentionChangedListener(this);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates with a null parent, so the root is not attached to the container; the fragment
		// framework attaches it.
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
		mXListView.setPullRefreshEnable(true);
		// Load-more stays off until a list response shows that a full page came back.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the row through the parent rather than mLists by index, since XListView
				// may place header rows ahead of the data rows.
				MyMessage pMessage = (MyMessage) parent.getItemAtPosition(position);
				UIHelper.toIAMainActivity(getActivity(), pMessage);
			}
		});
	}

	private void initData() {
		if (mUserInfo != null) {
			// Type USER_TYPE_0 and a logged-out user both get the item_ia_user rows with a follow
			// button; any other type gets item_ia rows with fans and post counts only.
			// requestData() makes the same split for its sort value.
			if (mUserInfo.getType().equals(Constant.USER_TYPE_0)) {
				mAdapter = new CommonAdapter<MyMessage>(getActivity(), mLists, R.layout.item_ia_user) {

					@Override
					public void convert(ViewHolder holder, final MyMessage item, int position) {
						RoundImageView issuerIcon = holder.getView(R.id.item_icon);
						ImageLoader.getInstance().displayImage(item.getmIssuerIcon(), issuerIcon,ImageLoaderUtil.mUserIconLoaderOptions);

						holder.setText(R.id.item_issuer, item.getmIssuer());
						holder.setText(R.id.item_issuerTime, "粉丝：" + item.getFans() + "　发表：" + item.getmTitle() + "　回答："
								+ item.getReplys());
						holder.setText(R.id.item_title, item.getIdiograph());
						// isPay "0" hides the badge; any other value shows it.
						if (item.getmIsPay().equals("0")) {
							holder.getView(R.id.item_isPay).setVisibility(View.GONE);
						} else {
							holder.getView(R.id.item_isPay).setVisibility(View.VISIBLE);
						}

						TextView item_fav_text = holder.getView(R.id.item_fav_text);
						// Only "0" renders as not followed with a blue follow label; any other
						// value renders as followed.
						if (item.getmIsAttention().equals("0")) {
							holder.getView(R.id.item_fav_icon).setBackgroundResource(R.drawable.attention_nol);
							item_fav_text.setText("立即关注");
							item_fav_text.setTextColor(getActivity().getResources().getColor(R.color.color_blue));
						} else {
							holder.getView(R.id.item_fav_icon).setBackgroundResource(R.drawable.attention_press);
							item_fav_text.setText("取消关注");
							item_fav_text.setTextColor(getActivity().getResources().getColor(R.color.color_huise));
						}
						holder.getView(R.id.item_fav_layout).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (mUserInfo != null) {
									// item is final so the click handler sends the row that was
									// bound, not one chosen by position.
									requestData(item);
								} else {
									getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
								}
							}
						});
					}
				};
			} else {
				mAdapter = new CommonAdapter<MyMessage>(getActivity(), mLists, R.layout.item_ia) {

					@Override
					public void convert(ViewHolder holder, MyMessage item, int position) {
						RoundImageView issuerIcon = holder.getView(R.id.item_icon);
						ImageLoader.getInstance().displayImage(item.getmIssuerIcon(), issuerIcon, ImageLoaderUtil.mUserIconLoaderOptions);

						holder.setText(R.id.item_issuer, item.getmIssuer());
						// This variant has no reply count, badge or follow button, so it needs no
						// click handling.
						holder.setText(R.id.item_issuerTime, "粉丝：" + item.getFans() + " 发表：" + item.getmTitle());

						holder.setText(R.id.item_title, item.getIdiograph());
					}
				};
			}
		} else {
			// Logged-out variant; the click handler still checks mUserInfo and opens LoginActivity
			// when it is null.
			mAdapter = new CommonAdapter<MyMessage>(getActivity(), mLists, R.layout.item_ia_user) {

				@Override
				public void convert(ViewHolder holder, final MyMessage item, int position) {
					RoundImageView issuerIcon = holder.getView(R.id.item_icon);
					ImageLoader.getInstance().displayImage(item.getmIssuerIcon(), issuerIcon, ImageLoaderUtil.mUserIconLoaderOptions);

					holder.setText(R.id.item_issuer, item.getmIssuer());
					holder.setText(R.id.item_issuerTime, "粉丝：" + item.getFans() + "　发表：" + item.getmTitle() + "　回答："
							+ item.getReplys());

					holder.setText(R.id.item_title, item.getIdiograph());
					if (item.getmIsPay().equals("0")) {
						holder.getView(R.id.item_isPay).setVisibility(View.GONE);
					} else {
						holder.getView(R.id.item_isPay).setVisibility(View.VISIBLE);
					}
					TextView item_fav_text = holder.getView(R.id.item_fav_text);
					if (item.getmIsAttention().equals("0")) {
						holder.getView(R.id.item_fav_icon).setBackgroundResource(R.drawable.attention_nol);
						item_fav_text.setText("立即关注");
						item_fav_text.setTextColor(getActivity().getResources().getColor(R.color.color_blue));
					} else {
						holder.getView(R.id.item_fav_icon).setBackgroundResource(R.drawable.attention_press);
						item_fav_text.setText("取消关注");
						item_fav_text.setTextColor(getActivity().getResources().getColor(R.color.color_huise));
					}
					holder.getView(R.id.item_fav_layout).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mUserInfo != null) {
								requestData(item);
							} else {
								getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
							}
						}
					});

				}
			};
		}
		// mLists may already hold rows if a list response came in before the view existed;
		// notifyDataSetChanged in later responses redraws from the same list.
		mXListView.setAdapter(mAdapter);

	}

	/**
	 * Sends the follow toggle for one issuer; the server receives only the issuer ID, so the same
	 * call both follows and unfollows.
	 */
	public void requestData(final MyMessage message) {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.finance-app.example/attention/atte");
		url.setmGetParamPrefix("render").setmGetParamValues(message.getmIssuerID());
		param.setmHttpURL(url);
		// CommonParser yields a bare ResultInfo, which the success listener reads only for its
		// code.
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(), CreatReqSuccessListener(message), CreateErrorListener(), param);
	}

	private Response.Listener<Object> CreatReqSuccessListener(final MyMessage message) {
		return new Response.Listener<Object>() {

			@Override
			public void onResponse(Object result) {
				ResultInfo info = (ResultInfo) result;
				// The toast reads each matching row's flag before the change is broadcast below,
				// so "0" means the issuer was just followed and "1" that it was unfollowed.
				if (info.getmCode() == 0) {
					for (int i = 0; i < mLists.size(); i++) {
						if (message.getmIssuerID().equals(mLists.get(i).getmIssuerID())) {
							if (mLists.get(i).getmIsAttention().equals("0")) {
								SmartToast.showText("关注成功");
							} else {
								SmartToast.showText("取消成功");
							}
						}
					}
					// The rows themselves are not changed here; the flag is flipped when
					// onAttentionChanged receives this message.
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
				// Skips the toast when the fragment is no longer attached to an activity.
				if (getActivity() != null) {
					SmartToast.showText("操作失败,请重试");
				}
			}
		};
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.finance-app.example/attention/list");
		// sort is "1" for type USER_TYPE_0 or no user and "0" otherwise, matching the row layout
		// chosen in initData.
		if (mUserInfo != null) {
			if (mUserInfo.getType().equals(Constant.USER_TYPE_0)) {
				url.setmGetParamPrefix("sort").setmGetParamValues("1");
			} else {
				url.setmGetParamPrefix("sort").setmGetParamValues("0");
			}
		}else{
			url.setmGetParamPrefix("sort").setmGetParamValues("1");
		}
		
		// page is already set by onRefresh or onLoadMore before this call, so this sends the page
		// being asked for.
		url.setmGetParamPrefix("page").setmGetParamValues(String.valueOf(page));
		url.setmGetParamPrefix("size").setmGetParamValues(Constant.DEFAULT_SIZE + "");
		param.setmHttpURL(url);
		// This parser name also tags the cancel in onDestroyView.
		param.setmParserClassName(IAListParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {

			@Override
			public void onResponse(Object object) {
				showUIDialogState(false);
				ResultInfo result = (ResultInfo) object;
				// Both spinners are stopped before the detached check, so the list view is reset
				// even when the data is dropped.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				if (isDetached()) {
					return;
				}
				if (result.getmCode() == 0) {
					// A refresh replaces the list; any later page adds to it.
					if (page == 1) mLists.clear();
					mXListView.setPullRefreshEnable(true);
					List<MyMessage> list = (List<MyMessage>) result.getObject();
					if (list != null && list.size() > 0) {
						// With a page size of 10, a full 10 rows keeps load-more on and 7 rows
						// turns it off; the last-page check below can still turn it off after a
						// full page.
						if (list.size() < Constant.DEFAULT_SIZE) {
							mXListView.setPullLoadEnable(false);
						} else {
							mXListView.setPullLoadEnable(true);
						}
						// getObject2 carries the last page number
						if (page == ((Integer) result.getObject2())) {
							mXListView.setPullLoadEnable(false);
						}
						// Appends; page 1 has already cleared the list above.
						mLists.addAll(list);
					} else {
						// An empty page also turns off load-more; if this happens on page 1 the
						// list has been cleared, so the placeholder text below shows.
						mXListView.setPullLoadEnable(false);
					}
					mAdapter.notifyDataSetChanged();
					if (mLists != null && mLists.size() > 0) {
						nodata.setText("");
					}else{
						nodata.setText("暂无数据");
					}
				} else {

					SmartToast.showText(result.getmData());
				}
				// Sent after every response that reaches this point, including nonzero codes, so
				// the tab title always shows the current mLists size.
				handler.sendEmptyMessage(0);
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				// Undoes the increment from onLoadMore so the next load-more asks for the same
				// page again; example: loading page 2 fails and page returns to 1. A failed
				// refresh leaves page at 1.
				if (page > 1) page--;
				if (isDetached()) {
					return;
				}
				showUIDialogState(false);
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
			}
		};
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops pending list requests so no response touches views that no longer exist.
		RequestManager.getRequestQueue().cancelAll(IAListParser.class.getName());
	}

	@Override
	public void onRefresh() {
		// Reset before the request so the success listener clears mLists.
		page = 1;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request; the error listener rolls it back if the load fails.
		page++;
		requestData();
	}

	// Reports the current item count to the tab title
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mOnTabTieleChanged != null) mOnTabTieleChanged.setOnTabTieleChangedListener(mPosition, mLists.size());
		}
	};

	@Override
	public void onAttentionChanged(MyMessage message) {
		// Flips the flag on every row with the same issuer ID, since one issuer can appear more
		// than once; "0" becomes "1" and any other value becomes "0".
		if (mLists != null && mLists.size() != 0) {
			for (int i = 0; i < mLists.size(); i++) {
				if (message.getmIssuerID().equals(mLists.get(i).getmIssuerID())) {
					if (mLists.get(i).getmIsAttention().equals("0")) {
						mLists.get(i).setmIsAttention("1");
					} else {
						mLists.get(i).setmIsAttention("0");
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		} else {
			// With no rows to update, reloads from page 1 so an issuer followed elsewhere can show
			// up here.
			mLists.clear();
			page = 1;
			requestData();
		}
	}

}
