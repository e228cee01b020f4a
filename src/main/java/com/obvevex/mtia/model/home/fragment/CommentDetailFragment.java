/*
 * Shows one question with its replies, and offers a reply box when the signed-in user's uid
 * matches the id passed in the intent. The question from the intent is the only item in mLists,
 * rendered by a CommonAdapter whose rows nest an AdapterReply list. Tapping the reply bar builds a
 * popup with an input box once and reuses it afterwards. Confirming non-blank text starts the
 * request, and requestData sends the question ID with the typed text. A success code sets
 * RESULT_OK and finishes the activity.
 */
package com.obvevex.mtia.model.home.fragment;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.adapter.CommonAdapter;
import com.renrezo.base.adapter.ViewHolder;
import com.renrezo.base.parser.CommonParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.utils.Utility;
import com.renrezo.base.view.ListViewForScrollView;
import com.renrezo.base.view.RoundImageView;
import com.renrezo.bean.ResultInfo;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.renrezo.utils.IntentBundleKey;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.bean.Question;
import com.obvevex.mtia.bean.UserInfo;
import com.obvevex.mtia.model.home.adapter.AdapterReply;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailFragment extends CommonFragment implements View.OnClickListener{
	private ListViewForScrollView listview;
	private CommonAdapter<Question> mAdapter;
	private Question mQuestion;
	/**
	 * Filled only in onAttach, with the question from the intent, so the list shows that single
	 * question.
	 */
	private List<Question> mLists = new ArrayList<Question>();
	/**
	 * Built on the first reply-bar tap and reused afterwards, which also keeps any typed text
	 * between showings.
	 */
	private PopupWindow mPopupWindow;
	private FrameLayout ia_reply_layout_1;
	private TextView user_layout_2_summitComment;
	private String mUid;
	/**
	 * Created inside showPopWindow, so it stays null until the popup has been built once.
	 */
	private EditText inputEditText;
	/**
	 * Limit shown in the character counter; for example, 12 typed characters show 12/200.
	 */
	private final int MAX = 200;
	private UserInfo mUserInfo;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mUserInfo = SharePreferenceUtils.getInstance(activity).getUserInfo();
		// Both extras must be present: the question is read under IntentBundleKey.PRODUCT and the
		// uid under the plain key id.
		mQuestion = (Question) activity.getIntent().getExtras().get(IntentBundleKey.PRODUCT);
		//传过来的uid，与当前登录用户比对以决定是否可回复
		mUid =(String) activity.getIntent().getExtras().get("id");
		mLists.add(mQuestion);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so no container is used to resolve the root's layout
		// params.
		return inflater.inflate(R.layout.fragment_home_comment_detail, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleView();
		initView(view);
		initData();
	}

	private void initTitleView() {
		setTitleText(R.string.comment_detail);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}

	private void initView(View view) {
		listview = (ListViewForScrollView) view.findViewById(R.id.Listview);
		ia_reply_layout_1 = (FrameLayout) view.findViewById(R.id.ia_reply_layout_1);
		// A null mUserInfo means no one is signed in, so the reply bar is hidden; the click
		// listener is attached only when the bar is shown.
		if(mUserInfo != null && mUserInfo.getUid().equals(mUid)){
			user_layout_2_summitComment = (TextView) view.findViewById(R.id.user_layout_2_summitComment);
			user_layout_2_summitComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first tap builds and shows the popup; later taps show the same instance
					// again.
					if (mPopupWindow == null) {
						showPopWindow();
					} else {
						mPopupWindow.showAtLocation(ia_reply_layout_1,Gravity.BOTTOM, 0, 0);
					}
				}
			});
			ia_reply_layout_1.setVisibility(View.VISIBLE);
		}else{
			ia_reply_layout_1.setVisibility(View.GONE);
		}
		
	}
	
	
	private void showPopWindow(){
		View view  = LayoutInflater.from(getActivity()).inflate(R.layout.pop_reply_layout, null);
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Resize mode together with focusable input mode lets the soft keyboard adjust the window
		// while the edit box has focus.
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
		
		TextView pop_cancel = (TextView)view.findViewById(R.id.pop_cancel);
		TextView pop_yes = (TextView)view.findViewById(R.id.pop_yes);
		final TextView item_countPraise = (TextView)view.findViewById(R.id.item_countPraise);
		
		inputEditText = (EditText)view.findViewById(R.id.suggest_et);
		inputEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				item_countPraise.setText(s.length() + "/" + MAX);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		// A background drawable is set so that, with outside-touchable and focusable on, a touch
		// outside dismisses the popup and the edit box can take input.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);

		pop_cancel.setOnClickListener(this);
		pop_yes.setOnClickListener(this);
		// Shown at the bottom of the window that holds the reply bar.
		mPopupWindow.showAtLocation(ia_reply_layout_1, Gravity.BOTTOM, 0, 0);
	}

	private void initData() {
		mAdapter = new CommonAdapter<Question>(getActivity(), mLists, R.layout.item_comment_reply) {
			@Override
			public void convert(ViewHolder holder, Question item, int position) {
				RoundImageView avatar = holder.getView(R.id.item_icon_user);
				ImageLoader.getInstance().displayImage(item.getqAvatar(), avatar,ImageLoaderUtil.mUserIconLoaderOptions);
				holder.setText(R.id.item_issuer_user, item.getqUser());
				holder.setText(R.id.item_time_user, item.getqTime());
				holder.setText(R.id.item_question, item.getQuestion());
				holder.setText(R.id.item_countComment, item.getReplyCount());
				ListViewForScrollView scrollListView = holder.getView(R.id.goods_listView);
				LinearLayout goods_listView_layout = holder.getView(R.id.goods_listView_layout);
				// The nested reply list is built and shown only when replies exist; a null or
				// empty list hides its container.
				if(item.getReplyList() != null && item.getReplyList().size() >0){
					AdapterReply rAdapterReply = new AdapterReply(getActivity(),item.getReplyList());
					scrollListView.setAdapter(rAdapterReply);
					goods_listView_layout.setVisibility(View.VISIBLE);
				}else{
					goods_listView_layout.setVisibility(View.GONE);
				}
			}
		};
		listview.setAdapter(mAdapter);
	}
	


	@Override
	public void requestData(){
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		// Posts the reply: cid carries the question ID and content carries the raw edit-box text,
		// untrimmed, unlike the blank check in onClick. inputEditText only exists after the popup
		// is built, as it is when the request starts from pop_yes.
		url.setmBaseUrl("https://api.sample-finance.example/message/reply");
		url.setmGetParamPrefix("cid").setmGetParamValues(mQuestion.getqID()+"");
		url.setmGetParamPrefix("content").setmGetParamValues(inputEditText.getText().toString());
		param.setmHttpURL(url);
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(), CreatReqSuccessListener(), CreateErrorListener(), param);
	}
	
	private Response.Listener<Object> CreatReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object result) {
				showUIDialogState(false);
				ResultInfo info = (ResultInfo) result;
				// Only a success code with the activity still present returns RESULT_OK and closes
				// it; other codes only hide the dialog and leave the popup as it is.
				if(info.getmCode() == 0 && getActivity() != null){
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
			}
		};
	}

	private Response.ErrorListener CreateErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				// Both checks keep showUIDialogState from running on a fragment that has left its
				// activity.
				if (getActivity() != null) {
					if (!isDetached()) {
						showUIDialogState(false);
					}
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_cancel:
			// Reached only from the popup's own button, so mPopupWindow is already set here.
			mPopupWindow.dismiss();
			break;
		case R.id.pop_yes:
			// Whitespace-only input is ignored without feedback; otherwise the reply request task
			// starts.
			if(!Utility.isEmpty(inputEditText.getText().toString().trim())){
				startReqTask(this);
			}
			break;
		default:
			break;
		}
		
	}
	
	
}
