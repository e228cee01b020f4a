/*
 * Acts as one process-wide hub that passes product, area-picker and order events between parts of
 * the app that hold no references to each other. A screen registers a listener of the matching
 * interface, other code calls the matching notify method with the product, area or order, and
 * every listener of that kind registered at that moment is called with it. The shared state is
 * seven separate lists, one per listener interface, held by the instance that the first call to
 * newManagerListener creates. The lists keep strong references until a listener is unregistered,
 * so an owner that goes away should unregister first.
 */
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
	 * Holds the one instance handed out by newManagerListener; lock is used only to guard its
	 * creation.
	 */
	private static ManagerListener mListener = null;
	private static Object lock = new Object();

	/**
	 * Each list keeps listeners in registration order with no duplicates; membership checks use
	 * equals, so two distinct objects that are equal count as one listener.
	 */
	private List<productCollectListener> mproductCollectListener = new ArrayList<productCollectListener>();
	private List<spinnerClickListener> mSpinnerClickListener = new ArrayList<spinnerClickListener>();
	private List<OrderCancelListener> mCancelListeners = new ArrayList<OrderCancelListener>();
	private List<OrderConfirmListener> mConfirmListeners = new ArrayList<OrderConfirmListener>();
	private List<OrderPayListener> mPayListeners = new ArrayList<OrderPayListener>();
	private List<OrderRateListener> mRateListeners = new ArrayList<OrderRateListener>();
	private List<OrderDeleteListener> mDeleteListeners = new ArrayList<OrderDeleteListener>();
	
	/**
	 * Private so that newManagerListener is the only way to obtain the instance.
	 */
	private ManagerListener(){
		
	}
	
	public static ManagerListener newManagerListener(){
		
		// The outer check skips the lock once the instance exists; the inner check stops a second
		// thread that also saw null from building another instance after the first has finished.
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
		// Registering the same listener again is a no-op, so it is still called once per event;
		// contains is a linear scan over the list.
		if(!mproductCollectListener.contains(collectListener)){
			mproductCollectListener.add(collectListener);
		}
	};
	public void onUnRegisterproductCollectListener(productCollectListener collectListener){
		// Unregistering a listener that was never added, or was already removed, does nothing.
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
	 * Listeners are called in registration order on the caller's thread. Each notify walks a copy
	 * of the list, so a listener may unregister itself during the call.
	 */
	public void notifyproductCollectListener(Product product){
		// A listener registered while this loop runs is not called for the current event, since
		// only the copy taken here is walked.
		List<productCollectListener> listeners = new ArrayList<productCollectListener>(mproductCollectListener);
		int size = listeners.size();
		// If a listener throws, the exception leaves this method and listeners later in the list
		// do not receive the event.
		for(int i = 0;i < size;i++){
			listeners.get(i).onproductCollectNotify(product);
		}
	}
	public void notifyproductCancelListener(Product product){
		// Cancel notifications go to the same list as collect notifications, so one registration
		// receives both kinds of product event.
		List<productCollectListener> listeners = new ArrayList<productCollectListener>(mproductCollectListener);
		int size = listeners.size();
		for(int i = 0;i < size;i++){
			listeners.get(i).onproductCancelNotify(product);
		}
	}
	public void notifySpinnerClickListener(Area area,int flag){
		List<spinnerClickListener> listeners = new ArrayList<spinnerClickListener>(mSpinnerClickListener);
		int size = listeners.size();
		for(int i = 0;i < size;i++){
			// area and flag are passed through unchanged; this class gives flag no meaning of its
			// own.
			listeners.get(i).onClickNotify(area,flag);
		}
	}

	/**
	 * The order notifiers below each snapshot their own list and hand the same Order object to
	 * every listener in turn, so a change one listener makes to it is seen by the next.
	 */
	public void notifyOrderCancelListener(Order order){
		List<OrderCancelListener> listeners = new ArrayList<OrderCancelListener>(mCancelListeners);
		int size = listeners.size();
		for(int i = 0;i < size;i++){
			listeners.get(i).onOrderCancelNotify(order);
		}
	}
	
	public void notifyOrderConfirmListener(Order order){
		List<OrderConfirmListener> listeners = new ArrayList<OrderConfirmListener>(mConfirmListeners);
		int size = listeners.size();
		for(int i = 0;i < size;i++){
			listeners.get(i).onOrderConfirmNotify(order);
		}
	}
	
	public void notifyOrderPayListener(Order order){
		List<OrderPayListener> listeners = new ArrayList<OrderPayListener>(mPayListeners);
		int size = listeners.size();
		for(int i = 0;i < size;i++){
			listeners.get(i).onOrderPayNotify(order);
		}
	}
	
	public void notifyOrderRateListener(Order order){
		List<OrderRateListener> listeners = new ArrayList<OrderRateListener>(mRateListeners);
		int size = listeners.size();
		for(int i = 0;i < size;i++){
			listeners.get(i).onOrderRateNotify(order);
		}
	}
	
	public void notifyOrderDeleteListener(Order order){
		List<OrderDeleteListener> listeners = new ArrayList<OrderDeleteListener>(mDeleteListeners);
		int size = listeners.size();
		for(int i = 0;i < size;i++){
			listeners.get(i).onOrderDeleteNotify(order);
		}
	}
	/**
	 * Implementors must handle both the collect and the cancel callback, since both are delivered
	 * through this one interface.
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
