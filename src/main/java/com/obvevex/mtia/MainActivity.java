/*
 * Hosts a bottom tab bar of four tabs, each showing its own activity inside the TabHost. onCreate
 * registers with OnShopCarLisManager, builds the tabs and starts a WiFi-only Umeng update check,
 * and onDestroy unregisters. initTabHost runs again from onLoginedReLoad, clearing and re-adding
 * all tabs so that the TAB_WEIBO label follows the saved user's type. Each tab change and each
 * rebuild restyles the tab backgrounds through updateTab.
 */
package com.obvevex.mtia;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.obvevex.mtia.bean.UserInfo;
import com.obvevex.mtia.bizz.shopcar.OnShopCarLisManager;
import com.obvevex.mtia.model.ask.activities.AskHomeActivity;
import com.obvevex.mtia.model.goods.activities.IAListActivity;
import com.obvevex.mtia.model.home.activities.HomeActivity;
import com.obvevex.mtia.model.msg.activities.NewsHomeActivity;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.obvevex.mtia.util.interfaces.OnReLoginSuccessListener;
import com.umeng.update.UmengUpdateAgent;

/**
 * 主界面
 */
public class MainActivity extends TabActivity implements TabHost.OnTabChangeListener, OnReLoginSuccessListener {

	private TabHost mTabHost;

	/**
	 * 首页
	 */
	public static final String TAB_EDUCATION = "tab_edu";
	/**
	 * 商城
	 */
	private static final String TAB_MALL = "tab_mall";
	/**
	 * 问答
	 */
	public static final String TAB_WEIBO = "tab_weibo";
	/**
	 * 我的
	 */
	private static final String TAB_PCENTER = "tab_pcenter";

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 注册获取购物车数量接口
		 */
		OnShopCarLisManager.getShopCarLisManager().onRegisterShopCarListener(this);
		// mContext must be set before initTabHost runs, because the tab indicators are inflated
		// from it and the saved user is read through it.
		mContext = this;
		setContentView(R.layout.activity_main);
		initTabHost();

		//设置仅在WiFi联网的情况下自动更新
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.update(this);
	}

	@SuppressWarnings("deprecation")
	private void initTabHost() {
		mTabHost = getTabHost();
		// Removes tabs from an earlier run, so onLoginedReLoad ends with four tabs instead of
		// eight.
		mTabHost.clearAllTabs();
		mTabHost.setOnTabChangedListener(this);

		// Needed before addTab because each tab's content is an Intent, which TabHost starts
		// through this activity manager.
		mTabHost.setup(getLocalActivityManager());
		// 添加首页tab
		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_EDUCATION)
				.setIndicator(
						getMenuItem(R.drawable.ic_tab_home, getString(R.string.home_tab)))
						.setContent(new Intent(this, HomeActivity.class)));
		// 添加商城tab
		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_MALL)
				.setIndicator(
						getMenuItem(R.drawable.ic_tab_mall, getString(R.string.home_mall_tab)))
						.setContent(new Intent(this, IAListActivity.class)));

		// The TAB_WEIBO label depends on the stored user: a type equal to Constant.USER_TYPE_0, or
		// no saved user, gives home_shopcar_tab, and any other type gives home_shopcar_tab2. All
		// three branches open AskHomeActivity.
		UserInfo user = SharePreferenceUtils.getInstance(mContext).getUserInfo();
		// 添加问答tab
		if (user != null) {
			if (user.getType().equals(Constant.USER_TYPE_0)) {
				// 提问者
				mTabHost.addTab(mTabHost
						.newTabSpec(TAB_WEIBO)
						.setIndicator(getMenuItem(R.drawable.ic_tab_shopcar, getString(R.string.home_shopcar_tab)))
						.setContent(new Intent(this, AskHomeActivity.class)));
			} else {
				// 回复者
				mTabHost.addTab(mTabHost
						.newTabSpec(TAB_WEIBO)
						.setIndicator(getMenuItem(R.drawable.ic_tab_shopcar, getString(R.string.home_shopcar_tab2)))
						.setContent(new Intent(this, AskHomeActivity.class)));
			}
		} else {
			// 未登陆用户
			mTabHost.addTab(mTabHost
					.newTabSpec(TAB_WEIBO)
					.setIndicator(getMenuItem(R.drawable.ic_tab_shopcar, getString(R.string.home_shopcar_tab)))
					.setContent(new Intent(this, AskHomeActivity.class)));
		}

		// 添加我的tab
		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_PCENTER)
				.setIndicator(
						getMenuItem(R.drawable.ic_tab_pcenter, getString(R.string.home_pcenter_tab)))
						.setContent(new Intent(this, NewsHomeActivity.class)));

		// The order of addTab calls fixes the indexes: 0 TAB_EDUCATION, 1 TAB_MALL, 2 TAB_WEIBO, 3
		// TAB_PCENTER, so this selects TAB_EDUCATION.
		mTabHost.setCurrentTab(0);
		// Styles every tab directly now that all four exist, instead of relying on setCurrentTab
		// to fire onTabChanged.
		updateTab();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		OnShopCarLisManager.getShopCarLisManager().onUnRegisterShopCarListener(this);
		super.onDestroy();
	}

	private View getMenuItem(int imgID, String text) {
		// Inflated fresh on each call, because each tab needs its own indicator view.
		LinearLayout ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.tab_item, null);
		ImageView imgView = (ImageView) ll.findViewById(R.id.item_icon);
		imgView.setImageDrawable(getResources().getDrawable(imgID));

		TextView textView = (TextView) ll.findViewById(R.id.item_issuser);
		textView.setText(text);
		return ll;
	}

	@SuppressWarnings("deprecation")
	private void updateTab() {
		// 修改Tab样式
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			View view = mTabHost.getTabWidget().getChildAt(i);
			if (mTabHost.getCurrentTab() == i) {
				view.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.main_bottom_pressed));
			} else {
				if (i == mTabHost.getTabWidget().getChildCount() - 1) {
					view.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.main_bottom_nol_last));
				} else {
					view.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.main_bottom_nol));
				}

			}
		}

	}

	@Override
	public void onTabChanged(String tabId) {
		// Restyles on every switch, because updateTab reads the new current tab.
		updateTab();
	}

	@Override
	public void onLoginedReLoad() {
		// Rebuilds all tabs so the question tab matches the newly logged-in user's type; the old
		// tab activities are dropped so that each page is built again for the new user.
		getLocalActivityManager().removeAllActivities();
		initTabHost(); // 重新定义TabHost
	}

}
