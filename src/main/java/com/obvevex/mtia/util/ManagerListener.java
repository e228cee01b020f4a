package com.obvevex.mtia.util;

import com.renrezo.bean.Area;
import com.obvevex.mtia.bean.Order;
import com.obvevex.mtia.bean.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理监听
 * 
 */
public class ManagerListener{

	/**
	 * Single shared instance, created lazily by newManagerListener; the constructor is private so
	 * no other instance can exist.
	 */
	private static ManagerListener mListener = null;
	private static Object lock = new Object();

	/**
	 * Each event kind keeps its own list; a listener registered for one kind is never called for
	 * another.
	 */
	private List<productCollectListener> mproductCollectListener = new ArrayList<productCollectListener>();
	private List<spinnerClickListener> mSpinnerClickListener = new ArrayList<spinnerClickListener>();
	private List<OrderCancelListener> mCancelListeners = new ArrayList<OrderCancelListener>();
	private List<OrderConfirmListener> mConfirmListeners = new ArrayList<OrderConfirmListener>();
	private List<OrderPayListener> mPayListeners = new ArrayList<OrderPayListener>();
	private List<OrderRateListener> mRateListeners = new ArrayList<OrderRateListener>();
	private List<OrderDeleteListener> mDeleteListeners = new ArrayList<OrderDeleteListener>();
	
	private ManagerListener(){
		
	}
	
	public static ManagerListener newManagerListener(){
		
		// Double-checked creation: the outer test skips the lock once the instance exists, the
		// inner test stops two threads that both saw null from each building one. The field is not
		// volatile.
		if(mListener == null){
			synchronized (lock){
				if(mListener == null){
					mListener = new ManagerListener();
				}
			}
		}
		
		return mListener;
	}
	//被收藏的商品的监听
	public void onRegisterproductCollectListener(productCollectListener collectListener){
		// Registering the same listener twice is ignored, so each notify calls it at most once;
		// equality is whatever the listener's equals says.
		if(!mproductCollectListener.contains(collectListener)){
			mproductCollectListener.add(collectListener);
		}
	};
	public void onUnRegisterproductCollectListener(productCollectListener collectListener){
		// Unregistering a listener that was never added does nothing and throws nothing.
		if(mproductCollectListener.contains(collectListener)){
			mproductCollectListener.remove(collectListener);
		}
	}
	
	public void onRegisterSpinnerClickListener(spinnerClickListener spinnerClickListener){
		if(!mSpinnerClickListener.contains(spinnerClickListener)){
			mSpinnerClickListener.add(spinnerClickListener);
		}
	}
	public void onUnRegisterSpinnerClickListener(spinnerClickListener spinnerClickListener){
		if(mSpinnerClickListener.contains(spinnerClickListener)){
			mSpinnerClickListener.remove(spinnerClickListener);
		}
	}

	public void onRegisterOrderRateListener(OrderRateListener orderRateListener){
		if(!mRateListeners.contains(orderRateListener)){
			mRateListeners.add(orderRateListener);
		}
	}
	public void onUnRegisterOrderRateListener(OrderRateListener orderRateListener){
		if(mRateListeners.contains(orderRateListener)){
			mRateListeners.remove(orderRateListener);
		}
	}
	public void onRegisterOrderConfirmListener(OrderConfirmListener orderConfirmListener){
		if(!mConfirmListeners.contains(orderConfirmListener)){
			mConfirmListeners.add(orderConfirmListener);
		}
	}
	public void onUnRegisterOrderConfirmListener(OrderConfirmListener orderConfirmListener){
		if(mConfirmListeners.contains(orderConfirmListener)){
			mConfirmListeners.remove(orderConfirmListener);
		}
	}
	
	public void onRegisterOrderCancelListener(OrderCancelListener orderCancelListener){
		if(!mCancelListeners.contains(orderCancelListener)){
			mCancelListeners.add(orderCancelListener);
		}
	}
	public void onUnRegisterOrderCancelListener(OrderCancelListener orderCancelListener){
		if(mCancelListeners.contains(orderCancelListener)){
			mCancelListeners.remove(orderCancelListener);
		}
	}
	
