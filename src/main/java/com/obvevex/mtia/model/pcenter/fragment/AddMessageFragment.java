/*
 * Edits an article with a title, summary, content and a fees switch. onCreate reads the launching
 * Intent and, in edit mode, starts loading the existing text, which requestData puts into the
 * fields. The header's submit action validates the input, disables itself and calls commitMessage,
 * which sends every field as URL parameters. On success it broadcasts and finishes; errors and
 * onStop re-enable submit and end the loading state.
 */
package com.obvevex.mtia.model.pcenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.parser.CommonParser;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.base.utils.Utility;
import com.renrezo.bean.ResultInfo;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.model.home.bean.MessageDetail;
import com.obvevex.mtia.model.home.parser.HomeMessageDetailParser;
import com.obvevex.mtia.util.Constant;

/**
 * 发布／编辑文章。Without extras it publishes a new one; with "id" and "flag"=true it loads that
 * message and saves it again under the same id. Success is broadcast so the lists reload.
 */
public class AddMessageFragment extends CommonFragment {
	private EditText mTitle, mSummary, mContent;
	private CompoundButton mPay;
	private String mId;
	/**
	 * True only when the Intent carries "flag"=true; it picks the title, the loading message and
	 * the success and failure texts.
	 */
	private boolean isEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getActivity().getIntent();
		isEdit = intent.getBooleanExtra("flag", false);
		mId = intent.getStringExtra("id");
		// Both are needed: edit mode without an id loads nothing and later submits without "mid".
		if (isEdit && mId != null) {
			startReqTask(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_add_edit_message, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleText(isEdit ? R.string.add_message_edit : R.string.add_message);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		mTitle = (EditText) view.findViewById(R.id.add_message_title);
		mSummary = (EditText) view.findViewById(R.id.add_message_summary);
		mContent = (EditText) view.findViewById(R.id.add_message_content);
		mPay = (CompoundButton) view.findViewById(R.id.add_message_pay);
		setRightText(R.string.submit, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Title and content must be non-blank after trimming, while the summary may be
				// empty; a title of "   " trims to "" and only brings up the input_null toast.
				if (Utility.isEmpty(mTitle.getText().toString().trim())
						|| Utility.isEmpty(mContent.getText().toString().trim())) {
					SmartToast.showText(R.string.input_null);
					return;
				}
				// Disabled before sending so a second tap cannot submit twice; the submit
				// response, the error listener and onStop enable it again.
				getHeaderRightText().setEnabled(false);
				commitMessage();
			}
		});
	}

	/** 编辑时加载原文 */
	@Override
	public void requestData() {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl(Constant.MESSAGE_DETAIL);
		url.setmGetParamPrefix("mid").setmGetParamValues(mId);
		param.setmHttpURL(url);
		param.setmParserClassName(HomeMessageDetailParser.class.getName());
		RequestManager.getRequestData(getActivity(), new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				showUIDialogState(false);
				ResultInfo info = (ResultInfo) object;
				// A response that arrives after the fragment has left its activity, or before
				// onViewCreated has set mTitle, is dropped without touching the fields.
				if (getActivity() == null || isDetached() || mTitle == null)
					return;
				// mCode 0 means success and the object is a MessageDetail; any other code shows
				// the server's mData text.
				if (info.getmCode() == 0) {
					MessageDetail detail = (MessageDetail) info.getObject();
					mTitle.setText(detail.getTitle());
					mSummary.setText(detail.getSummary());
					mContent.setText(detail.getContent());
				} else {
					SmartToast.showText(info.getmData());
				}
			}
		}, createErrorListener(), param);
	}

	/** 发布（新文章）或保存（编辑） */
	private void commitMessage() {
		mLoadHandler.sendEmptyMessage(isEdit ? Constant.SAVE_MESSAGE : Constant.ADD_MESSAGE);
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl(Constant.ADDMESSAGE);
		// Only an edit sends "mid"; a new article goes to the same endpoint without it.
		if (isEdit && mId != null)
			url.setmGetParamPrefix("mid").setmGetParamValues(mId);
		// Parameters are added in call order as prefix/value pairs, each value trimmed the same
		// way as in the check before sending.
		url.setmGetParamPrefix("title").setmGetParamValues(mTitle.getText().toString().trim());
		url.setmGetParamPrefix("summary").setmGetParamValues(mSummary.getText().toString().trim());
		url.setmGetParamPrefix("content").setmGetParamValues(mContent.getText().toString().trim());
		// A checked switch sends "1"; an unchecked or absent switch sends "0".
		url.setmGetParamPrefix("fees").setmGetParamValues(mPay != null && mPay.isChecked() ? "1" : "0");
		param.setmHttpURL(url);
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(), new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				showUIDialogState(false);
				ResultInfo info = (ResultInfo) object;
				if (getActivity() == null || isDetached())
					return;
				getHeaderRightText().setEnabled(true);
				if (info.getmCode() == 0) {
					SmartToast.showText(isEdit ? R.string.save_message_success : R.string.add_message_success);
					// Broadcast before finish, so receivers registered for
					// ACTION_ADD_MESSAGE_SUCCESS can reload while this screen closes.
					getActivity().sendBroadcast(new Intent(Constant.ACTION_ADD_MESSAGE_SUCCESS));
					getActivity().finish();
				} else {
					SmartToast.showText(isEdit ? R.string.save_message_fail : R.string.add_message_fail);
				}
			}
		}, createErrorListener(), param);
	}

	/**
	 * One error listener serves both the detail load and the submit: it ends the loading state,
	 * re-enables submit if the header exists and shows load_fail.
	 */
	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || isDetached())
					return;
				showUIDialogState(false);
				if (getHeaderRightText() != null)
					getHeaderRightText().setEnabled(true);
				SmartToast.showText(R.string.load_fail);
			}
		};
	}

	@Override
	public void onStop() {
		// Cancels by the parser class names of both calls this fragment makes: CommonParser for
		// the submit and HomeMessageDetailParser for the detail.
		RequestManager.getRequestQueue().cancelAll(CommonParser.class.getName());
		RequestManager.getRequestQueue().cancelAll(HomeMessageDetailParser.class.getName());
		// A cancelled request calls no listener: end its saving state here, so it can be sent again.
		showUIDialogState(false);
		if (getHeaderRightText() != null)
			getHeaderRightText().setEnabled(true);
		super.onStop();
	}
}
