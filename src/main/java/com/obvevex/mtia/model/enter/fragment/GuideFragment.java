/*
 * Shows a swipeable run of three guide images and reveals an open button once the last image has
 * been on screen for a second. Page changes post messages to a Handler that either schedules or
 * cancels showing the button. Tapping the button posts TO_THE_END, which stores false through
 * saveIsFirst, opens SplashActivity and finishes the host activity. The adapter is built from the
 * image ids and the inflated view, so initView must run after onViewCreated stores that view.
 */
package com.obvevex.mtia.model.enter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.view.weizhi.UI.viewpagerAdapter.Wz_myViewPagerAdapter;
import com.obvevex.mtia.base.view.weizhi.Util.wz_LogUtil;
import com.obvevex.mtia.model.enter.activity.SplashActivity;
import com.obvevex.mtia.util.SharePreferenceUtils;

public class GuideFragment extends CommonFragment {
	private ViewPager m_obj_viewPager = null;
	private PagerAdapter m_obj_adapter = null;
	private View m_obj_Layoutview = null;

	private int[] ids = { R.drawable.guide_02, R.drawable.guide_03,
			R.drawable.guide_04 };

	private TextView mOpenButton;

	/**
	 * Message codes for the handler below; BTN_DELAYED_TIME is in milliseconds.
	 */
	private final int TO_THE_END = 0;
	private final int LEAVE_FROM_END = 1;
	private final int SHOW_JUNP_BTN = 2;
	private final int BTN_DELAYED_TIME = 1000;

	/**
	 * TO_THE_END marks the guide as seen and opens the splash; LEAVE_FROM_END cancels a pending
	 * SHOW_JUNP_BTN; SHOW_JUNP_BTN reveals the enter button.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_THE_END://直接跳转
				wz_LogUtil.i(GuideFragment.class,"jump to SplashActivity");
				SharePreferenceUtils.getInstance(getActivity()).saveIsFirst(
						false);
				startActivity(new Intent(getActivity(), SplashActivity.class));
				// Finishing the host activity removes the guide from the back stack.
				getActivity().finish();
				break;

			case LEAVE_FROM_END:
				// Only a SHOW_JUNP_BTN still waiting in the queue is dropped; a button already
				// shown stays visible.
				handler.removeMessages(SHOW_JUNP_BTN);
				break;

			case SHOW_JUNP_BTN:
				mOpenButton.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

	};

	private void initView() {
		m_obj_adapter = new Wz_myViewPagerAdapter(ids, m_obj_Layoutview,
				getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.guide, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		m_obj_Layoutview = view;
		m_obj_viewPager = (ViewPager) view.findViewById(R.id.id_guide_viewpager);
		initView();
		m_obj_viewPager.setAdapter(m_obj_adapter);
		m_obj_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The index is wrapped by the image count, e.g. position 5 with three images gives
				// 5 % 3 = 2, the last image.
				int pos = position % ids.length;
				((Wz_myViewPagerAdapter) m_obj_adapter).moveCursorTo(pos);
				wz_LogUtil.i(GuideFragment.class, "pos = " + pos);
				wz_LogUtil.i(GuideFragment.class, "ids.length = " + ids.length);

				// Reaching the last image shows the button after BTN_DELAYED_TIME ms; swiping
				// back within that time cancels the pending show.
				if (pos == (ids.length - 1)) {// 滑到最后一页时延迟显示跳转按钮
					handler.sendEmptyMessageDelayed(SHOW_JUNP_BTN,
							BTN_DELAYED_TIME);
				} else {
					// Repeated visits to the last page can queue several show messages, and
					// removeMessages clears all of them at once.
					handler.sendEmptyMessage(LEAVE_FROM_END);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		mOpenButton = (TextView) view.findViewById(R.id.open);
		mOpenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(TO_THE_END);
			}
		});

	}

	@Override
	public void requestData() {

	}
}