	public void onRegisterOrderPayListener(OrderPayListener orderPayListener){
		if(!mPayListeners.contains(orderPayListener)){
			mPayListeners.add(orderPayListener);
		}
	}
	public void onUnRegisterOrderPayListener(OrderPayListener orderPayListener){
		if(mPayListeners.contains(orderPayListener)){
			mPayListeners.remove(orderPayListener);
		}
	}
	
	public void onRegisterOrderDeleteListener(OrderDeleteListener orderDeleteListener){
		if(!mDeleteListeners.contains(orderDeleteListener)){
			mDeleteListeners.add(orderDeleteListener);
		}
	}
	public void onUnRegisterOrderDeleteListener(OrderDeleteListener orderDeleteListener){
		if(mDeleteListeners.contains(orderDeleteListener)){
			mDeleteListeners.remove(orderDeleteListener);
		}
	}

	/**
	 * Listeners are called in registration order on the caller's thread. The size is read once, so
	 * a listener that unregisters itself during the call shrinks the list under the loop and a
	 * later get can run past the end.
	 */
	public void notifyproductCollectListener(Product product){
		int size = mproductCollectListener.size();
		for(int i = 0;i < size;i++){
			mproductCollectListener.get(i).onproductCollectNotify(product);
		}
	}
	/**
	 * Uses the same list as the collect notice: every productCollectListener gets both collect and
	 * cancel events.
	 */
	public void notifyproductCancelListener(Product product){
		int size = mproductCollectListener.size();
		for(int i = 0;i < size;i++){
			mproductCollectListener.get(i).onproductCancelNotify(product);
		}
	}
	/**
	 * The flag is passed through unchanged; its meaning is left to the listeners.
	 */
	public void notifySpinnerClickListener(Area area,int flag){
		int size = mSpinnerClickListener.size();
		for(int i = 0;i < size;i++){
			mSpinnerClickListener.get(i).onClickNotify(area,flag);
		}
	}

	public void notifyOrderCancelListener(Order order){
		int size = mCancelListeners.size();
		for(int i = 0;i < size;i++){
			mCancelListeners.get(i).onOrderCancelNotify(order);
		}
	}
	
	public void notifyOrderConfirmListener(Order order){
		int size = mConfirmListeners.size();
		for(int i = 0;i < size;i++){
			mConfirmListeners.get(i).onOrderConfirmNotify(order);
		}
	}
	
	public void notifyOrderPayListener(Order order){
		int size = mPayListeners.size();
		for(int i = 0;i < size;i++){
			mPayListeners.get(i).onOrderPayNotify(order);
		}
	}
	
	public void notifyOrderRateListener(Order order){
		int size = mRateListeners.size();
		for(int i = 0;i < size;i++){
			mRateListeners.get(i).onOrderRateNotify(order);
		}
	}
	
	public void notifyOrderDeleteListener(Order order){
		int size = mDeleteListeners.size();
		for(int i = 0;i < size;i++){
			mDeleteListeners.get(i).onOrderDeleteNotify(order);
		}
	}
	/**
	 * Implementers must handle both callbacks, since collect and cancel share one registration.
	 */
	public interface productCollectListener{
		void onproductCollectNotify(Product product);
		void onproductCancelNotify(Product product);
	}
	public interface spinnerClickListener{
		void onClickNotify(Area area,int flag);
	}
	public interface OrderCancelListener{
		void onOrderCancelNotify(Order order);
	}
	
	public interface OrderConfirmListener{
		void onOrderConfirmNotify(Order order);
	}
	
	public interface OrderPayListener{
		void onOrderPayNotify(Order order);
	}
	
	public interface OrderRateListener{
		void onOrderRateNotify(Order order);
	}
	
	public interface OrderDeleteListener{
		void onOrderDeleteNotify(Order order);
	}
}
