/*
 * A LinearLayout that inflates loading_layout into itself and switches it between three states: a
 * progress bar with a loading message, a failure message without the bar, and hidden. Every
 * constructor runs initView, which inflates the layout, finds its container, progress bar and text
 * view, and then adds the inflated view to fill this layout. The show and dismiss methods only
 * change those children's visibility and text, so they rely on initView having already filled the
 * fields.
 */
package com.obvevex.mtia.base.view.weizhi.loadingUI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvevex.mtia.R;

/** 
 * ListView展示加载的UI
 */
public class wz_LoadingUI extends LinearLayout{
	
	private Context m_obj_context = null;
	
	private View m_obj_view = null;//inflate上下文对象
	
	private LinearLayout m_obj_linerLayout = null;//上下文容器
	private ProgressBar m_obj_ProgressBar = null;//加载中进度条
	private TextView m_obj_textView = null;//加载文字显示
	
	/**
	 * showLoading shows this text and showNoData shows m_str_noData.
	 */
	private String m_str_loadingText = "正在加载,请稍后...";//默认加载文字
	private String m_str_noData = "加载失败";
	
	public wz_LoadingUI(Context context) {
		super(context);
		initView(context);
	}

	public wz_LoadingUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		
	}

	@SuppressLint("NewApi")
	public wz_LoadingUI(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 显示加载界面
	 */
	public void showLoading() {
		// The container is made visible again because dismissLoadingUI hides it; without this
		// step, a loading call after a dismiss would show nothing.
		m_obj_linerLayout.setVisibility(View.VISIBLE);

		m_obj_ProgressBar.setVisibility(View.VISIBLE);

		m_obj_textView.setVisibility(View.VISIBLE);
		m_obj_textView.setText(m_str_loadingText);
	}
	
	/**
	 * 显示加载失败界面
	 */
	public void showNoData() {
		// Only the bar and the text change here. The container keeps its current visibility, so
		// after dismissLoadingUI this call shows nothing until showLoading runs.
		m_obj_ProgressBar.setVisibility(View.GONE);

		m_obj_textView.setVisibility(View.VISIBLE);
		m_obj_textView.setText(m_str_noData);
	}
	
	/**
	 * 隐藏加载界面
	 */
	public void dismissLoadingUI() {
		m_obj_linerLayout.setVisibility(View.GONE);
	}
	
	public void setView(int resId) {
		
	}
	
	/**
	 * 初始化页面
	 */
	private void initView(Context context) {
		Log.i("test", "wz_LoadingUI enter2");
		m_obj_context = context;
		// Inflating with a null root does not apply the layout's own root parameters; the view
		// gets the parameters passed to addView below instead.
		m_obj_view = LayoutInflater.from(m_obj_context).inflate(R.layout.loading_layout, null);
		measure(0, 0);
		
		initComponentId();
		
		// 第三个参数为权重
		addView(m_obj_view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}
	
	/**
	 * 初始化内部控件资源
	 */
	private void initComponentId() {
		// Each of these ids must exist in loading_layout; if one is missing, its field stays null
		// and the show methods then fail when they use it.
		m_obj_linerLayout = (LinearLayout)m_obj_view.findViewById(R.id.loadingLayout);
		m_obj_ProgressBar = (ProgressBar)m_obj_view.findViewById(R.id.loadingLayoutProgress);
		m_obj_textView = (TextView)m_obj_view.findViewById(R.id.loadingLayoutText);
	}
	
}
