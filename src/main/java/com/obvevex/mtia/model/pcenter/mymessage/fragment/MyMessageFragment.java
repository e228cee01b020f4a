/*
 * Hosts a two-page message screen: a ViewPager holding MyPutMsgFrament and MySystemMsgFrament
 * under a ScrollTabView, plus a header that switches between normal and edit mode. Header and
 * bottom-bar clicks don't touch the lists directly. Instead they go out as broadcasts carrying the
 * current page index in "pos", and a child list acts only on indexes matching its own. The tab
 * listener keeps pos up to date, so the order in which onInitViewPager adds the pages decides
 * which child answers which index.
 */
package com.obvevex.mtia.model.pcenter.mymessage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.util.tab.ScrollTabView;
import com.obvevex.mtia.util.tab.ScrollTabsAdapter;
import com.obvevex.mtia.util.tab.TabAdapter;

public class MyMessageFragment extends CommonFragment implements
		View.OnClickListener {

	private TabAdapter mTabAdapter;
	private ViewPager mViewPager;
	private ScrollTabView mTabView;

	private TextView chooseAll;
	private TextView editor, cancel;
	private ImageView back;

	private LinearLayout bottom;
	private TextView delete,title;
	
	private int pos = 0;
	private int oldPos = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pcenter_message,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onInitView(view);
	}

	/**
	 * Both children are created with the parent, so these same two instances go to the pager; put
	 * is added first and therefore sits at index 0.
	 */
	private MyPutMsgFrament put = new MyPutMsgFrament();
	private MySystemMsgFrament system = new MySystemMsgFrament();

	private void onInitView(View view) {

		
		chooseAll = (TextView) view.findViewById(R.id.mes_header_left_text);

		editor = (TextView) view.findViewById(R.id.mes_header_right_edit);
		cancel = (TextView) view.findViewById(R.id.mes_header_right_cancel);
		bottom = (LinearLayout) view.findViewById(R.id.bottom_linearLayout);
		delete = (TextView) view.findViewById(R.id.mes_delete);

		back = (ImageView) view.findViewById(R.id.mes_header_left_img);
		
		editor.setOnClickListener(this);
		chooseAll.setOnClickListener(this);
		cancel.setOnClickListener(this);
		delete.setOnClickListener(this);
		back.setOnClickListener(this);

		// ScrollTabView配置
		mViewPager = (ViewPager) view.findViewById(R.id.msg_viewpager);
		mTabView = (ScrollTabView) view.findViewById(R.id.msg_tab_container);
		onInitTabConfig();
		onInitViewPager();
	}

	/**
	 * 初始化ScrollTabsAdapter
	 */
	private void onInitTabConfig() {
		mTabAdapter = new ScrollTabsAdapter(getActivity());
		// Titles are added in the same order as the pages in onInitViewPager, so tab i labels page
		// i.
		mTabAdapter.add(getActivity().getString(R.string.message));
		mTabAdapter.add(getActivity().getString(R.string.system_msg));
		mTabView.setAdapter(mTabAdapter);
	}

	private void onInitViewPager() {
		com.obvevex.mtia.util.view.PagerAdapter pagerAdapter = new com.obvevex.mtia.util.view.PagerAdapter(
				getChildFragmentManager());
		pagerAdapter.addFragment(put);
		pagerAdapter.addFragment(system);
		mViewPager.setAdapter(pagerAdapter);
		mTabView.setViewPager(mViewPager);
		mTabView.setPositionChangedListener(new ScrollTabView.PositionChangedListener() {

			@Override
			public void pos(int position) {
				// Moving pos into oldPos before storing the new index lets the code below address
				// the page being left. For example, going from page 0 to page 1 sets oldPos to 0
				// and pos to 1.
				oldPos = pos;
				pos = position;
				Log.e("ccs", "pos = " + position + "  oldPso == " + oldPos);
				if (oldPos != pos) {
					// ISEDITOR is a static flag on each child class, so edit state is read without
					// holding a child instance. If either flag is set, a "hind_checkbox" aimed at
					// oldPos is sent and cancel() resets the header, so switching pages ends
					// editing.
					if (MyPutMsgFrament.ISEDITOR) {
						Intent hideIntent = new Intent("hind_checkbox");
						hideIntent.putExtra("pos", oldPos);
						getActivity().sendBroadcast(hideIntent);
						MyMessageFragment.this.cancel();
					}
					if (MySystemMsgFrament.ISEDITOR) {
						Intent hideIntent = new Intent("hind_checkbox");
						hideIntent.putExtra("pos", oldPos);
						getActivity().sendBroadcast(hideIntent);
						MyMessageFragment.this.cancel();
					}
				}

			}
		});
	}

    @Override 
    public void onSaveInstanceState(Bundle outState ) { 
    		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
    super.onSaveInstanceState(outState); 
    } 
	
	@Override
	public void requestData() {

	}

	// 广播发送指令，对adapter进行操作
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.mes_header_left_img:// 返回上一页
			getActivity().finish();
			break;
		case R.id.mes_header_left_text:// 全选
			Intent chooseAllIntent = new Intent("choose_all");
			// Every broadcast sent here carries pos, so only the list whose index matches the
			// visible page reacts.
			chooseAllIntent.putExtra("pos", pos);
			getActivity().sendBroadcast(chooseAllIntent);
			break;

		case R.id.mes_header_right_edit:// 显示复选框
			// 发送广播：选择消息进行编辑

			intent = new Intent("show_checkbox");
			intent.putExtra("pos", pos);
			getActivity().sendBroadcast(intent);

			// Edit mode hides back and edit and shows select-all, cancel and the bottom delete
			// bar; cancel() reverses exactly these five views.
			back.setVisibility(View.GONE);
			editor.setVisibility(View.GONE);// 编辑按钮消失
			chooseAll.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			bottom.setVisibility(View.VISIBLE);
			break;
		case R.id.mes_header_right_cancel:// 完成编辑

			Intent hideIntent = new Intent("hind_checkbox");
			hideIntent.putExtra("pos", pos);
			getActivity().sendBroadcast(hideIntent);

			cancel();
			break;
		case R.id.mes_delete:// 删除消息

			Intent deleteIntent = new Intent("delete_message");
			deleteIntent.putExtra("pos", pos);
			getActivity().sendBroadcast(deleteIntent);
			// 退出编辑：列表随表头一起隐藏复选框
			Intent hideAfterDeleteIntent = new Intent("hind_checkbox");
			hideAfterDeleteIntent.putExtra("pos", pos);
			getActivity().sendBroadcast(hideAfterDeleteIntent);

			cancel();
			break;

		default:
			break;
		}
	}

	public void cancel() {
		editor.setVisibility(View.VISIBLE);// 编辑按钮显示
		back.setVisibility(View.VISIBLE);
		chooseAll.setVisibility(View.GONE);
		cancel.setVisibility(View.GONE);
		bottom.setVisibility(View.GONE);
	}
}
