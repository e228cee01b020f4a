/*
 * Expert search screen that shows saved search history when the input is empty and paged server
 * results once a search is sent. A search trims the input and moves that term to the newest
 * history row by deleting and re-adding it. It then clears old results, resets page to 1 and hands
 * off to startReqTask. requestData builds the query from searchStr and page, and the success
 * listener fills mLists in place, so mAdapter shows the change after a notify. Pull-to-refresh
 * resets page to 1 and load-more raises it, while the error listener undoes that raise.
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
import com.renrezo.base.view.RoundImageView;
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
import com.obvevex.mtia.model.goods.parser.IAListParser;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.UIHelper;
import com.obvevex.mtia.util.interfaces.OnTabTitleChangedListener;
import com.obvevex.mtia.util.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家搜索页面，显示搜索历史与搜索结果
 */
public class SearchIAFragment extends CommonFragment implements
		XListView.IXListViewListener, View.OnClickListener {

	/**
	 * Page sent by the next request; a response for page 1 replaces mLists, and any later page is
	 * appended to it.
	 */
	private int page = 1;

	private OnTabTitleChangedListener mOnTabTieleChanged;
	/**
	 * Position passed to the tab listener; it stays -1 when newInstance was not used.
	 */
	private int mPosition = -1;
	
	private XListView mXListView;

	private CommonAdapter<MyMessage> mAdapter;

	private EditText inputInfo;
	private TextView searchBtn;
	/**
	 * Backing list of mAdapter, only cleared and refilled in place so the adapter keeps seeing the
	 * same list object.
	 */
	private ArrayList<MyMessage> mLists = new ArrayList<MyMessage>();

	private DataHelper mhelper;
	/**
	 * Reassigned by every getHistoryList call, which is why setHistoryAdapter builds a new adapter
	 * rather than notifying the old one.
	 */
	private ArrayList<Persistence> mHistoryList = new ArrayList<Persistence>();
	private ListView mListView;
	/**
	 * History type used in every database query here; requestData sends the same value as the
	 * literal "2".
	 */
	private final int class_id = 2;
	private SearchHistoryDbAdapter mDbAdapter;
	private TextView history_clear;
	private CommonAdapter<Persistence> mPersistenceListAdapter;
	private ImageView inputContent_del;
	private LinearLayout search_no_data;
	/**
	 * Last non-empty trimmed input, sent as the content parameter; emptying the field keeps the
	 * old value, and only the delete button resets it.
	 */
	private String searchStr = "";
	
	public static SearchIAFragment newInstance(int pos,OnTabTitleChangedListener onTabTieleChanged) {
		// A fragment re-created by the system without newInstance has no listener.
		SearchIAFragment fragment = new SearchIAFragment();
		fragment.mOnTabTieleChanged = onTabTieleChanged;
		fragment.mPosition = pos;
		return fragment;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Message 1 is handled after onAttach returns and reports this tab's position with -1
		// through the listener, if newInstance gave one.
		mHandler.sendEmptyMessage(1);
		
		// Created in onAttach so the database adapter exists before onViewCreated runs initView,
		// which reads history through it.
		mhelper = new DataHelper();
		mDbAdapter = new SearchHistoryDbAdapter(activity);
		mhelper.setmAdapter(mDbAdapter);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
	}
	/**
	 * 读取本地的列表数据
	 */
	private void getHistoryList(){
		// Reads only the rows whose type column equals class_id, then rebuilds the history list
		// view.
		mHistoryList = (ArrayList<Persistence>) mDbAdapter.getDataList("type", new String[]{String.valueOf(class_id)});
		AppLog.Loge("专家>>>>>搜索历史总行数为======"+mHistoryList.size());
		setHistoryAdapter();
	}
	
	/**
	 * Hides both the history list and the clear button when there are no rows, and shows both
	 * otherwise.
	 */
	private void setHistoryAdapter() {
		mPersistenceListAdapter = new CommonAdapter<Persistence>(getActivity(), mHistoryList,
				R.layout.item_search_history) {

			@Override
			public void convert(ViewHolder holder, Persistence item,int poistion) {
				// 搜索历史
				holder.setText(R.id.history_text, ((SearchHistory) item).getName());
			}
		};
		mListView.setAdapter(mPersistenceListAdapter);
		if(mHistoryList.size() == 0){
			mListView.setVisibility(View.GONE);
			history_clear.setVisibility(View.GONE);
		}else{
			mListView.setVisibility(View.VISIBLE);
			history_clear.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.search_history, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}
	
	/**
	 * Message 0 follows each successful response and, when no rows are held, shows the no-data
	 * layout as the result list's empty view; message 1 reports the tab position.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (mLists.size() == 0) {
					mXListView.setVisibility(View.VISIBLE);
					search_no_data.setVisibility(View.VISIBLE);
					mXListView.setEmptyView(search_no_data);
				}
				break;
			case 1:
				if (mOnTabTieleChanged != null)
					mOnTabTieleChanged.setOnTabTieleChangedListener(mPosition, -1);
				
				break;
			default:
				break;
			}
		};
	};
	
	private void initView(View view) {
		inputInfo = (EditText) view.findViewById(R.id.inputContent);
		searchBtn = (TextView) view.findViewById(R.id.search_btn);
		
		mListView = (ListView)view.findViewById(R.id.history);
		history_clear = (TextView)view.findViewById(R.id.history_clear);
		history_clear.setOnClickListener(this);
		// When Constant.CLEAR_SEARCH is set, this type's history is wiped before it is first
		// loaded.
		if(Constant.CLEAR_SEARCH){
			mDbAdapter.deleteData(String.valueOf(class_id));
		}
		getHistoryList();
		
		searchBtn.setOnClickListener(this);

		inputInfo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Once the trimmed text is empty, the results are hidden and history is reloaded
				// from the database, so terms saved by earlier searches appear.
				if (Utility.isEmpty(s.toString().trim())) {
					// 输入清空时显示搜索历史
						mXListView.setVisibility(View.GONE);	
					getHistoryList();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}

			@Override
			public void afterTextChanged(Editable s) {
			
				// Keeps searchStr equal to the trimmed text whenever that text is non-empty.
				if (!TextUtils.isEmpty(inputInfo.getText().toString().trim())
						&& !inputInfo.getText().toString().trim().equals(searchStr)) {
					searchStr = inputInfo.getText().toString().trim();
				} 
			}
		});
		
		 setHistoryAdapter();
		 
		 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Fills the input, which also updates searchStr through the watcher, and moves
					// the term to the newest row; no request starts until the search button is
					// pressed.
					SearchHistory history = (SearchHistory)parent.getAdapter().getItem(position);
					inputInfo.setText(history.getName());
					mDbAdapter.deleteData(history.getName(),class_id);
					mDbAdapter.addData(history);
				}
			});
		 
		mXListView = (XListView) view.findViewById(R.id.appraise_details_listview);
		mXListView.setXListViewListener(this);
		// Load-more starts off; the success listener turns it on only for a full page.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		// Results stay hidden until a search starts.
		mXListView.setVisibility(View.GONE);
		mAdapter = new CommonAdapter<MyMessage>(getActivity(), mLists,
				R.layout.item_ia) {

			@Override
			public void convert(ViewHolder holder, MyMessage item,int poistion) {
				// 头像
				RoundImageView avatar = holder.getView(R.id.item_icon);
				ImageLoader.getInstance().displayImage(item.getmIssuerIcon(), avatar, ImageLoaderUtil.mUserIconLoaderOptions);

				// 专家
				holder.setText(R.id.item_issuer, item.getmIssuer());
				// 粉丝
				holder.setText(R.id.item_issuerTime, "粉丝：" + item.getFans()+" 发表："+ item.getmTitle());
				// 个签
				holder.setText(R.id.item_title, item.getIdiograph());
			}
		};
		mXListView.setAdapter(mAdapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View convertView,
					int position, long id) {

				// The item comes from the AdapterView itself, so the position is resolved against
				// the adapter the view holds.
				MyMessage expert = (MyMessage) parent.getItemAtPosition(position);
				UIHelper.toIAMainActivity(getActivity(), expert);
			}
		});
		inputContent_del = (ImageView) view.findViewById(R.id.inputContent_del);
		inputContent_del.setOnClickListener(this);
		// Used by handler message 0 and by the delete button.
		search_no_data =(LinearLayout)view.findViewById(R.id.search_no_data);
	}
	/**
	 * 开启请求数据
	 */
	private void startRequest() {
		// Old rows are dropped and the adapter notified before the request, so a new search never
		// briefly shows the previous results.
		mLists.clear();
		mAdapter.notifyDataSetChanged();
		page = 1;
		mListView.setVisibility(View.GONE);
		history_clear.setVisibility(View.GONE);
		mXListView.setVisibility(View.VISIBLE);
		startReqTask(this);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	
	

	/** 获取数据 */
	@Override
	public void requestData() {
		// Sends type 2, the current searchStr, page and Constant.DEFAULT_SIZE as GET parameters,
		// and names IAListParser to parse the reply; onStop cancels requests under that same class
		// name.
		RequestParam param = new RequestParamSub(getActivity());
		HttpURL url = new HttpURL();
		url.setmBaseUrl("https://api.example/search/list");
		url.setmGetParamPrefix("type").setmGetParamValues("2");
		url.setmGetParamPrefix("content").setmGetParamValues(searchStr);
		url.setmGetParamPrefix("page").setmGetParamValues(page + "");
		url.setmGetParamPrefix("size").setmGetParamValues(Constant.DEFAULT_SIZE + "");
		param.setmHttpURL(url);
		param.setmParserClassName(IAListParser.class.getName());
		RequestManager.getRequestData(getActivity(), creatSuccessListener(),
				creatErrorListener(), param);
	}

	private Response.Listener<Object> creatSuccessListener() {
		return new Response.Listener<Object>() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object obj) {
				// Both the refresh and load-more spinners are stopped, whichever of them started
				// this request.
				showUIDialogState(false);
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				ResultInfo info = (ResultInfo) obj;
				if (info.getmCode() == 0) {
					// Example: after two full pages mLists holds both; a later refresh returns
					// page 1, whose rows replace all of them.
					if (page == 1) mLists.clear();

					List<MyMessage> list = (List<MyMessage>) info.getObject();

					if (list != null && list.size() > 0) {
						mXListView.setPullRefreshEnable(true);
						// A page with fewer than 15 rows is treated as the last one; requestData
						// sends the same DEFAULT_SIZE as the page size.
						if (list.size() < Constant.DEFAULT_SIZE) {
							mXListView.setPullLoadEnable(false);
						} else {
							mXListView.setPullLoadEnable(true);
						}
						// Even a full page ends paging when page equals the Integer in getObject2,
						// for example page 3 when that value is 3.
						if(page == (Integer)info.getObject2()){
							mXListView.setPullLoadEnable(false);	
						}
						mLists.addAll(list);
					}
					// Also runs on an empty reply, so message 0 can show the no-data view when
					// mLists ends up empty.
					mAdapter.notifyDataSetChanged();
					mHandler.sendEmptyMessage(0);
				} else {
					// On a non-zero code the message text is shown and mLists is left unchanged.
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
				// Undoes onLoadMore's increment: if page 3 fails, page returns to 2 and the next
				// load-more asks for 3 again; page 1 stays 1.
				if (page > 1) page--;
				// View calls are skipped once the fragment has no activity or is detached, since
				// the reply can arrive after that.
				if(getActivity()!=null && !isDetached()){
					showUIDialogState(false);
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
					// Removing any pending NET_FAILURE first leaves at most one such message
					// queued, even when errors come in quickly.
					mLoadHandler.removeMessages(Constant.NET_FAILURE);
					mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
				}
			}
		};
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Requests still queued under the parser's class name are dropped when the screen stops.
		RequestManager.getRequestQueue().cancelAll(IAListParser.class.getName());
	}
	
	@Override
	public void onRefresh() {
		// A refresh always reloads from the first page, whose rows replace those shown.
		page = 1;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// Raised before the request; the error listener lowers it again on failure.
		page++;
		requestData();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:

			// The trimmed text is checked, as the stored name is trimmed.
			if (!TextUtils.isEmpty(inputInfo.getText().toString().trim())) {
				mListView.setVisibility(View.GONE);
				history_clear.setVisibility(View.GONE);
				SearchHistory history = new SearchHistory();
				history.setType(class_id);
				history.setName(inputInfo.getText().toString().trim());
				// Any earlier row with this name and type is removed before the new one is added,
				// making it the latest entry.
				mDbAdapter.deleteData(inputInfo.getText().toString().trim(),class_id);
				mDbAdapter.addData(history);
				// searchStr already holds this trimmed text, set by the text watcher.
				startRequest();
			}
		
			break;
		case R.id.inputContent_del:
			// Emptying the field fires the watcher, which hides results and reloads history;
			// searchStr is reset here because the watcher never clears it.
			if (!TextUtils.isEmpty(inputInfo.getText())) {
				inputInfo.setText("");
				searchStr = "";
				search_no_data.setVisibility(View.GONE);
			}
			break;
			
		case R.id.history_clear:
			// Deletes every history row of this type, and the reload then hides the list and this
			// button.
			mDbAdapter.deleteData(String.valueOf(class_id));
			getHistoryList();
			break;
		default:
			break;
		}
	}
	
}
