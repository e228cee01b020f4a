/*
 * Loads one news article and fills four text views with it. onCreate reads the article id from the
 * host activity's intent and starts the request task. requestData builds a GET request with that
 * id as "nid" and names NewsDetailParser as the parser. The success listener shows the parsed
 * MyMessage or a toast, and onStop cancels any request still pending.
 */
package com.obvevex.mtia.model.msg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.obvevex.mtia.model.msg.parser.NewsDetailParser;
import com.obvevex.mtia.util.Constant;

/**
 * 资讯详情: loads the article whose nid the activity's intent carries as extra "id".
 */
public class NewsDetailFragment extends CommonFragment {
	private String mId;
	private TextView title, time, issuer, content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns null if the launching intent has no "id" extra.
		mId = getActivity().getIntent().getStringExtra("id");
		startReqTask(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_news_detail, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleText(R.string.news_detail);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		title = (TextView) view.findViewById(R.id.title);
		time = (TextView) view.findViewById(R.id.time);
		issuer = (TextView) view.findViewById(R.id.issuer);
		content = (TextView) view.findViewById(R.id.content);
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl(Constant.NEWS_DETAIL);
		// Sends the id as the "nid" query parameter of the news-detail URL.
		url.setmGetParamPrefix("nid").setmGetParamValues(mId);
		param.setmHttpURL(url);
		// The parser class name is also the tag that onStop uses to cancel this request, so the
		// two must stay in step.
		param.setmParserClassName(NewsDetailParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// The loading state is cleared on every response, whether it succeeded or not.
				showUIDialogState(false);
				ResultInfo result = (ResultInfo) object;
				// If the fragment has been detached from its activity, the views are left alone.
				if (!isDetached()) {
					// Code 0 means success. For any other code, the result's data text is shown to
					// the user as a toast.
					if (result.getmCode() == 0) {
						MyMessage msg = (MyMessage) result.getObject();
						title.setText(msg.getmTitle());
						time.setText(msg.getmTime());
						issuer.setText(msg.getmIssuer());
						content.setText(msg.getmContent());
					} else {
						// The server message is shown as it is, without any parsing.
						SmartToast.showText(result.getmData());
					}
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Only the error is logged. The user gets no toast, and the loading state is
				// cleared only while the fragment is still attached.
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
		// cancelAll drops every queued request with this tag, so no response arrives after the
		// screen has stopped.
		RequestManager.getRequestQueue().cancelAll(
				NewsDetailParser.class.getName());
	}
}
