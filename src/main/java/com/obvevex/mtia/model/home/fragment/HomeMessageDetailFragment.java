/*
 * Shows the detail screen for one message taken from the host activity's intent. It fetches the
 * message's detail from the server by id, and the parsed MessageDetail fills the header, the body,
 * the images and a list of comments with nested replies. What is visible depends on the detail's
 * status and on the stored user's type. A status of "1" shows only a summary and hides the
 * comments; any other status shows the full content, the comments and the comment, favourite and
 * like bars. Comment, like, favourite and reply actions each send their own request, and on
 * success they either update icons in place or call reLoadData, which clears the comment list and
 * requests the detail again. A registered broadcast receiver and a reply result returned from
 * another activity trigger the same reload.
 */
package com.obvevex.mtia.model.home.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.adapter.CommonAdapter;
import com.renrezo.base.adapter.ViewHolder;
import com.renrezo.base.parser.CommonParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.base.utils.Utility;
import com.renrezo.base.view.ListViewForScrollView;
import com.renrezo.base.view.RoundImageView;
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
import com.obvevex.mtia.model.home.adapter.AdapterReply;
import com.obvevex.mtia.model.home.bean.MessageDetail;
import com.obvevex.mtia.model.home.parser.HomeMessageDetailParser;
import com.obvevex.mtia.model.pcenter.activities.LoginActivity;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.obvevex.mtia.util.UIHelper;
import com.obvevex.mtia.util.view.MyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every clickable view it wires up, including the reply dialog's
 * two buttons, so onClick dispatches on the view id.
 */
