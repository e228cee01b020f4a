/*
 * Runs a news search screen that switches between a local search-history list (rows of type 3 from
 * a database adapter) and a paged, pull-to-refresh result list. Typing keeps searchStr in step
 * with the trimmed input, and the search button records the term in history before startRequest
 * clears old results and calls the base class's startReqTask. requestData sends searchStr and page
 * as GET parameters. The success listener appends results and turns load-more on or off, while the
 * error listener rolls page back. page, searchStr and mLists are shared by the listeners, the
 * click handlers and mHandler.
 */
package com.obvevex.mtia.model.home.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.adapter.CommonAdapter;
import com.renrezo.base.adapter.ViewHolder;
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.base.utils.Utility;
import com.renrezo.bean.ResultInfo;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.bean.MyMessage;
import com.obvevex.mtia.bizz.database.DataHelper;
import com.obvevex.mtia.bizz.database.Persistence;
import com.obvevex.mtia.bizz.database.SearchHistory;
import com.obvevex.mtia.bizz.database.SearchHistoryDbAdapter;
import com.obvevex.mtia.model.msg.parser.NewsListParser;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.UIHelper;
import com.obvevex.mtia.util.interfaces.OnTabTitleChangedListener;
import com.obvevex.mtia.util.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchNewsFragment extends CommonFragment implements XListView.IXListViewListener, View.OnClickListener {
	private XListView mXListView;
	private EditText inputInfo;
	private TextView searchBtn, history_clear;
	private ListView mListView;
	/**
	 * One-based page number; reset to 1 by startRequest and onRefresh, raised by onLoadMore,
	 * lowered again on a failed request.
	 */
	private int page = 1;
	// search history type for news
	private final int class_id = 3;
	/**
	 * Rows shown by mAdapter; always cleared or extended in place, never reassigned, with
	 * notifyDataSetChanged after each change.
	 */
	private ArrayList<MyMessage> mLists = new ArrayList<MyMessage>();
	private CommonAdapter<MyMessage> mAdapter;
	/**
	 * Sent as the content parameter; stays empty until non-blank text is typed.
	 */
	private String searchStr = "";
	private ImageView inputContent_del;
	private LinearLayout search_no_data;

	private DataHelper mhelper;
	private SearchHistoryDbAdapter mDbAdapter;
	private CommonAdapter<Persistence> mPersistenceListAdapter;
	/**
	 * Replaced on every getHistoryList call, so setHistoryAdapter builds a fresh adapter around
	 * the new list each time.
	 */
	private ArrayList<Persistence> mHistoryList = new ArrayList<Persistence>();

	/**
	 * The position and listener are kept by this instance; a fragment re-created by the system
	 * without newInstance has no listener.
	 */
	public static SearchNewsFragment newInstance(int pos, OnTabTitleChangedListener onTabTieleChanged) {
		SearchNewsFragment fragment = new SearchNewsFragment();
		fragment.mOnTabTieleChanged = onTabTieleChanged;
		fragment.mPosition = pos;
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Message 1 makes mHandler report mPosition with -1 to the tab-title listener, later on
		// the handler's looper.
		mHandler.sendEmptyMessage(1);
		mhelper = new DataHelper();
		// Created here so the database adapter exists before initView, which runs from
		// onViewCreated, reads and deletes history.
		mDbAdapter = new SearchHistoryDbAdapter(activity);
		mhelper.setmAdapter(mDbAdapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void getHistoryList() {

		// Rows are matched on the type column with class_id; the cast fails with
		// ClassCastException unless getDataList returns an ArrayList at runtime.
		mHistoryList = (ArrayList<Persistence>) mDbAdapter.getDataList("type", new String[] { String.valueOf(class_id) });
		AppLog.Loge("资讯>>>>>搜索历史总行数为======" + mHistoryList.size());
		setHistoryAdapter();
	}

	private void setHistoryAdapter() {
		mPersistenceListAdapter = new CommonAdapter<Persistence>(getActivity(), mHistoryList, R.layout.item_search_history) {

			@Override
			public void convert(ViewHolder holder, Persistence t, int pos) {
				holder.setText(R.id.history_text, ((SearchHistory) t).getName());
			}
		};
		mListView.setAdapter(mPersistenceListAdapter);
		// With no history rows, both the list and the clear button are hidden.
		if (mHistoryList.size() == 0) {
			mListView.setVisibility(View.GONE);
			history_clear.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			history_clear.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.search_history, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {
		inputInfo = (EditText) view.findViewById(R.id.inputContent);
		searchBtn = (TextView) view.findViewById(R.id.search_btn);
		mListView = (ListView) view.findViewById(R.id.history);
		history_clear = (TextView) view.findViewById(R.id.history_clear);
		history_clear.setOnClickListener(this);
		// The global CLEAR_SEARCH flag is consumed once: it is reset before this fragment's
		// history rows are deleted, so later view creations keep their history.
		if (Constant.CLEAR_SEARCH) {
			Constant.CLEAR_SEARCH = false;
			mDbAdapter.deleteData(String.valueOf(class_id));
		}
		getHistoryList();
		searchBtn.setOnClickListener(this);
		inputInfo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// When the trimmed text becomes blank, for example after the delete button sets
				// "", results are hidden and history is read again from the database.
				if (Utility.isEmpty(s.toString().trim())) {
					mXListView.setVisibility(View.GONE);
					getHistoryList();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable search) {
				// Blank text never changes searchStr here, so clearing the field by keyboard
				// leaves the previous term in place; only the delete button resets it.
				if (!TextUtils.isEmpty(inputInfo.getText().toString().trim())) {
					// searchStr follows every change of the trimmed text.
					if (!inputInfo.getText().toString().trim().equals(searchStr)) {
						searchStr = inputInfo.getText().toString().trim();
					}
				}
			}
		});
		setHistoryAdapter();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Setting the text fires the watcher, which copies the name into searchStr; the
				// entry is deleted and re-added by name and type, but no request starts until the
				// search button is pressed.
				SearchHistory history = (SearchHistory) parent.getAdapter().getItem(position);
				inputInfo.setText(history.getName());
				mDbAdapter.deleteData(history.getName(), class_id);
				mDbAdapter.addData(history);
			}
		});
		mXListView = (XListView) view.findViewById(R.id.appraise_details_listview);
		mXListView.setXListViewListener(this);
		// Load-more stays off until the success listener sees a full page.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		mXListView.setVisibility(View.GONE);
		mAdapter = new CommonAdapter<MyMessage>(getActivity(), mLists, R.layout.item_news) {
			@Override
			public void convert(ViewHolder holder, MyMessage item, int pos) {
				ImageView thumb = holder.getView(R.id.item_icon);
				ImageLoader.getInstance().displayImage(item.getmIssuerIcon(), thumb, ImageLoaderUtil.mUserIconLoaderOptions);
				holder.setText(R.id.item_issuer, item.getmTitle());
				holder.setText(R.id.item_title, item.getmContent());
				holder.setText(R.id.item_issuerTime, item.getmTime());
			}
		};
		mXListView.setAdapter(mAdapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				MyMessage item = (MyMessage) parent.getItemAtPosition(position);
				// The numeric id is turned into a String by concatenation with "".
				UIHelper.toNewsDetailActivity(SearchNewsFragment.this, item.getmID() + "");
			}
		});

		inputContent_del = (ImageView) view.findViewById(R.id.inputContent_del);
		inputContent_del.setOnClickListener(this);
		search_no_data = (LinearLayout) view.findViewById(R.id.search_no_data);
	}

	/**
	 * Old results are dropped and paging restarts at 1 before the request.
	 */
	private void startRequest() {
		mLists.clear();
		mAdapter.notifyDataSetChanged();
		page = 1;
		// Results replace the history view while the request runs.
		mListView.setVisibility(View.GONE);
		history_clear.setVisibility(View.GONE);
		mXListView.setVisibility(View.VISIBLE);
		startReqTask(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.service.example/search/list");
		// Each prefix call is paired with the value call after it; a search for "rain" on page 2
		// sends type=0, content=rain, page=2 and the size.
		url.setmGetParamPrefix("type").setmGetParamValues("0");
		url.setmGetParamPrefix("content").setmGetParamValues(searchStr);
		url.setmGetParamPrefix("page").setmGetParamValues(page + "");
		// The success listener checks the page length against the same DEFAULT_SIZE, so paging
		// stops after the last page.
		url.setmGetParamPrefix("size").setmGetParamValues(Constant.DEFAULT_SIZE + "");
		param.setmHttpURL(url);
		// The same class name is passed to cancelAll in onStop.
		param.setmParserClassName(NewsListParser.class.getName());
		RequestManager.getRequestData(getActivity(), creatSuccessListener(), creatErrorListener(), param);
	}

	private Response.Listener<Object> creatSuccessListener() {
		return new Response.Listener<Object>() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object response) {
				showUIDialogState(false);
				// Both spinners are stopped, whether this response came from a refresh or from a
				// load-more.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				ResultInfo info = (ResultInfo) response;
				// A code of 0 is treated as success; any other code shows the returned data text
				// as a toast and leaves the list unchanged.
				if (info.getmCode() == 0) {
					// Page 1 replaces earlier rows; later pages are appended.
					if (page == 1) mLists.clear();
					List<MyMessage> lists = (List<MyMessage>) info.getObject();
					// A null or empty page appends nothing and leaves the pull flags as they were.
					if (null != lists && lists.size() > 0) {
						mXListView.setPullRefreshEnable(true);
						// If DEFAULT_SIZE were 10, a page of 7 items disables load-more, while 10
						// items enable it, unless the check below finds this is the last page, for
						// example page 3 of 3.
						if (lists.size() < Constant.DEFAULT_SIZE)
							mXListView.setPullLoadEnable(false);
						else
							mXListView.setPullLoadEnable(true);
						// object2 carries the last page number
						if (page == (Integer) info.getObject2())
							mXListView.setPullLoadEnable(false);
						mLists.addAll(lists);
					}
					mAdapter.notifyDataSetChanged();
					// Sent after notifyDataSetChanged so mHandler sees the final row count when
					// deciding whether to show the empty view.
					mHandler.sendEmptyMessage(0);
				} else {
					SmartToast.showText(info.getmData());
				}
			}
		};
	}

	private Response.ErrorListener creatErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				// The rollback happens before the detach check, so page is correct even if no view
				// is updated.
				if (page > 1) page--;
				// Returns before touching views when the fragment has no activity or is detached.
				if (getActivity() == null || isDetached())
					return;
				showUIDialogState(false);
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				// Removing the message first keeps only one NET_FAILURE message waiting.
				mLoadHandler.removeMessages(Constant.NET_FAILURE);
				mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
			}
		};
	}

	@Override
	public void onStop() {
		super.onStop();
		RequestManager.getRequestQueue().cancelAll(NewsListParser.class.getName());
	}

	@Override
	public void onRefresh() {
		// A refresh reuses the current searchStr and asks again for the first page; the success
		// listener then replaces the rows.
		page = 1;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// The page is moved forward before the request and moved back if the request fails.
		++page;
		requestData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.search_btn:
				// Blank input is ignored, so no empty term is stored or searched.
				if (!TextUtils.isEmpty(inputInfo.getText().toString().trim())) {
					mListView.setVisibility(View.GONE);
					history_clear.setVisibility(View.GONE);
					SearchHistory history = new SearchHistory();
					history.setType(class_id);
					history.setName(inputInfo.getText().toString().trim());
					// Rows with the same name and type are deleted before the insert, so the term
					// is stored once.
					mDbAdapter.deleteData(inputInfo.getText().toString().trim(), class_id);
					mDbAdapter.addData(history);
					startRequest();
				}
				break;
			case R.id.inputContent_del:
				// Resetting searchStr here matters because the watcher never clears it on blank
				// text.
				if (!TextUtils.isEmpty(inputInfo.getText())) {
					inputInfo.setText("");
					searchStr = "";
					search_no_data.setVisibility(View.GONE);
				}
				break;
			case R.id.history_clear:
				// Deletes all history rows of this type, then reloads, which hides the list and
				// clear button.
				mDbAdapter.deleteData(String.valueOf(class_id));
				getHistoryList();
				break;
		}
	}

	/**
	 * Set only through newInstance.
	 */
	private int mPosition = -1;
	private OnTabTitleChangedListener mOnTabTieleChanged = null;
	/**
	 * Created without a looper argument, so it runs on the looper of the thread that constructs
	 * the fragment; message 1 comes from onAttach, message 0 from the success listener.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					if (mOnTabTieleChanged != null)
						mOnTabTieleChanged.setOnTabTieleChangedListener(mPosition, -1);
					break;
				case 0:
					// The empty view is set only when no rows exist after a successful response; a
					// failed request never reaches here.
					if (mLists.size() == 0) {
						mXListView.setVisibility(View.VISIBLE);
						search_no_data.setVisibility(View.VISIBLE);
						mXListView.setEmptyView(search_no_data);
					}
					break;
			}
		}
	};
}
