/*
 * Shows a pull-to-refresh list of news items fetched page by page from a fixed list endpoint with
 * type 2, which NewsListParser2 turns into MyMessage rows. The page field drives the flow:
 * onRefresh resets it to 1, onLoadMore advances it, and requestData builds the URL from it. The
 * success listener clears the list only for page 1 and otherwise appends, then decides whether
 * pulling up for more stays enabled. After each response handled while attached, the handler
 * reports the current item count, with the tab position, to the listener given to newInstance. The
 * first request starts in onCreate, and the adapter wraps the same mLists object the listener
 * changes, so notifyDataSetChanged is enough to redraw.
 */
package com.obvevex.mtia.model.msg.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.adapter.CommonAdapter;
import com.renrezo.base.adapter.ViewHolder;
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
import com.obvevex.mtia.model.msg.parser.NewsListParser2;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.UIHelper;
import com.obvevex.mtia.util.interfaces.OnTabTitleChangedListener;
import com.obvevex.mtia.util.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯
 */
public class NewsTwoFragment extends CommonFragment implements XListView.IXListViewListener {
    private String tag = "NewsTwoFragment";
    private XListView mXListView;
    private CommonAdapter<MyMessage> mAdapter;
    private ArrayList<MyMessage> mLists = new ArrayList<MyMessage>();
    private TextView nodata;
    /**
     * 1-based page number sent with the next request; onRefresh sets it to 1, onLoadMore
     * increments it, and a failed request decrements it but never below 1.
     */
    private int page = 1;
    /**
     * Set by newInstance on the new instance; a fragment the system recreates has no listener.
     */
    private OnTabTitleChangedListener mOnTabTieleChanged;
    /**
     * Tab index passed back with the item count; it stays -1 when the fragment was not built
     * through newInstance.
     */
    private int mPosition = -1;

