/*
 * Answers PullToRefreshLayout's refresh and load-more callbacks. Each callback creates a Handler
 * that holds that layout, runs the registered logic if any, and queues a success message for two
 * seconds later. onRefreshRes and onLoadMoreRes let the caller post a result sooner to the newest
 * handler of that kind. The handler turns a message into refreshFinish or loadmoreFinish, passing
 * 0 for success and 1 for error.
 */
package com.obvevex.mtia.base.view.weizhi.refreshUI;

import android.os.Handler;
import android.os.Message;

import com.obvevex.mtia.base.view.weizhi.Util.wz_LogUtil;

//定制下拉刷新的监听器
public class MyListener implements PullToRefreshLayout.OnRefreshListener {
	private Handler 	m_obj_down_handler 	= null;
	private Handler		m_obj_up_handler	= null;
	/**
	 * Message codes: success becomes finish state 0 and error becomes 1.
	 */
	private final int success = 0;
	private final int error = 1;
	private ILogicModel.refresh 	m_obj_refreshLogic	= null;
	private ILogicModel.loadMore	m_obj_loadMoreLogic	= null;
	
	/**
	 * 操作结果
	 */
	public static enum RESULT{
		RESULT_UNKOWN,
		RESULT_SUCCESS,
			
		RESULT_ERROR
	}

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		m_obj_down_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case success:
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(0);
					break;
				case error:
					pullToRefreshLayout.refreshFinish(1);
					break;
					default:
						break;
				}
			}
		};
		
		if(m_obj_refreshLogic != null) {
			m_obj_refreshLogic.refreshLogic();
		}
		
		wz_LogUtil.i(MyListener.class,"上拉刷新");
		//发送延迟消息
		m_obj_down_handler.sendEmptyMessageDelayed(success, 2000);
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		m_obj_up_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case success:
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(0);
					break;
				case error:
					pullToRefreshLayout.loadmoreFinish(1);
					break;
				
					default:
						break;
				}
			}
		};
		if(m_obj_loadMoreLogic != null) {
			m_obj_loadMoreLogic.loadMoreLogic();
		}

		wz_LogUtil.i(MyListener.class, "下拉加载");
		// 发送延迟消息
		m_obj_up_handler.sendEmptyMessageDelayed(success, 2000);
	}
	
	/**
	 * 在REST结束之后为刷新的droplist指定成功失败的标识
	 * @param state
	 */
	public void onRefreshRes(RESULT state) {
		// RESULT_UNKOWN sets neither code and leaves what at its default of 0, which equals
		// success.
		Message msg = new Message();
		if(state == RESULT.RESULT_SUCCESS) {
			msg.what = success;
		} else if(state == RESULT.RESULT_ERROR){
			msg.what = error;
		}
		
		// Before the first onRefresh there is no handler, so the result is dropped.
		if(m_obj_down_handler != null) {
			m_obj_down_handler.sendMessage(msg);
		}
	}
	
	/**
	 * 在REST结束之后为加载更多的droplist指定成功失败的标识
	 * @param state
	 */
	public void onLoadMoreRes(RESULT state) {
		Message msg = new Message();
		if(state == RESULT.RESULT_SUCCESS) {
			msg.what = success;
		} else if(state == RESULT.RESULT_ERROR){
			msg.what = error;
		}
		
		// Before the first onLoadMore the result is dropped in the same way.
		if(m_obj_up_handler != null) {
			m_obj_up_handler.sendMessage(msg);
		}
	}
	
	/**
	 * 注册刷新事件
	 * @param lister
	 */
	public MyListener registerFreshLogic(ILogicModel.refresh lister) {
		m_obj_refreshLogic = lister;
		return this;
	}
	
	/**
	 * 注册加载更多事件
	 * @param lister
	 */
	public MyListener registerLoadMoreLogic(ILogicModel.loadMore lister) {
		m_obj_loadMoreLogic = lister;
		return this;
	}
}
