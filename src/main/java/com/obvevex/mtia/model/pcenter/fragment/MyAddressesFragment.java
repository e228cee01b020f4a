/*
 * Shows the signed-in user's delivery addresses in an XListView, one page per request, and opens
 * the add/edit screen either empty (mode 0) or for a tapped address (mode 1). onCreate starts the
 * first request through startReqTask. requestData builds the getAddress URL with the current page
 * and names GetAddressParser for RequestManager. The success listener appends the parsed rows to
 * mAddressLists and builds a new adapter over that list. Pull-to-refresh and load-more stay off
 * until a successful response turns them on. Refreshing, or a successful add/edit result, replaces
 * the list before the request runs again.
 */
package com.obvevex.mtia.model.pcenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.adapter.CommonAdapter;
import com.renrezo.base.adapter.ViewHolder;
import com.renrezo.base.parser.JsonParserBase;
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.bean.MyAddress;
import com.obvevex.mtia.bean.UserInfo;
import com.obvevex.mtia.model.pcenter.parser.GetAddressParser;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.obvevex.mtia.util.UIHelper;
import com.obvevex.mtia.util.view.XListView;

import java.util.ArrayList;
import java.util.List;

/** 我的收获地址--列表 */
public class MyAddressesFragment extends CommonFragment implements
        XListView.IXListViewListener {

    private LinearLayout mFragmentCommon;
    /**
     * Kept from onAttach so the adapter created inside the response callback has a Context to
     * inflate rows with.
     */
    private Activity mActivity;
    private XListView mListView;
    private CommonAdapter<MyAddress> mAdapter;
    private TextView textView;
    /**
     * Holds every page received since the last reset; both the adapter and the item-click handler
     * index into it.
     */
    private ArrayList<MyAddress> mAddressLists = new ArrayList<MyAddress>();
    /**
     * 1-based page sent as the page query parameter; onLoadMore increments it and onRefresh resets
     * it to 1.
     */
    private int page = 1;
    /**
     * The address last tapped, handed to the edit screen in mode 1.
     */
    private MyAddress address;
    private UserInfo user;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        user = SharePreferenceUtils.getInstance(getActivity()).getUserInfo();

        // Starts the first address request; its result arrives through the listeners built by
        // createMyReqSuccessListener and createMyReqErrorListener.
        startReqTask(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Passing false lets the fragment manager attach the inflated view itself.
        return inflater.inflate(R.layout.fragment_xlistview, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initTitleView(view);
        initListview(view);
    }

    /** 标题栏 */
    private void initTitleView(View view) {
        // 标题名称
        setTitleText(R.string.my_address);

        // 设置左侧-返回按钮一直显示
        setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);

        // 右侧文本
        setRightText(R.string.my_address_add, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Mode 0 with a null address opens the screen for adding a new address.
                UIHelper.toMyAddressAddOrEditActivity(
                        MyAddressesFragment.this, 0, null);
            }
        });

        mFragmentCommon = (LinearLayout) view
                .findViewById(R.id.fragment_common);

        // The right header text is looked up directly, made visible and given the same add-address
        // handler, so tapping it opens the add screen.
        TextView mRightText = (TextView) mFragmentCommon
                .findViewById(R.id.header_layout)
                .findViewById(R.id.header_rignt_text);
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIHelper.toMyAddressAddOrEditActivity(
                        MyAddressesFragment.this, 0, null);
            }
        });
    }

    /** 初始化列表视图 */
    private void initListview(View view) {

        mListView = (XListView) view.findViewById(R.id.xListview);
        textView = (TextView) view.findViewById(R.id.nodata);
        mListView.setXListViewListener(this);

        // Both pull gestures start disabled and are switched on only by a successful response, so
        // no paging request can start before the first page arrives.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
    }

    @Override
    public void requestData() {
        RequestParam param = new RequestParamSub(getActivity());
        HttpURL url = new HttpURL();
        url.setmBaseUrl("https://api.service.example?act=member_centre&op=getAddress");

        // Only the page number is sent; the success listener treats a page of fewer than 15 rows
        // as the last one.
        url.setmGetParamPrefix("page").setmGetParamValues(page + "");// 获取我收获地址接口

        param.setmHttpURL(url);
        param.setmParserClassName(GetAddressParser.class.getName());
        RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(),
                createMyReqErrorListener(), param);
    }

    private Response.Listener<Object> createMyReqSuccessListener() {
        return new Response.Listener<Object>() {

            @Override
            public void onResponse(Object object) {
                AppLog.Logd(object.toString());
                @SuppressWarnings("unchecked")
                JsonParserBase<List<MyAddress>> result = (JsonParserBase<List<MyAddress>>) object;
                // 停止刷新或加载更多
                mListView.stopLoadMore();
                mListView.stopRefresh();

                // Once the fragment is detached, the response is dropped after the loading
                // indicators are stopped, so the adapter and handler are not touched.
                if (isDetached())
                    return;
                // Code 0 means success; any other code shows the server message in a toast and
                // leaves the current list as it is.
                if (result.getCode() == 0) {
                    List<MyAddress> list = result.getData();
                    if (list != null && list.size() > 0) {
                        mListView.setPullRefreshEnable(true);
                        // For example, a page of 9 rows disables load-more, while exactly 15 rows
                        // keeps it on so the next page can be requested.
                        if (list.size() < 15) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                        }
                        // Rows are appended, so after onLoadMore the rows of page 2 follow those
                        // of page 1 in the same list.
                        mAddressLists.addAll(list);
                    } else {
                        // An empty page turns load-more off but leaves refresh in whatever state
                        // it already had.
                        mListView.setPullLoadEnable(false);
                    }
                    // A new adapter is built on every successful response over the current
                    // mAddressLists, so a list replaced by onRefresh or onActivityResult is picked
                    // up here.
                    mAdapter = new CommonAdapter<MyAddress>(mActivity,
                            mAddressLists, R.layout.item_my_address_list) {

                        @Override
                        public void convert(ViewHolder holder,
                                MyAddress item, int position) {
                            holder.setText(R.id.address_item_name1,
                                    item.getmName());
                            holder.setText(R.id.address_item_phone,
                                    item.getmPhone());
                            holder.setText(R.id.address_item_address,
                                    item.getRegion().replaceAll(",", "")
                                            + item.getmAddress());

                            //now,if the size is 1 ,this is item is default
                            if(mAddressLists.size()==1){
                                item.setmIsDefault("1");
                            }
                            // The default marker is shown only for the default address, which
                            // includes a sole address marked default just above.
                            if (item.ismIsDefault()) {
                                holder.getView(R.id.address_item_address2)
                                        .setVisibility(View.VISIBLE);
                            } else {
                                holder.getView(R.id.address_item_address2)
                                        .setVisibility(View.GONE);
                            }
                        }
                    };
                    mListView
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                        View convertview, int position,
                                        long id) {
                                    // XListView puts its header at position 0, so a tap on
                                    // position 1 maps to index 0 of mAddressLists.
                                    address = mAddressLists
                                            .get(position - 1);
                                    // NET_LOAD is posted to the base fragment's handler before the
                                    // edit screen opens.
                                    mLoadHandler
                                            .sendEmptyMessage(Constant.NET_LOAD);
                                    UIHelper.toMyAddressAddOrEditActivity(
                                            MyAddressesFragment.this,
                                            1,
                                            address);

                                }
                            });

                    mListView.setAdapter(mAdapter);
                    // Posts NET_SUCCESS to mLoadHandler once the list has been bound.
                    mLoadHandler
                            .sendEmptyMessage(Constant.NET_SUCCESS);

                    textView.setText("还没有收货地址，点击右上角添加");
                    // The empty view shows the hint text whenever the adapter has no rows.
                    mListView.setEmptyView(textView);

                } else {

                    SmartToast.showText(result.getMessage());
                }

            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.Loge(" data failed to load" + error.getMessage());

                if (isDetached())
                    return;
                // Any queued failure message is removed first, so repeated errors leave at most
                // one NET_FAILURE waiting.
                mLoadHandler.removeMessages(Constant.NET_FAILURE);
                mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
            }
        };
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only this request code combined with a successful add result triggers a reload; any
        // other result leaves the list untouched.
        if (requestCode == Constant.ADDOREDIT_ADDRESS
                && resultCode == Constant.ADDRESS_ADD_SUCCESS) {

            // The list is replaced and the request rerun with the existing page value, which is
            // not reset here.
            mAddressLists = new ArrayList<MyAddress>();
            startReqTask(this);
        }
    }

    @Override
    public void onRefresh() {
        // A fresh list and page 1 make the refreshed result replace, rather than extend, what was
        // shown.
        mAddressLists=new ArrayList<MyAddress>();
        page = 1;
        requestData();
    }

    @Override
    public void onLoadMore() {
        // Requests the following page; the success listener appends its rows to mAddressLists.
        page++;
        requestData();
    }
}