    /**
     * Created on the thread that builds the fragment, so handleMessage runs on that thread's
     * looper; any message, whatever its what value, just reports the current item count.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mOnTabTieleChanged != null) {
                mOnTabTieleChanged.setOnTabTieleChangedListener(mPosition,
                        mLists.size());
            }
        }
    };

    /**
     * Stores pos and listener in the instance rather than in arguments, so they are not restored
     * with the fragment.
     */
    public static  NewsTwoFragment newInstance(int pos,OnTabTitleChangedListener onTabTieleChanged) {
        NewsTwoFragment fragment = new NewsTwoFragment();
        fragment.mOnTabTieleChanged = onTabTieleChanged;
        fragment.mPosition = pos;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.Loge(tag, "onCreate");
        // Starts the first page load before any view exists; the list view and adapter are set up
        // later in onViewCreated.
        requestData();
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
        // Pulling up for more stays off until a full page arrives and the success listener turns
        // it on.
        mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                MyMessage msg = (MyMessage) parent.getItemAtPosition(position);
                // The item id is passed to the detail screen as a string.
                UIHelper.toNewsDetailActivity(NewsTwoFragment.this, msg.getmID()+"");
            }
        });
    }

    private void initData() {
        // The adapter holds the same mLists instance that the success listener clears and appends
        // to, so changes appear after notifyDataSetChanged.
        mAdapter = new CommonAdapter<MyMessage>(getActivity(), mLists,
                R.layout.item_news) {

            @Override
            public void convert(ViewHolder holder, MyMessage item, int position) {
                ImageView mProductImage = holder.getView(R.id.item_icon);
                ImageLoader.getInstance().displayImage(item.getmIssuerIcon(),
                        mProductImage,
                        ImageLoaderUtil.mUserIconLoaderOptions2);
                // The view ids and the fields are paired as written: the issuer slot shows the
                // title and the title slot shows the summary content.
                holder.setText(R.id.item_issuer, item.getmTitle());
                holder.setText(R.id.item_title, item.getmContent());
                holder.setText(R.id.item_issuerTime, item.getmTime());
            }
        };
        mXListView.setAdapter(mAdapter);
    }

    /**
     * 请求当前页的记录，每页15条
     */
    @Override
    public void requestData() {
        RequestParam param = new RequestParamSub(getActivity());
        HttpURL url = new HttpURL();
        // Query parameters are added as prefix and value pairs: type 2, the current page and the
        // page size constant, so page 2 asks for the second page of that size.
        url.setmBaseUrl("https://api.news-service.example/news/list");
        url.setmGetParamPrefix("type").setmGetParamValues("2");
        url.setmGetParamPrefix("page").setmGetParamValues(page + "");
        url.setmGetParamPrefix("size").setmGetParamValues(Constant.DEFAULT_SIZE + "");
        param.setmHttpURL(url);
        // NewsListParser2 produces a ResultInfo whose object is a MyMessage list and whose object2
        // is the total page count read below.
        param.setmParserClassName(NewsListParser2.class.getName());
        RequestManager.getRequestData(getActivity(),
                createMyReqSuccessListener(), createMyReqErrorListener(),
                param);

    }

    private Response.Listener<Object> createMyReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
                ResultInfo result = (ResultInfo) object;
                // Both spinners are stopped before the detach check, whichever pull started the
                // request.
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                if (!isDetached()) {
                    if (result.getmCode() == 0) {// 数据请求成功
                        // Page 1 replaces the list and any other page appends, so a refresh
                        // discards earlier pages only once its own response arrives.
                        if (page == 1) mLists.clear();
                        mXListView.setPullRefreshEnable(true);
                        List<MyMessage> list = (List<MyMessage>) result
                                .getObject();

                        if (list != null && list.size() > 0) {
                            // A short page means there is nothing more: with a page size of 15 and
                            // 9 items returned, pulling up is disabled.
                            if (list.size()<Constant.DEFAULT_SIZE) {
                                mXListView.setPullLoadEnable(false);
                            }else{
                                mXListView.setPullLoadEnable(true);
                            }
                            // Reaching the reported total also ends paging after a full page: with
                            // totalPage 3, a full third page still disables pulling up.
                            if (page == (Integer) result.getObject2()) {// 请求到了最后一页，就不加载更多数据了
                                mXListView.setPullLoadEnable(false);
                            }
                            // Appends, so page 1 gives 15 items and page 2 brings the total to 30;
                            // page 1 clears first, above.
                            mLists.addAll(list);
                        }else{
                            // An empty or missing page ends paging; the list keeps what it already
                            // holds, except on page 1, where it was just cleared.
                            mXListView.setPullLoadEnable(false);
                        }

                        mAdapter.notifyDataSetChanged();
                        // The placeholder text is shown only when the list is empty after this
                        // response.
                        if (mLists != null && mLists.size() > 0) {
                            nodata.setText("");
                        } else {
                            nodata.setText("\u6682\u65e0\u6570\u636e");
                        }

                    } else {
                        // A non-zero code shows the server's message from mData and leaves the
                        // list and the paging flags as they were.
                        SmartToast.showText(result.getmData());
                    }
                    // 数据加载完成，发送消息回调界面
                    handler.sendEmptyMessage(0);
                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.Loge(
                        " data failed to load" + error.getMessage());
                // Undoes the increment from onLoadMore, so a failed page 3 leaves page at 2 and
                // the next pull-up asks for page 3 again; a failed refresh stays at 1.
                page = Math.max(1, page - 1);
                // No item count is reported after a failure.
                if (!isDetached()) {
                    mXListView.stopLoadMore();
                    mXListView.stopRefresh();
                }
            }
        };
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels queued requests tagged with this parser's class name when the fragment stops,
        // and ends a pull-down left unfinished by them, so the list can be pulled again.
        RequestManager.getRequestQueue().cancelAll(
                NewsListParser2.class.getName());
        mXListView.stopRefresh();
    }

    @Override
    public void onRefresh() {
        // Restarts at page 1; the current items stay visible until the response clears them.
        page = 1;
        requestData();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request and rolled back if it fails.
        page++;
        requestData();
    }

}
