/*
 * Sends one block of feedback text. The submit view checks the text, disables itself and starts
 * the request task; requestData puts the trimmed text in the URL under
 * JsonKey.UserKey.SUGGEST_TEXT, and the success listener closes the screen on code 0. Errors and
 * onStop end the loading state and make submit tappable again.
 */
package com.obvevex.mtia.model.pcenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.JsonKey;

/**
 * 意见反馈：提交一段文字。
 */
public class FeedbackFragment extends CommonFragment {
	private EditText mContent;
	private TextView mSubmit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pcenter_feedback, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleText(R.string.feedback);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		mContent = (EditText) view.findViewById(R.id.feedback_content);
		mSubmit = (TextView) view.findViewById(R.id.feedback_submit);
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only text trims to "" and is rejected with the input_null toast, so
				// no request is sent.
				if (Utility.isEmpty(mContent.getText().toString().trim())) {
					SmartToast.showText(R.string.input_null);
				} else {
					// Disabled while the request is pending, to stop duplicate submissions.
					mSubmit.setEnabled(false);
					startReqTask(FeedbackFragment.this);
				}
			}
		});
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl(Constant.FEEDBACK);
		// The text is read from the field again here, at request time, and trimmed the same way as
		// in the check.
		url.setmGetParamPrefix(JsonKey.UserKey.SUGGEST_TEXT).setmGetParamValues(mContent.getText().toString().trim());
		param.setmHttpURL(url);
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				showUIDialogState(false);
				ResultInfo info = (ResultInfo) object;
				// Dropped if the fragment is no longer attached, so nothing touches a destroyed
				// view.
				if (getActivity() == null || isDetached()) {
					return;
				}
				mSubmit.setEnabled(true);
				if (info.getmCode() == 0) {
					SmartToast.showText(R.string.toast_submit_feedback);
					getActivity().finish();
				} else {
					// On a non-zero code the server's mData text is shown, and the screen stays
					// open with submit re-enabled.
					SmartToast.showText(info.getmData());
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null || isDetached())
					return;
				showUIDialogState(false);
				mSubmit.setEnabled(true);
				SmartToast.showText(R.string.load_fail);
			}
		};
	}

	@Override
	public void onStop() {
		// Cancelling by the CommonParser name also stops a submit in flight; a cancelled request
		// calls neither listener, hence the manual reset below.
		RequestManager.getRequestQueue().cancelAll(CommonParser.class.getName());
		showUIDialogState(false);
		mSubmit.setEnabled(true);
		super.onStop();
	}
}
