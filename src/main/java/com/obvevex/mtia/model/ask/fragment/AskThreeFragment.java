/*
 * Lists questions from the "question/replys" endpoint in a pull-to-refresh XListView and lets the
 * user answer one through a dialog. onRefresh and onLoadMore set page and call requestData. Its
 * success listener clears the list on page 1, appends the rows, switches load-more on or off and
 * posts to handler, which reports the row count to the tab listener. Tapping a row's reply view
 * stores that row in mQuestion and opens the dialog. A non-empty answer is sent by requestData2,
 * whose success listener removes the answered row by ID and broadcasts
 * "ia_reply_success_broadcast".
 */
package com.obvevex.mtia.model.ask.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.adapter.CommonAdapter;
import com.renrezo.base.adapter.ViewHolder;
import com.renrezo.base.parser.CommonParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.base.utils.Utility;
import com.renrezo.base.view.RoundImageView;
import com.renrezo.bean.ResultInfo;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.bean.Question;
import com.obvevex.mtia.model.ask.parser.AskThreeParser;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.interfaces.OnTabTitleChangedListener;
import com.obvevex.mtia.util.view.MyDialog;
import com.obvevex.mtia.util.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AskThreeFragment extends CommonFragment implements
		XListView.IXListViewListener, View.OnClickListener {
	private String tag = "AskThreeFragment";
	private XListView mXListView;
	/**
	 * Backing list that the adapter reads directly, so each clear, addAll or remove needs a
	 * notifyDataSetChanged before the rows change.
	 */
	private ArrayList<Question> mLists = new ArrayList<Question>();
	private CommonAdapter<Question> mAdapter;
	/**
	 * One-based page sent as the "page" query value; onRefresh resets it to 1, onLoadMore
	 * increments it and the list error listener steps it back down while it is above 1.
	 */
	private int page = 1;
	/**
	 * Row whose reply view was tapped last; showPopWindow and requestData2 both read it, so it
	 * must be set before either runs.
	 */
	private Question mQuestion;
	/**
	 * Set by newInstance for this instance; one recreated by the system has no listener.
	 */
	private OnTabTitleChangedListener mOnTabTieleChanged;
	/**
	 * Stays -1 unless newInstance sets it; handler passes it back with the row count.
	 */
	private int mPosition = -1;

	private TextView nodata;

	public static AskThreeFragment newInstance(int pos,
			OnTabTitleChangedListener onTabTieleChanged) {
		AskThreeFragment f = new AskThreeFragment();
		f.mOnTabTieleChanged = onTabTieleChanged;
		f.mPosition = pos;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.Loge(tag, "onCreate");
		startReqTask(AskThreeFragment.this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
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
		// Load-more stays off until a page of rows arrives; the success listener decides whether
		// to turn it on.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(AskThreeFragment.this);

	}

	private void initData() {
		// The adapter is built on mLists itself rather than on a copy.
		mAdapter = new CommonAdapter<Question>(getActivity(), mLists,
				R.layout.item_ask_three) {
			@Override
			public void convert(ViewHolder holder,  final Question item,
					int position) {
			
				RoundImageView avatarImage = (RoundImageView)holder.getView(R.id.item_icon);
				// The avatar URL is loaded asynchronously with the shared user-icon options.
				ImageLoader.getInstance().displayImage(item.getqAvatar(), avatarImage, ImageLoaderUtil.mUserIconLoaderOptions);
				
				
				
				holder.setText(R.id.item_issuer, item.getqUser());
				holder.setText(R.id.item_issuerTime, item.getqTime());

				// The question is concatenated into markup, so any HTML in the question text is
				// rendered too.
				Spanned questionText = Html.fromHtml("<font color=#EF5A50>问：</font>"
						+ item.getQuestion());
				TextView item_question = (TextView) holder.getView(R.id.item_title);
				item_question.setText(questionText);

				// The listener captures the final item, so each row's reply view answers its own
				// question.
				holder.getView(R.id.item_reply_question).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mQuestion = item;
								showPopWindow();
							}
						});

			}
		};
		mXListView.setAdapter(mAdapter);
	}

	MyDialog pop_dialog;
	TextView pop_yes;
	private EditText inputEditText;

	/**
	 * Builds a new dialog on each call and replaces pop_dialog, pop_yes and inputEditText, so
	 * onClick and requestData2 always use the latest dialog.
	 */
	private void showPopWindow() {
		pop_dialog = new MyDialog(getActivity(), R.style.dialog_style);
		pop_dialog.setContentView(R.layout.pop_reply_layout);
		pop_dialog.setCanceledOnTouchOutside(true);
		pop_dialog.setCancelable(true);
		pop_dialog.show();

		TextView pop_cancel = (TextView) pop_dialog
				.findViewById(R.id.pop_cancel);
		pop_yes = (TextView) pop_dialog.findViewById(R.id.pop_yes);
		TextView item_question = (TextView) pop_dialog
				.findViewById(R.id.item_question);
		Spanned questionText = Html.fromHtml("<font color=#EF5A50>问：</font>"
				+ mQuestion.getQuestion());
		item_question.setText(questionText);

		inputEditText = (EditText) pop_dialog.findViewById(R.id.suggest_et);
		pop_cancel.setOnClickListener(this);
		pop_yes.setOnClickListener(this);
		// The keyboard is toggled 200 ms later, after show() has been called.
		openKeyboard(new Handler(), 200);
	}

	private void openKeyboard(Handler mHandler, int delayMillis) {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, delayMillis);
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParamSub(getActivity());

		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.askservice.example/question/replys");
		// The page and size query values come from the current page and Constant.DEFAULT_SIZE.
		url.setmGetParamPrefix("page")
				.setmGetParamValues(page + "");
		url.setmGetParamPrefix("size").setmGetParamValues(Constant.DEFAULT_SIZE + "");

		param.setmHttpURL(url);
		param.setmParserClassName(AskThreeParser.class.getName());

		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener(), createMyReqErrorListener(), param);
	}

	private Response.Listener<Object> createMyReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				// Loading indicators are stopped before the detached check, so they end even when
				// the result is ignored.
				showUIDialogState(false);
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				ResultInfo result = (ResultInfo) object;
				if (!isDetached()) {
					if (result.getmCode() == 0) {
						if (page == 1) mLists.clear();
						List<Question> list = (List<Question>) result
								.getObject();
						if (list != null && list.size() > 0) {
							mXListView.setPullRefreshEnable(true);
							// A page with fewer rows than the page size is taken as the last one;
							// for example, with a size of 10, a reply of 7 rows turns load-more
							// off.
							if (list.size() < Constant.DEFAULT_SIZE) {
								mXListView.setPullLoadEnable(false);
							} else {
								mXListView.setPullLoadEnable(true);
							}
							// getObject2 is unboxed and compared with page; on a match, load-more
							// is turned off even after a full page. For example, page 3 with 10
							// rows and getObject2 equal to 3 disables it.
							if (page == (Integer) result.getObject2()) {
								mXListView.setPullLoadEnable(false);
							}
							// Pages are appended; page 1 has cleared the list above, so a refresh
							// response replaces the list instead of adding duplicates.
							mLists.addAll(list);
						} else {
							// An empty or null page also ends paging.
							mXListView.setPullLoadEnable(false);
						}
						mAdapter.notifyDataSetChanged();
						// The empty label depends on the whole list, not on this page, so a later
						// empty page keeps the earlier rows without showing it.
						if (mLists != null && mLists.size() > 0) {
							nodata.setText("");
						} else {
							nodata.setText("暂无数据");
						}
					} else {
						SmartToast.showText(result.getmData());
					}
					// Sent for any result code, so the tab count is refreshed even when only a
					// toast is shown.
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
				// Undoes onLoadMore's increment; page 1 is never lowered.
				if (page > 1) page--;
				if (!isDetached()) {
					showUIDialogState(false);
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
				}
			}
		};
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels by parser class name, which is used as the request tag; this also cancels a
		// pending reply submission. A cancelled request calls no listener, so the loading state
		// and a refresh's are ended here.
		RequestManager.getRequestQueue().cancelAll(
				AskThreeParser.class.getName());
		RequestManager.getRequestQueue().cancelAll(
				CommonParser.class.getName());
		showUIDialogState(false);
		mXListView.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// A refresh restarts at page 1, which makes the success listener clear the list before
		// adding rows.
		page = 1;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// The page number is advanced before the request; a failed request rolls it back, so that
		// page is asked for again on the next load-more.
		page++;
		requestData();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Reports the current row count for this tab to its listener, if it has one.
			if (mOnTabTieleChanged != null) {
				mOnTabTieleChanged.setOnTabTieleChangedListener(mPosition,
						mLists.size());
			}

		};
	};

	/**
	 * Sends the answer text and mQuestion's ID as the "content" and "qid" query values, both read
	 * when the request is built.
	 */
	public void requestData2() {
		showUIDialogState(true);
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.askservice.example/question/reply");
		url.setmGetParamPrefix("qid").setmGetParamValues(
				mQuestion.getqID() + "");
		url.setmGetParamPrefix("content").setmGetParamValues(
				inputEditText.getText().toString());
		param.setmHttpURL(url);
		// Parsed with CommonParser, whose class name onStop also cancels.
		param.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener2(), createMyReqErrorListener2(),
				param);
	}

	private Response.Listener<Object> createMyReqSuccessListener2() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object object) {
				showUIDialogState(false);
				// pop_yes was disabled in onClick; it is enabled again here whatever the result.
				pop_yes.setEnabled(true);
				ResultInfo result = (ResultInfo) object;
				if (!isDetached()) {
					if (result.getmCode() == 0) {
						// Removes only the first row whose ID matches the answered question. If no
						// row matches, for example after a refresh dropped it, nothing is removed
						// and no broadcast is sent.
						for (int i = 0; i < mLists.size(); i++) {
							if (mQuestion.getqID().equals(mLists.get(i).getqID())) {
								mLists.remove(i);
								mAdapter.notifyDataSetChanged();
								handler.sendEmptyMessage(0);
								// The broadcast is sent only after a matching row has been
								// removed.
								getActivity().sendBroadcast(new Intent(
										"ia_reply_success_broadcast"));
								break;
							}
						}
					} else {
						SmartToast.showText(result.getmData());
					}
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener2() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				if (!isDetached()) {
					showUIDialogState(false);
					// On failure the dialog is already dismissed, so only a toast reports it.
					SmartToast.showText("回答失败！");
					pop_yes.setEnabled(true);
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_cancel:
			pop_dialog.dismiss();
			break;
		case R.id.pop_yes:
			// Blank or whitespace-only text is ignored and the dialog stays open.
			if (!Utility.isEmpty(inputEditText.getText().toString().trim())) {
				pop_dialog.dismiss();
				// Disabled until one of the reply listeners enables it again.
				pop_yes.setEnabled(false);

				requestData2();

			}
			break;
		default:
			break;
		}
	}
}
