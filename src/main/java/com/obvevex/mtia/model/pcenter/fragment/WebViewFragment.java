/*
 * Shows one of three fixed web pages in a WebView. The page is chosen by the "flag" int extra of
 * the hosting activity's intent, which onCreate reads before the view exists so that initHeader
 * and initView can both branch on it. Page start and finish events are relayed to the inherited
 * mLoadHandler. The text size comes from a stored font-size preference, and the WebView is
 * destroyed together with the view.
 */
package com.obvevex.mtia.model.pcenter.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.SharePreferenceUtils;

public class WebViewFragment extends CommonFragment {

	private int mFlag;
	private WebView mWebView;
	int font_size;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra falls back to FLAG_ABOUT. A value matching none of the three flags
		// leaves the title unset and loads no page.
		mFlag = getActivity().getIntent().getIntExtra("flag", Constant.FLAG_ABOUT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pcenter_about, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(mWebView != null){
			// The WebView belongs to the view hierarchy that is going away, so it is released
			// here. onViewCreated assigns a new one if the view is recreated.
			mWebView.destroy();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader();
		initView(view);
	}

	private void initHeader() {
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		if(mFlag == Constant.FLAG_ABOUT){
			setTitleText(R.string.about);
		} else if(mFlag == Constant.FLAG_HELPE){
			setTitleText(R.string.help);
		} else if(mFlag == Constant.FLAG_REGISTER_XIEYI){
			setTitleText(R.string.xieyi);
		}
	}

	private void initView(View view) {
		startReqTask(this);
		mWebView = (WebView) view.findViewById(R.id.webview);
		
		// The client is set before loadUrl so that the first page's onPageStarted already reaches
		// the handler.
		mWebView.setWebViewClient(getClient());
		  WebSettings mSettings = mWebView.getSettings();
	        mSettings.setUseWideViewPort(true); // 设置webview推荐使用的窗口
	        mSettings.setJavaScriptEnabled(true); // 启用JS脚本
	        mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 设置布局显示方式
		if(mFlag == Constant.FLAG_ABOUT){
			mWebView.loadUrl("http://api.portal.example/common/gywm");
		} else if(mFlag == Constant.FLAG_HELPE){
			mWebView.loadUrl("http://api.portal.example/common/bzsm");
		} else if(mFlag == Constant.FLAG_REGISTER_XIEYI){
			mWebView.loadUrl("http://api.portal.example/common/yhxy");
		}
		font_size = SharePreferenceUtils.getInstance(getActivity()).getFontSize();
		
		// Maps the stored preference 0, 1, 2 and 3 to SMALLER, NORMAL, LARGER and LARGEST. Any
		// other value, such as 4 or -1, leaves the WebView's default text size.
		switch (font_size) {
		case 0:
			mSettings.setTextSize(WebSettings.TextSize.SMALLER);
			break;
		case 1:

			mSettings.setTextSize(WebSettings.TextSize.NORMAL);
			break;

		case 2:

			mSettings.setTextSize(WebSettings.TextSize.LARGER);
			break;
		case 3:

			mSettings.setTextSize(WebSettings.TextSize.LARGEST);
			break;

		}
	} 

	private WebViewClient getClient(){
		return new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Removing a pending message with the same code before sending keeps at most one
				// queued, so repeated page starts such as redirects don't pile up.
				mLoadHandler.removeMessages(Constant.NET_LOAD);
				mLoadHandler.sendEmptyMessage(Constant.NET_LOAD);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mLoadHandler.removeMessages(Constant.NET_SUCCESS);
				mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
				super.onPageFinished(view, url);
			}
			
		};
	}
	
	@Override
	public void requestData() {
		
	}

}
