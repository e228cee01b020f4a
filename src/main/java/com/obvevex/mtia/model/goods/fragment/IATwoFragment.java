/*
 * Shows a paged list of followed users in an XListView and lets the viewer follow or unfollow
 * them. onCreate reads the stored user and sends the first list request. The list success listener
 * fills mLists, sets whether pull-to-load is allowed and the empty text, and then posts to
 * handler, which reports the loaded count to the tab title listener. A follow tap sends a toggle
 * request. On success it broadcasts the item through OnShopCarLisManager, and this fragment,
 * registered there in onCreate, updates or reloads the list in onAttentionChanged.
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
import com.obvevex.mtia.model.goods.parser.IAListParser2;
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
 * 关注列表
 * 
 */
public class IATwoFragment extends CommonFragment implements XListView.IXListViewListener, OnAttentionChangedListener {

	private String tag = "IATwoFragment";
	private XListView mXListView;
	private TextView nodata;
	/**
	 * Built in initData with one of two row layouts, chosen by the user type; it is backed
	 * directly by mLists.
	 */
	private CommonAdapter<MyMessage> mAdapter;
	private ArrayList<MyMessage> mLists = new ArrayList<MyMessage>(); // 关注的用户列表
	private OnTabTitleChangedListener mOnTabTieleChanged;
	/**
	 * Tab index passed back with the count in handler; -1 until newInstance sets it.
	 */
	private int mPosition = -1;
	/**
	 * One-based page number: onRefresh resets it to 1, onLoadMore raises it, and a failed request
	 * lowers it again when it is above 1.
	 */
	private int page = 1;
	/**
	 * Read once in onCreate and never reassigned; null means no stored user, which selects the row
	 * layout and the login redirect.
	 */
	private UserInfo mUserInfo;

	/**
	 * Position and listener are stored straight into fields, not into an arguments Bundle.
	 */
	public static IATwoFragment newInstance(int position, OnTabTitleChangedListener tieleChanged) {
		IATwoFragment fragment = new IATwoFragment();
		fragment.mOnTabTieleChanged = tieleChanged;
		fragment.mPosition = position;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.Loge(tag, "onCreate");
		// The user must be read before the first request and before initData picks an adapter.
		mUserInfo = SharePreferenceUtils.getInstance(getActivity()).getUserInfo();
		requestData();
		// Registers for follow broadcasts, including those this fragment sends itself; onDestroy
		// removes it again.
		OnShopCarLisManager.getShopCarLisManager().onAttentionChangedListener(this);
	}