public class HomeMessageDetailFragment extends CommonFragment implements
		View.OnClickListener {
	/**
	 * Hidden in initView; setData shows it only when the status is not "1".
	 */
	private LinearLayout msg_detail_comment_layout;
	private RoundImageView item_icon;
	private TextView item_issuer;
	private TextView item_issuerTime;
	private TextView item_fans;
	private TextView item_title;
	private TextView item_buy;
	private TextView item_content;
	private TextView item_countComment;
	/**
	 * Comment list; initData attaches an adapter built over mLists, so changing mLists and calling
	 * notifyDataSetChanged refreshes it.
	 */
	private ListViewForScrollView mListView;
	private CommonAdapter<Question> mAdapter;

	private TextView user_layout_2_summitComment;
	/**
	 * Both action bars start hidden in initView; setData shows them only for a logged-out or
	 * USER_TYPE_0 user when the status is not "1".
	 */
	private LinearLayout user_layout_1;
	private ImageView item_fav;
	private ImageView item_praise;
	private LinearLayout user_layout_1_fav;
	private LinearLayout user_layout_1_praise;
	private FrameLayout user_layout_2;

	private RelativeLayout product_imgs_layout;
	private ImageView product_imgs;
	private TextView product_imgs_num;

	/**
	 * setData replaces this with the detail's image list; onClick opens the picture viewer from it
	 * only when it is non-empty.
	 */
	List<String> img_list = new ArrayList<String>();
	/**
	 * Read from the host activity's intent extra "message" in onAttach; its id is the mid
	 * parameter of the detail, comment, like, collection and unread requests.
	 */
	private MyMessage myMessage;
	private TextView item_cannot_read;
	private EditText user_layout_2_et_comment;
	/**
	 * The same instance the adapter holds; it is only cleared and appended to, never reassigned,
	 * so the adapter keeps seeing its changes.
	 */
	private List<Question> mLists = new ArrayList<Question>();
	/**
	 * Loaded once in onAttach; null means no stored user, and then the click handlers send the
	 * user to LoginActivity instead of making a request.
	 */
	private UserInfo mUserInfo;
	int font_size;
	/**
	 * Last parsed detail; the like and collection listeners flip its flags in place, and the next
	 * toggle reads those flags.
	 */
	MessageDetail messageDetail;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Loaded here because onCreate, which runs after onAttach, checks it before requesting the
		// unread update.
		mUserInfo = SharePreferenceUtils.getInstance(activity).getUserInfo();
		myMessage = (MyMessage) this.getActivity().getIntent().getExtras()
				.get("message");

		// Registered on every attach and removed in onDestroy; the two calls must stay paired,
		// because unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered.
		IntentFilter intentFilter = new IntentFilter(
				"MESSAGE_DETAIL_PAY_SUCCESS_BROADCAST");
		activity.registerReceiver(ACTION_PAY_SUCCESS_BROADCAST,
				intentFilter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hands this fragment to the base class's request hook; requestData below is the override
		// that builds the detail request.
		startReqTask(this);

		// Skipped once Constant.unread is true, which the unread success listener sets; a
		// logged-out user never sends this request.
		if (!Constant.unread && mUserInfo != null) {
			requestUnread();
		}

		// 字体大小
		font_size = SharePreferenceUtils.getInstance(this.getActivity())
				.getFontSize();
		// Maps stored font sizes 0 to 3 onto the small, normal, middle and large themes; any other
		// value leaves the activity theme unchanged. The lifecycle runs this before onCreateView
		// inflates the layout.
		switch (font_size) {
		case 0:
			this.getActivity().setTheme(R.style.theme_small);
			break;
		case 1:
			this.getActivity().setTheme(R.style.theme_normal);
			break;
		case 2:
			this.getActivity().setTheme(R.style.theme_middle);
			break;
		case 3:
			this.getActivity().setTheme(R.style.theme_large);
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Counterpart of the registration in onAttach.
		getActivity().unregisterReceiver(ACTION_PAY_SUCCESS_BROADCAST);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_message_detail, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The order matters: initView binds mListView before initData attaches the adapter, and
		// setData later relies on both.
		initTitleView();
		initView(view);
		initData();
	}

	private void initTitleView() {
		setTitleText(R.string.msg_detail);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}

	private void initView(View view) {
		item_icon = (RoundImageView) view.findViewById(R.id.item_icon);
		item_issuer = (TextView) view.findViewById(R.id.item_issuer);
		item_issuerTime = (TextView) view.findViewById(R.id.item_issuerTime);
		item_fans = (TextView) view.findViewById(R.id.item_fans);
		item_title = (TextView) view.findViewById(R.id.item_title);

		item_content = (TextView) view.findViewById(R.id.item_content);
		item_cannot_read = (TextView) view.findViewById(R.id.item_cannot_read);
		item_buy = (TextView) view.findViewById(R.id.item_buy);
		item_buy.setOnClickListener(this);

		item_countComment = (TextView) view.findViewById(R.id.item_countComment);
		msg_detail_comment_layout = (LinearLayout) view
				.findViewById(R.id.msg_detail_comment_layout);

		item_icon.setOnClickListener(this);

		// Starts hidden, like both action bars and the image area below; setData decides what to
		// show once the detail arrives.
		msg_detail_comment_layout.setVisibility(View.GONE);
		user_layout_1 = (LinearLayout) view.findViewById(R.id.user_layout_1);
		item_fav = (ImageView) view.findViewById(R.id.item_fav);
		item_praise = (ImageView) view.findViewById(R.id.item_praise);
		user_layout_1_fav = (LinearLayout) view
				.findViewById(R.id.user_layout_1_fav);
		user_layout_1_praise = (LinearLayout) view
				.findViewById(R.id.user_layout_1_praise);

		user_layout_1_fav.setOnClickListener(this);
		user_layout_1_praise.setOnClickListener(this);

		user_layout_2 = (FrameLayout) view.findViewById(R.id.ia_reply_layout_1);
		user_layout_2_et_comment = (EditText) view
				.findViewById(R.id.user_layout_2_et_comment);
		// Fires on every text change. With no user loaded, each keystroke starts LoginActivity;
		// otherwise the text is only read when the comment is submitted.
		user_layout_2_et_comment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (mUserInfo == null)
					startActivity(new Intent(getActivity(), LoginActivity.class));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		user_layout_2_summitComment = (TextView) view
				.findViewById(R.id.user_layout_2_summitComment);
		user_layout_2_summitComment.setOnClickListener(this);

		user_layout_1.setVisibility(View.GONE);
		user_layout_2.setVisibility(View.GONE);

		product_imgs = (ImageView) view.findViewById(R.id.product_imgs);
		product_imgs_num = (TextView) view.findViewById(R.id.product_imgs_num);
		product_imgs.setOnClickListener(this);
		product_imgs_layout = (RelativeLayout) view
				.findViewById(R.id.product_imgs_layout);
		product_imgs_layout.setVisibility(View.GONE);

		// 商品消息的评论listview
		mListView = (ListViewForScrollView) view.findViewById(R.id.Listview);
		// 专家评论
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Opens the reply dialog only for a logged-in USER_TYPE_1 user whose uid equals
				// the message's issuer id. The tapped Question is kept in mQuestion for
				// requestReply. The dialog is built on first use and reused afterwards, with the
				// keyboard toggled 200 ms later.
				if (mUserInfo != null
						&& mUserInfo.getType().equals(Constant.USER_TYPE_1)) {
					mQuestion = (Question) parent.getItemAtPosition(position);
					if (mUserInfo.getUid().equals(myMessage.getmIssuerID()))
						if (replyDialog == null) {
							showPopWindow();
						} else {
							replyDialog.show();
							openKeyboard(new Handler(), 200);
						}
				}
			}
		});
	}

	private void initData() {
		// Each row shows one Question. When the question has replies, the row also shows a nested
		// AdapterReply list; a null or empty reply list hides the nested area.
		mAdapter = new CommonAdapter<Question>(getActivity(), mLists,
				R.layout.item_comment_reply) {
			@Override
			public void convert(ViewHolder holder, final Question item, int position) {
				RoundImageView avatar = holder.getView(R.id.item_icon_user);
				ImageLoader.getInstance().displayImage(item.getqAvatar(),avatar, ImageLoaderUtil.mUserIconLoaderOptions);
				holder.setText(R.id.item_issuer_user, item.getqUser());
				holder.setText(R.id.item_time_user, item.getqTime());
				holder.setText(R.id.item_question, item.getQuestion());
				ListViewForScrollView scrollListView = holder.getView(R.id.goods_listView);
				LinearLayout goods_listView_layout = holder.getView(R.id.goods_listView_layout);

				if (item.getReplyList() != null && item.getReplyList().size() > 0) {
					AdapterReply rAdapterReply = new AdapterReply(getActivity(), item.getReplyList());
					scrollListView.setAdapter(rAdapterReply);
					goods_listView_layout.setVisibility(View.VISIBLE);
					// Tapping any nested reply targets its parent question, not the reply itself,
					// under the same user checks as the outer list.
					scrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									if (mUserInfo != null&& mUserInfo.getType().equals(Constant.USER_TYPE_1)) {
										mQuestion = item;
										if (mUserInfo.getUid().equals(myMessage.getmIssuerID()))
											if (replyDialog == null) {
												showPopWindow();
											} else {
												replyDialog.show();
												openKeyboard(new Handler(), 200);
											}
									}
								}
							});
				} else
					goods_listView_layout.setVisibility(View.GONE);
			}
		};
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		// Detail request keyed by the message id under mid; HomeMessageDetailParser parses the
		// response into a ResultInfo.
		url.setmBaseUrl("https://api.finance-app.example/message/detail");
		url.setmGetParamPrefix("mid").setmGetParamValues(myMessage.getmID() + "");
		param.setmHttpURL(url);
		param.setmParserClassName(HomeMessageDetailParser.class.getName());
		RequestManager.getRequestData(getActivity(),createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	/* 网络请求响应成功 */
	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// The loading state is cleared before the detached check, so it goes away even
				// when the result is ignored.
				showUIDialogState(false); // 显示网络请求成功
				ResultInfo result = (ResultInfo) object;
				if (!isDetached()) {
					// Code 0 carries a MessageDetail; any other code shows the server's getmData
					// text as a toast and leaves the initial hidden layout.
					if (result.getmCode() == 0) {
						messageDetail = (MessageDetail) result.getObject();
						setData(messageDetail);
					} else {
						SmartToast.showText(result.getmData());
					}
				}
			}
		};

	}

	/**
	 * Fills the view from a detail, split on status "1". Example: status "1" with no user shows
	 * the summary, the second cannot-read text and the buy button, and hides both bars, the
	 * comment header and the list. Status "0" with a USER_TYPE_0 user instead shows the full
	 * content, the comment count, the images, the comments and both bars, with the favourite and
	 * like icons taken from the detail's flags.
	 */
	private void setData(MessageDetail data) {
		ImageLoader.getInstance().displayImage(data.getAvater(), item_icon,ImageLoaderUtil.mUserIconLoaderOptions);
		item_issuer.setText(data.getUser());
		item_issuerTime.setText(data.getCreateTime());
		item_fans.setText("粉丝：" + data.getFans());
		item_title.setText(data.getTitle());

		if (data.getStatus().equals("1")) {
			// Two full-width spaces indent the first line of both the summary and the full
			// content.
			item_content.setText("　　" + data.getSummary());
			if (mUserInfo!=null) {
				if (mUserInfo.getType().equals(Constant.USER_TYPE_0)) {
					item_cannot_read.setText(R.string.msg_detail_cannot_read2);
					item_buy.setVisibility(View.VISIBLE);

					user_layout_1.setVisibility(View.GONE);
					user_layout_2.setVisibility(View.GONE);
				} else {
					// Other user types get the first cannot-read text, while the buy button and
					// both bars keep whatever visibility they already had.
					item_cannot_read.setText(R.string.msg_detail_cannot_read);
				}
			} else {
				item_cannot_read.setText(R.string.msg_detail_cannot_read2);
				item_buy.setVisibility(View.VISIBLE);

				user_layout_1.setVisibility(View.GONE);
				user_layout_2.setVisibility(View.GONE);
			}

			item_cannot_read.setVisibility(View.VISIBLE);

			// 商品评论数
			msg_detail_comment_layout.setVisibility(View.GONE);
			// 专家回复栏
			mListView.setVisibility(View.GONE);
		} else {

			// For other user types only the cannot-read text is hidden, so the action bars stay as
			// initView left them unless an earlier call showed them.
			if (mUserInfo != null) {
				if (mUserInfo.getType().equals(Constant.USER_TYPE_0)) {
					item_cannot_read.setVisibility(View.GONE);
					item_buy.setVisibility(View.GONE);

					user_layout_1.setVisibility(View.VISIBLE);
					user_layout_2.setVisibility(View.VISIBLE);
				} else {
					item_cannot_read.setVisibility(View.GONE);
				}
			} else {
				item_cannot_read.setVisibility(View.GONE);
				item_buy.setVisibility(View.GONE);

				user_layout_1.setVisibility(View.VISIBLE);
				user_layout_2.setVisibility(View.VISIBLE);
			}

			// 商品评论数
			msg_detail_comment_layout.setVisibility(View.VISIBLE);
			// 专家回复栏
			mListView.setVisibility(View.VISIBLE);
			item_content.setText("　　" + data.getContent());
			// For a comment count of 5, the label ends in "(5)".
			item_countComment.setText("评论(" + data.getComment() + ")");
			// 图片
			img_list = data.getImgList();
			// Only the first image is displayed; the count badge appears when there are two or
			// more images, and its text is not set here.
			if (img_list != null && img_list.size() > 0) {
				product_imgs_layout.setVisibility(View.VISIBLE);
				ImageLoader.getInstance()
						.displayImage(img_list.get(0), product_imgs);
				if (img_list.size() > 1) {
					product_imgs_num.setVisibility(View.VISIBLE);
				} else {
					product_imgs_num.setVisibility(View.GONE);
				}
			} else
				product_imgs_layout.setVisibility(View.GONE);

			// 相关评论
			mLists.addAll(data.getCommentList()); 
			// Appends rather than replaces; reLoadData clears mLists before each re-request, so a
			// reload does not show the same comments twice.
			if (mLists != null && mLists.size() > 0) {
				mAdapter.notifyDataSetChanged();
			}

			// 已登录
			if (mUserInfo != null) {
				// Favourite and like icons are set only for USER_TYPE_0 or a logged-out user. A
				// flag of "0" picks the normal drawable, and any other value picks the pressed
				// one.
				if (mUserInfo.getType().equals(Constant.USER_TYPE_0)) {
					// 是否收藏
					if (data.getCollection().equals("0"))
						item_fav.setBackgroundResource(R.drawable.fav_nol);
					else
						item_fav.setBackgroundResource(R.drawable.fav_pressed);
					// 是否点赞
					if (data.getLike().equals("0"))
						item_praise.setBackgroundResource(R.drawable.praise_nol);
					else
						item_praise
								.setBackgroundResource(R.drawable.praise_pressed);
				}
			} else { // 普通用户未登录
				if (data.getCollection().equals("0"))
					item_fav.setBackgroundResource(R.drawable.fav_nol);
				else
					item_fav.setBackgroundResource(R.drawable.fav_pressed);
				// 是否点赞
				if (data.getLike().equals("0"))
					item_praise.setBackgroundResource(R.drawable.praise_nol);
				else
					item_praise.setBackgroundResource(R.drawable.praise_pressed);
			}
		}
	}

	/* 网络请求响应错误 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Only logs and hides the loading state; the view keeps its hidden initial layout.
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
		// Cancels queued requests whose tag equals the detail parser's class name when the
		// fragment stops.
		RequestManager.getRequestQueue().cancelAll(
				HomeMessageDetailParser.class.getName());
	}

	// 评论
	public void requestComment() {
		// Sends mid and the untrimmed comment text; onClick calls this only after the trimmed text
		// has proved non-empty.
		showUIDialogState(true);
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.finance-app.example/message/comment");
		url.setmGetParamPrefix("mid").setmGetParamValues(
				myMessage.getmID() + "");
		url.setmGetParamPrefix("content").setmGetParamValues(
				user_layout_2_et_comment.getText().toString());
		param.setmHttpURL(url);
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(), createCommentSuccessListener(),
				CreateErrorListener(), param);
	}

	private Response.Listener<Object> createCommentSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object result) {
				showUIDialogState(false);
				ResultInfo info = (ResultInfo) result;
				// On code 0 the input box is cleared; then, if the fragment still has an activity,
				// the detail is reloaded and REFLASH_IA_MAIN_1_BROADCAST is sent. Other codes only
				// drop the loading state.
				if (info.getmCode() == 0) {
					SmartToast.showText("评论成功");
					user_layout_2_et_comment.setText("");
					// getActivity returns null once the fragment is detached, and both the reload
					// request and sendBroadcast use the activity.
					if (getActivity() == null)
						return;
					reLoadData();
					getActivity().sendBroadcast(
							new Intent("REFLASH_IA_MAIN_1_BROADCAST"));
				}
			}
		};
	}

	/**
	 * Shared error listener for the comment, like and collection requests. It logs the error and,
	 * while the fragment is still attached, shows a failure toast and hides the loading state.
	 */
	private Response.ErrorListener CreateErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				if (getActivity() != null && !isDetached()) {
					SmartToast.showText("评论失败");
					showUIDialogState(false);
				}
			}
		};
	}

	// 点赞
	public void requestLike() {
		showUIDialogState(true);
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.finance-app.example/message/like");
		url.setmGetParamPrefix("mid").setmGetParamValues(
				myMessage.getmID() + "");
		param.setmHttpURL(url);
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(), createLikeSuccessListener(),
				CreateErrorListener(), param);
	}

	private Response.Listener<Object> createLikeSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object result) {
				showUIDialogState(false);
				ResultInfo info = (ResultInfo) result;
				if (info.getmCode() == 0) {
					// Toggles on the locally held flag rather than on anything in the response.
					// Example: a like flag of "0" becomes "1" with the pressed icon, and any other
					// value becomes "0" with the normal icon.
					if (messageDetail.getLike().equals("0")) {
						SmartToast.showText("点赞成功");
						messageDetail.setLike("1");
						item_praise
								.setBackgroundResource(R.drawable.praise_pressed);
					} else {
						SmartToast.showText("取消点赞");
						messageDetail.setLike("0");
						item_praise.setBackgroundResource(R.drawable.praise_nol);
					}
					if (getActivity() != null)
						getActivity().sendBroadcast(
							new Intent("REFLASH_IA_MAIN_1_BROADCAST"));
				}
			}
		};
	}

	// 收藏
	public void requestCollection() {
		showUIDialogState(true);
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.finance-app.example/message/collection");
		url.setmGetParamPrefix("mid").setmGetParamValues(
				myMessage.getmID() + "");
		// Unlike the like request, collection also sends the issuer id as rid.
		url.setmGetParamPrefix("rid").setmGetParamValues(
				myMessage.getmIssuerID());
		param.setmHttpURL(url);
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(), createCollectionSuccessListener(),
				CreateErrorListener(), param);
	}

	private Response.Listener<Object> createCollectionSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object result) {
				showUIDialogState(false);
				ResultInfo info = (ResultInfo) result;
				if (info.getmCode() == 0) {
					// Same toggle as the like listener, applied to the collection flag and
					// item_fav.
					if (messageDetail.getCollection()
							.equals("0")) {
						SmartToast.showText("收藏成功");
						messageDetail.setCollection("1");
						item_fav.setBackgroundResource(R.drawable.fav_pressed);
					} else {
						SmartToast.showText("取消收藏");
						messageDetail
								.setCollection("0");
						item_fav.setBackgroundResource(R.drawable.fav_nol);
					}
					if (getActivity() != null)
						getActivity().sendBroadcast(
							new Intent("REFLASH_IA_MAIN_1_BROADCAST"));
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_icon:
			// Clears the message content before myMessage is passed to the next screen.
			myMessage.setmContent("");
			UIHelper.toIAMainActivity(getActivity(), myMessage);
			break;
		case R.id.user_layout_2_summitComment:
			if (mUserInfo != null) {
				// Whitespace-only input sends nothing and gives no feedback.
				if (Utility.isEmpty(user_layout_2_et_comment.getText()
						.toString().trim()))
					return;
				requestComment();
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.item_buy:
			if (mUserInfo != null) {
				UIHelper.toBuyServiceActivity(getActivity(), myMessage);
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.product_imgs:
			if (img_list != null && img_list.size() > 0)
				UIHelper.toPictureDetailsActivity(getActivity(), img_list, true);
			break;
		case R.id.user_layout_1_fav:
			if (mUserInfo != null) {
				requestCollection();
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.user_layout_1_praise:
			if (mUserInfo != null) {
				requestLike();
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		// The reply dialog's buttons, wired to this listener in showPopWindow.
		case R.id.pop_cancel:
			replyDialog.dismiss();
			break;
		case R.id.pop_yes:
			// As with comments, a blank reply is ignored and the dialog stays open.
			if (Utility.isEmpty(inputEditText.getText().toString().trim()))
				return;
			requestReply();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for Constant.SUBMIT_REPLY reloads; other results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case Constant.SUBMIT_REPLY:
				AppLog.Loge("专家回复成功---------重新加载界面");
				reLoadData();
				break;
			}
		}
	}

	private void reLoadData() {
		// Clearing and notifying first keeps the list empty until the new detail arrives, so
		// setData can append without duplicates.
		mLists.clear();
		mAdapter.notifyDataSetChanged();
		startReqTask(this);
	}

	/**
	 * Null until the first qualifying tap makes showPopWindow create it; after that the same
	 * dialog is shown again.
	 */
	MyDialog replyDialog;

	private void showPopWindow() {
		// ADJUST_RESIZE lets the window resize when the keyboard opens for the dialog's input.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		replyDialog = new MyDialog(getActivity(), R.style.dialog_style);
		replyDialog.setContentView(R.layout.pop_reply_mgs_detail);
		replyDialog.setCanceledOnTouchOutside(true);
		replyDialog.setCancelable(true);
		replyDialog.show();
		TextView pop_cancel = (TextView) replyDialog
				.findViewById(R.id.pop_cancel);
		TextView pop_yes = (TextView) replyDialog.findViewById(R.id.pop_yes);
		// Bound once along with the dialog; requestReply reads its text.
		inputEditText = (EditText) replyDialog.findViewById(R.id.suggest_et);
		pop_cancel.setOnClickListener(this);
		pop_yes.setOnClickListener(this);
		openKeyboard(new Handler(), 200);
	}

	private EditText inputEditText;
	/**
	 * The question the next reply targets; either click listener sets it just before showing the
	 * dialog.
	 */
	private Question mQuestion;

	/**
	 * Posts a soft-keyboard toggle after delayMillis on the given Handler, which runs on the
	 * looper of the thread that created it. Callers pass 200 ms, after show() has already been
	 * called.
	 */
	private void openKeyboard(Handler handler, int delayMillis) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, delayMillis);
	}

	/**
	 * Sends the question id as cid and the dialog's text as content; mQuestion must already have
	 * been set by a list click.
	 */
	private void requestReply() {
		showUIDialogState(true);
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.finance-app.example/message/reply");
		url.setmGetParamPrefix("cid").setmGetParamValues(
				mQuestion.getqID() + "");
		url.setmGetParamPrefix("content").setmGetParamValues(
				inputEditText.getText().toString());
		param.setmHttpURL(url);
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(), createReplySuccessListener(),
				createReplyErrorListener(), param);
	}

	private Response.Listener<Object> createReplySuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object result) {
				showUIDialogState(false);
				ResultInfo info = (ResultInfo) result;
				// Success dismisses the dialog and reloads if an activity is still attached; a
				// non-zero code shows the server message and leaves the dialog open.
				if (info.getmCode() == 0) {
					AppLog.Loge("专家回复成功---------重新加载界面");
					SmartToast.showText("回复成功");
					replyDialog.dismiss();
					if (getActivity() != null)
						reLoadData();
				} else {
					SmartToast.showText(info.getmData());
				}
			}
		};
	}

	private Response.ErrorListener createReplyErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				// Only hides the loading state; the dialog and its text stay as they were.
				if (getActivity() != null && !isDetached()) {
					showUIDialogState(false);
				}
			}
		};
	}

	// 是否已读
	public void requestUnread() {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.finance-app.example/user/unread");
		url.setmGetParamPrefix("mid").setmGetParamValues(
				myMessage.getmID() + "");
		param.setmHttpURL(url);
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createUnreadSuccessListener(), createUnreadErrorListener(),
				param);
	}

	/* 网络请求响应成功 */
	private Response.Listener<Object> createUnreadSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				ResultInfo result = (ResultInfo) object;
				if (!isDetached()) {
					if (result.getmCode() == 0) {
						Log.e("", "消息列表---设置已读成功");
						// Once this is true, later calls to onCreate skip requestUnread.
						Constant.unread = true;
					} else {
						Log.e("", "消息列表---设置已读失败");
					}
				}
			}
		};
	}

	/* 网络请求响应错误 */
	private Response.ErrorListener createUnreadErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				if (!isDetached()) {
					Log.e("", "消息列表---设置已读失败");
				}
			}
		};
	}

	/**
	 * Receives the action registered in onAttach and reloads the detail and comments.
	 */
	BroadcastReceiver ACTION_PAY_SUCCESS_BROADCAST = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context,
				Intent intent) {
			reLoadData();
		}
	};
}
