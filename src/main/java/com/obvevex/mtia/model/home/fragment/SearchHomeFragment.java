/*
 * Searches messages by keyword and keeps a local search history. While the input is blank it lists
 * saved history rows from SearchHistoryDbAdapter. A search saves the term, clears the results,
 * resets to page 1 and calls startReqTask. requestData sends the current searchStr and page, and
 * its listeners fill mLists, toggle load-more and post handler message 0 to show the empty view.
 * mDbAdapter is created in onAttach because initView, which runs later from onViewCreated, reads
 * and deletes history through it.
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
import com.obvevex.mtia.model.home.parser.HomeOneParser;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.UIHelper;
import com.obvevex.mtia.util.interfaces.OnTabTitleChangedListener;
import com.obvevex.mtia.util.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchHomeFragment extends CommonFragment implements XListView.IXListViewListener, View.OnClickListener {
    /**
     * 页面list
     */
    private XListView mXListView;
    /**
     * 搜索历史list
     */
    private ListView mListView;
    /**
     * 页数
     */
    private int page = 1;
    /**
     * 数据集合
     */
    private ArrayList<MyMessage> mLists = new ArrayList<MyMessage>();
    /**
     * 适配器
     */
    private CommonAdapter<MyMessage> mAdapter;

    /**
     * Set by newInstance; a fragment re-created by the system without newInstance has no listener.
     */
    private OnTabTitleChangedListener mOnTabTieleChanged;
    /**
     * Tab position reported to the title listener; it stays -1 when the fragment was not built by
     * newInstance.
     */
    private int mPosition = -1;
    /**
     * 输入框
     */
    private EditText inputInfo;
    private TextView searchBtn, history_clear;
    private ImageView inputContent_del;
    private LinearLayout search_no_data;
    /**
     * Serves both as the "type" query parameter and as the history row type, so history saved with
     * setType(1) is read back by filtering on String.valueOf(class_id).
     */
    private final int class_id = 1;// 搜索消息
    /**
     * Last non-empty trimmed input, kept by the text watcher and sent as the "content" parameter;
     * only the delete icon resets it to "".
     */
    private String searchStr = "";
    /**
     * 搜索历史适配器
     */
    private CommonAdapter<Persistence> mPersistenceListAdapter;
    /**
     * 数据源
     */
    private ArrayList<Persistence> mHistoryList = new ArrayList<Persistence>();
    /**
     * 数据库
     */
    private SearchHistoryDbAdapter mDbAdapter;

    /**
     * Holds the same SearchHistoryDbAdapter as mDbAdapter once onAttach has run.
     */
    private DataHelper mhelper;

    /**
     * Both values are set directly on the instance, so they exist only on fragments built through
     * this method.
     */
    public static SearchHomeFragment newInstance(int pos, OnTabTitleChangedListener onTabTieleChanged) {
        SearchHomeFragment fragment = new SearchHomeFragment();
        fragment.mOnTabTieleChanged = onTabTieleChanged;
        fragment.mPosition = pos;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Message 1 only makes the handler call the tab-title listener with mPosition and -1,
        // skipping it when the listener is null.
        mHandler.sendEmptyMessage(1);
        mhelper = new DataHelper();
        mDbAdapter = new SearchHistoryDbAdapter(getActivity());
        mhelper.setmAdapter(mDbAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void getHistoryList() {
        // Loads the rows whose "type" column equals "1", then rebinds the history list to them.
        mHistoryList = (ArrayList<Persistence>) mDbAdapter.getDataList("type", new String[] { String.valueOf(class_id) });
        AppLog.Loge("首页>>>>>搜索历史总行数为======" + mHistoryList.size());
        setHistoryAdapter();

    }

    private void setHistoryAdapter() {

        // Builds a new adapter over the freshly loaded list on every call, and casts each row to
        // SearchHistory to show its name.
        mPersistenceListAdapter = new CommonAdapter<Persistence>(getActivity(), mHistoryList, R.layout.item_search_history) {
            @Override
            public void convert(ViewHolder holder, Persistence item, int position) {

                holder.setText(R.id.history_text, ((SearchHistory) item).getName());
            }
        };

        mListView.setAdapter(mPersistenceListAdapter);

        // No saved rows hides both the history list and the clear button, as after the clear
        // button empties type 1.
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

    private void initView(View view) {
        inputInfo = (EditText) view.findViewById(R.id.inputContent);
        searchBtn = (TextView) view.findViewById(R.id.search_btn);
        mListView = (ListView) view.findViewById(R.id.history);
        history_clear = (TextView) view.findViewById(R.id.history_clear);
        history_clear.setOnClickListener(this);
        // 开关打开时清空搜索记录
        if (Constant.CLEAR_SEARCH){
            // When the CLEAR_SEARCH switch is on, every new view deletes all type "1" history
            // before the first load.
            mDbAdapter.deleteData("1");
        }
        getHistoryList();
        searchBtn.setOnClickListener(this);
        inputInfo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the input to nothing or spaces hides the results and brings the history
                // back; mXListView is assigned later in initView, so this relies on edits arriving
                // only after initView ends.
                if (Utility.isEmpty(s.toString().trim())) {
                    mXListView.setVisibility(View.GONE);
                    getHistoryList();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank input leaves searchStr unchanged, so deleting the text by keyboard still
                // keeps the old keyword for a later refresh.
                if (!TextUtils.isEmpty(inputInfo.getText().toString().trim())
                        && !inputInfo.getText().toString().trim().equals(searchStr)) {

                    searchStr = inputInfo.getText().toString().trim();
                }

            }
        });
        setHistoryAdapter();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fills the input, which updates searchStr through the watcher, and moves the term
                // to the newest entry by deleting then re-adding it; it does not start a search.
                SearchHistory history = (SearchHistory) parent.getAdapter().getItem(position);

                inputInfo.setText(history.getName());
                mDbAdapter.deleteData(history.getName(), 1);
                mDbAdapter.addData(history);
            }
        });
        mXListView = (XListView) view.findViewById(R.id.appraise_details_listview);
        mXListView.setXListViewListener(this);
        // Load-more starts off and is switched on only by a success response carrying a full page.
        mXListView.setPullLoadEnable(false);
        mXListView.setPullRefreshEnable(true);
        mXListView.setVisibility(View.GONE);
        setAdapter();
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyMessage message = (MyMessage) parent.getItemAtPosition(position);
                // The detail gets a copy without the content; the row keeps its own.
                UIHelper.toHomeMessageDetailActivity(SearchHomeFragment.this, UIHelper.withoutContent(message));
            }
        });
        inputContent_del = (ImageView) view.findViewById(R.id.inputContent_del);
        inputContent_del.setOnClickListener(this);
        search_no_data = (LinearLayout) view.findViewById(R.id.search_no_data);
        
    }

    /**
     * 请求数据
     */
    private void startRequest() {
        // A new search starts again from the cleared list and page 1.
        mLists.clear();
        // Notifying before the request clears the old results on screen at once.
        mAdapter.notifyDataSetChanged();
        page = 1;
        mListView.setVisibility(View.GONE);
        history_clear.setVisibility(View.GONE);
        mXListView.setVisibility(View.VISIBLE);
        // Hands this fragment to the base class's startReqTask.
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
        url.setmBaseUrl("https://api.sample-service.example/search/list");
        // Each prefix call is paired with the value call after it, giving the name=value pairs
        // type, content, page and size.
        url.setmGetParamPrefix("type").setmGetParamValues(String.valueOf(class_id));
        url.setmGetParamPrefix("content").setmGetParamValues(searchStr);
        url.setmGetParamPrefix("page").setmGetParamValues(page + "");
        // The success listener compares the page length with the same DEFAULT_SIZE to decide
        // whether more pages can exist.
        url.setmGetParamPrefix("size").setmGetParamValues(Constant.DEFAULT_SIZE + "");
        param.setmHttpURL(url);
        // onStop cancels pending requests by this same parser class name.
        param.setmParserClassName(HomeOneParser.class.getName());
        RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(), param);
    }

    private Response.Listener<Object> createMyReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
                // Loading and refresh indicators stop before the detach check, so they end even
                // when the rows are dropped.
                showUIDialogState(false);

                ResultInfo result = (ResultInfo) object;
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                // After the fragment is detached the response changes neither the rows nor the
                // empty view.
                if (!isDetached()) {
                    if (result.getmCode() == 0) {
                        // Page 1 replaces the rows, as on refresh or a new search; later pages
                        // append.
                        if (page == 1) mLists.clear();

                        mXListView.setPullRefreshEnable(true);
                        List<MyMessage> list = (List<MyMessage>) result.getObject();
                        if ((list != null) && (list.size() > 0)) {
                            // A short page ends paging: with 7 rows returned and DEFAULT_SIZE
                            // above 7 load-more turns off, while a page of exactly DEFAULT_SIZE
                            // rows turns it on.
                            if (list.size() < Constant.DEFAULT_SIZE) {
                                mXListView.setPullLoadEnable(false);
                            } else {
                                mXListView.setPullLoadEnable(true);
                            }
                            // The Integer in getObject2 overrides the size check: on page 3 with
                            // that value equal to 3, load-more turns off even after a full page.
                            if (page == (Integer) result.getObject2()) {
                                mXListView.setPullLoadEnable(false);
                            }
                            mLists.addAll(list);
                        } else {

                            // A null or empty page turns off load-more and keeps the rows already
                            // shown.
                            mXListView.setPullLoadEnable(false);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // A non-zero code leaves the rows unchanged and shows the message in
                        // getmData.
                        SmartToast.showText(result.getmData());
                    }
                     // Sent whatever the result code was, so an empty result list always shows the
                     // no-data view.
                     mHandler.sendEmptyMessage(0);
                    
                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.Loge(" data failed to load" + error.getMessage());
                // Undoes the increment from onLoadMore; page 1 is never taken below 1.
                if (page > 1) page--;
                if (!isDetached()) {
                    showUIDialogState(false);
                    mXListView.stopLoadMore();
                    mXListView.stopRefresh();
                    // Removing first keeps at most one pending NET_FAILURE message when errors
                    // arrive back to back.
                    mLoadHandler.removeMessages(Constant.NET_FAILURE);
                    // Failure display is left to mLoadHandler through Constant.NET_FAILURE.
                    mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
                }
            }
        };
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops in-flight search requests when the fragment leaves the screen, so their listeners
        // do not run.
        RequestManager.getRequestQueue().cancelAll(HomeOneParser.class.getName());
    }

    /**
     * 初始化adapter
     */
    private void setAdapter() {

        mAdapter = new CommonAdapter<MyMessage>(getActivity(), mLists, R.layout.item_search_message) {
            @Override
            public void convert(ViewHolder holder, final MyMessage msg, int position) {

                ImageLoader.getInstance().displayImage(msg.getmIssuerIcon(), (RoundImageView) holder.getView(R.id.item_icon), ImageLoaderUtil.mUserIconLoaderOptions);
                holder.setText(R.id.item_issuerTime, msg.getmTime());
                holder.setText(R.id.item_title, msg.getmTitle());
                // Row text shows at most the first 50 characters; a null or short content is shown
                // as is.
                if (msg.getmContent() != null && msg.getmContent().length() > 50) {
                    holder.setText(R.id.item_content, msg.getmContent().substring(0, 50));
                } else {
                    holder.setText(R.id.item_content, msg.getmContent());
                }
                // Only the exact string "0" hides the pay marker; any other value shows it.
                if (msg.getmIsPay().equals("0")) {
                    holder.getView(R.id.item_isPay).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.item_isPay).setVisibility(View.VISIBLE);
                }
               
                // Set on every bind because row views are reused, so the click opens the message
                // bound last, passed without its content.
                holder.getView(R.id.item_icon).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UIHelper.toIAMainActivity(getActivity(), UIHelper.withoutContent(msg));
                    }
                });
            }
        };
        mXListView.setAdapter(mAdapter);

    }

    @Override
    public void onRefresh() {
        // Refresh re-runs the current searchStr from page 1, and the success listener then
        // replaces the rows.
        page = 1;
        requestData();
    }

    @Override
    public void onLoadMore() {

        // page is incremented before the request; the error listener rolls it back, so a failed
        // load-more asks for that page again next time.
        page++;
        // Page 1 followed by a load-more asks for page 2; a failure returns page to 1.
        requestData();
    }

    /**
     * 搜索事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.search_btn:
            // Whitespace-only input is not searched nor saved.
            if (!TextUtils.isEmpty(inputInfo.getText().toString().trim())) {
                mListView.setVisibility(View.GONE);
                history_clear.setVisibility(View.GONE);
                SearchHistory history = new SearchHistory();
                history.setType(1);
                history.setName(inputInfo.getText().toString().trim());
                // Deleting the same name for type 1 before adding keeps one entry per term, with
                // the repeat moved to newest.
                mDbAdapter.deleteData(inputInfo.getText().toString().trim(), 1);
                mDbAdapter.addData(history);
                startRequest();
            }
            break;
        case R.id.inputContent_del:
            // Only non-empty input is cleared; clearing it also makes the watcher show history and
            // hide the results.
            if (!TextUtils.isEmpty(inputInfo.getText())) {
                inputInfo.setText("");
                searchStr = "";
                search_no_data.setVisibility(View.GONE);
            }
            break;
        case R.id.history_clear:
            // Deletes all history rows of type "1", then reloads so the empty list hides the
            // history list and its clear button.
            mDbAdapter.deleteData("1");
            getHistoryList();
            break;
        default:
            break;
        }
    }

    /**
     * Handles message 1 from onAttach and message 0 from the success listener.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                if (mOnTabTieleChanged != null)
                    mOnTabTieleChanged.setOnTabTieleChangedListener(mPosition, -1);
                break;
            case 0:
                // With no rows, the list is made visible so its empty view, the no-data layout,
                // can show in its place.
                if (mLists.size() == 0) {
                    mXListView.setVisibility(View.VISIBLE);
                    search_no_data.setVisibility(View.VISIBLE);
                    mXListView.setEmptyView(search_no_data);
                }
                 break;
            default:
                break;
            }
        }
    };
}