	@Override
	public void onDestroy() {
		OnShopCarLisManager.getShopCarLisManager().onUnAttentionChangedListener(this);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
		// Load-more stays off until a response returns a full page.
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the item through the adapter view rather than indexing mLists directly.
				MyMessage pMessage = (MyMessage) parent.getItemAtPosition(position);
				UIHelper.toIAMainActivity(getActivity(), pMessage);
			}
		});

	}

	private void initData() {
		if (mUserInfo != null) {
			// Type 0 users get item_ia_user rows with a follow button. Every other type gets
			// item_ia rows, which have no button and take the fans figure from getmContent.
			if (mUserInfo.getType().equals(Constant.USER_TYPE_0)) {
				mAdapter = new CommonAdapter<MyMessage>(getActivity(), mLists, R.layout.item_ia_user) {
					@Override
					public void convert(ViewHolder holder, final MyMessage item, int position) {
						RoundImageView issuerIcon = holder.getView(R.id.item_icon);
						ImageLoader.getInstance().displayImage(item.getmIssuerIcon(), issuerIcon, ImageLoaderUtil.mUserIconLoaderOptions);
						holder.setText(R.id.item_issuer, item.getmIssuer());
						holder.setText(R.id.item_issuerTime, "粉丝：" + item.getFans() + "　发表：" + item.getmTitle() + "　回答：" + item.getReplys());
						holder.setText(R.id.item_title, item.getIdiograph());
						// "0" hides the pay badge, and any other value shows it.
						if (item.getmIsPay().equals("0")) {
							holder.getView(R.id.item_isPay).setVisibility(View.GONE);
						} else {
							holder.getView(R.id.item_isPay).setVisibility(View.VISIBLE);
						}
						TextView item_fav_text = holder.getView(R.id.item_fav_text);
						// "0" means not followed, so the button offers "立即关注" in blue; any other
						// value offers "取消关注" in grey.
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
								// mUserInfo was non-null when this branch was chosen, so a tap
								// sends the toggle request.
								if (mUserInfo != null) {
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
						holder.setText(R.id.item_issuerTime, "粉丝：" + item.getmContent() + " 发表：" + item.getmTitle());
						holder.setText(R.id.item_title, item.getIdiograph());
					}
				};
			}
		} else {
			// Same row binding as the type-0 branch, used when no user is stored.
			mAdapter = new CommonAdapter<MyMessage>(getActivity(), mLists, R.layout.item_ia_user) {
				@Override
				public void convert(ViewHolder holder, final MyMessage item, int position) {
					RoundImageView issuerIcon = holder.getView(R.id.item_icon);
					ImageLoader.getInstance().displayImage(item.getmIssuerIcon(), issuerIcon, ImageLoaderUtil.mUserIconLoaderOptions);
					holder.setText(R.id.item_issuer, item.getmIssuer());
					holder.setText(R.id.item_issuerTime, "粉丝：" + item.getFans() + "　发表：" + item.getmTitle() + "　回答：" + item.getReplys());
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
							// mUserInfo is only assigned in onCreate and was null when this branch
							// was built, so each tap here opens LoginActivity.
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
		mXListView.setAdapter(mAdapter);
	}

	/**
	 * 请求关注接口(关注或者取消关注)
	 */
	public void requestData(MyMessage message) {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.service.example/attention/atte");
		url.setmGetParamPrefix("render").setmGetParamValues(message.getmIssuerID());
		param.setmHttpURL(url);
		// CommonParser hands the listener a ResultInfo, which CreatReqSuccessListener casts
		// directly.
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(), CreatReqSuccessListener(message), CreateErrorListener(), param);
	}

	private Response.Listener<Object> CreatReqSuccessListener(final MyMessage message) {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object result) {
				ResultInfo info = (ResultInfo) result;
				// A non-zero code is ignored without a message. The toast is picked from the
				// item's flag before it flips: "0" reads as a new follow, and anything else as a
				// cancel.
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
					// The local flag is not changed here; onAttentionChanged does that when this
					// broadcast comes back to this fragment.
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
				// The fragment may already be detached when the callback runs, so the toast is
				// skipped without an activity.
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
		url.setmBaseUrl("https://api.service.example/attention/list");
		// Sort 3, the current page and DEFAULT_SIZE rows per page.
		url.setmGetParamPrefix("sort").setmGetParamValues("3");
		url.setmGetParamPrefix("page").setmGetParamValues(page + "");
		url.setmGetParamPrefix("size").setmGetParamValues(Constant.DEFAULT_SIZE + "");
		param.setmHttpURL(url);
		// onDestroyView cancels queued requests under this parser class name.
		param.setmParserClassName(IAListParser2.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				ResultInfo result = (ResultInfo) object;
				// Spinners stop before the detached check, so they never keep spinning after a
				// response.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				if (!isDetached()) {
					if (result.getmCode() == 0) {
						// Page 1 replaces the list, and later pages append to it.
						if (page == 1) mLists.clear();
						mXListView.setPullRefreshEnable(true);
						List<MyMessage> list = (List<MyMessage>) result.getObject();
						if (list != null && list.size() > 0) {
							// A short page means there is nothing more to load. With a page size
							// of 10, a 7-row reply turns load-more off and a 10-row reply turns it
							// on.
							if (list.size() < Constant.DEFAULT_SIZE) {
								mXListView.setPullLoadEnable(false);
							} else {
								mXListView.setPullLoadEnable(true);
							}
							// 已到最后一页
							if (page == ((Integer) result.getObject2()).intValue()) {
								mXListView.setPullLoadEnable(false);
							}
							mLists.addAll(list);
						} else {
							mXListView.setPullLoadEnable(false);
						}
						mAdapter.notifyDataSetChanged();
						if (mLists != null && mLists.size() > 0) {
							nodata.setText("");
						} else {
							nodata.setText("暂无数据");
						}
					} else {
						SmartToast.showText(result.getmData());
					}
					// Sent after error codes too, so the tab count always follows mLists.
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
				// Undoes the increment from onLoadMore, so the next load asks for the same page
				// again; page 1 is never lowered.
				if (page > 1) page--;
				if (!isDetached()) {
					// Removing first keeps only one failure message queued.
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
		// Drops pending list requests, whose callbacks touch mXListView and nodata.
		RequestManager.getRequestQueue().cancelAll(IAListParser2.class.getName());
	}

	// 更新标签页上的数量
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reports the rows loaded so far, not a server total.
			if (mOnTabTieleChanged != null) mOnTabTieleChanged.setOnTabTieleChangedListener(mPosition, mLists.size());
		};
	};

	@Override
	public void onRefresh() {
		page = 1;
		requestData();

	}

	@Override
	public void onLoadMore() {
		page++;
		requestData();
	}

	@Override
	public void onAttentionChanged(MyMessage message) {
		// Items are checked in order. At the first item whose issuer ID differs from the message,
		// the list is cleared and page 1 is fetched again. For example, with [A, B] and message B,
		// A fails at once and the list reloads. Only when each item matches is the change applied
		// in place.
		if (mLists != null && mLists.size() != 0) {
			ArrayList<MyMessage> lists = new ArrayList<MyMessage>();
			for (int i = 0; i < mLists.size(); i++) {
				if (!message.getmIssuerID().equals(mLists.get(i).getmIssuerID())) {
					mLists.clear();
					mAdapter.notifyDataSetChanged();
					page = 1;
					requestData();
					return;
				} else {
					// Flips the stored flag. An item going from followed to not followed is queued
					// for removal, since the list shows only followed users.
					if (mLists.get(i).getmIsAttention().equals("0")) {
						mLists.get(i).setmIsAttention("1");
					} else {
						mLists.get(i).setmIsAttention("0");
						lists.add(message);
					}
				}
			}
			// removeAll matches by MyMessage.equals against the broadcast message. With [A]
			// followed and message A, the list empties, shows "暂无数据" and reports 0 to the tab.
			mLists.removeAll(lists);
			mAdapter.notifyDataSetChanged();
			nodata.setText(mLists.size() > 0 ? "" : "暂无数据");
			handler.sendEmptyMessage(0);
		} else {
			// With nothing loaded there is nothing to patch, so it reloads from page 1.
			mLists.clear();
			page = 1;
			requestData();
		}
	};
}
