/*
 * Hosts two tabbed service pages under a title bar with a back button and a search button. When
 * service_clear is set, it first sends a red-dot clearing request of type 3, whose outcome is only
 * logged. The pages are built in initData and held by this fragment's child fragment manager.
 */
package com.obvevex.mtia.model.pcenter.fragment;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.parser.CommonParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.bean.ResultInfo;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.bean.BeanViewPager;
import com.obvevex.mtia.model.enter.fragment.BaseFragment;
import com.obvevex.mtia.model.home.adapter.ViewPagerAdapter;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.UIHelper;

import java.util.ArrayList;

/**
 * 我的服务页面
 */
public class MyServiceFragment extends BaseFragment {

    @Override
    protected void initTitleView() {
        if(Constant.service_clear){//true为有消息，需要访问后台清除消息
        	requestData3();
        }
        setTitleText(R.string.myorder);
        setLeftHeadIcon(R.drawable.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        setRightMoreIcon(R.drawable.search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen with 0 as its argument, using this fragment as the
                // caller.
                UIHelper.toMySearchActivity(MyServiceFragment.this, 0);
            }
        });
    }

    @Override
    protected void initData() {
    	// The string array must hold at least two titles, since indexes 0 and 1 are read below.
    	CONTENT = getResources().getStringArray(R.array.User_MyService);
        mBeanViewPagers = new ArrayList<BeanViewPager>();
        // Each page gets its tab index and the same mOnTabTieleChanged callback.
        Fragment fragment = MyServiceOneFragment.newInstance(0,mOnTabTieleChanged);
        Fragment fragment2 = MyServiceTwoFragment.newInstance(1,mOnTabTieleChanged);
        BeanViewPager mBeanViewPager = new BeanViewPager();
        mBeanViewPager.setTitle(CONTENT[0]);
        mBeanViewPager.setFragment(fragment);
        mBeanViewPagers.add(mBeanViewPager);
        mBeanViewPager = new BeanViewPager();
        mBeanViewPager.setTitle(CONTENT[1]);
        mBeanViewPager.setFragment(fragment2);
        mBeanViewPagers.add(mBeanViewPager);
        // Uses this fragment's child manager, not the activity's, so the two pages are held by
        // this fragment.
        mAdapter = new ViewPagerAdapter(getChildFragmentManager(), mBeanViewPagers);
    }
    /**
     * Same endpoint as the other red-dot calls, with type 3 for this screen.
     */
    public void requestData3() {
		RequestParam mParam = new RequestParamSub(getActivity());
		HttpURL mURL = new HttpURL();
		mURL.setmBaseUrl("https://api.lender.example/user/points");
		mURL.setmGetParamPrefix("type")
				.setmGetParamValues("3");
		mParam.setmHttpURL(mURL);
		mParam.setmParserClassName(CommonParser.class.getName());
		RequestManager.getRequestData(getActivity(),
				createMyReqSuccessListener3(), createMyReqErrorListener3(),
				mParam);
	}

	private Response.Listener<Object> createMyReqSuccessListener3() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				ResultInfo mResultInfo = (ResultInfo) response;
				// Both branches only log; a failure leaves the flag and the screen unchanged.
				if (!isDetached()) {
					if (mResultInfo.getmCode() == 0) {
						Log.e("", "已购买的服务---红点消除成功");
					} else {
						Log.e("", "已购买的服务---红点消除失败");
					}
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener3() {
		return new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				if (!isDetached()) {
					Log.e("", "我的提问---红点消除失败");
				}
			}
		};
	}
}
