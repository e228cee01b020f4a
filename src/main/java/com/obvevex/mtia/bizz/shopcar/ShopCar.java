/*
 * Keeps one process-wide shopping cart, delegating the product and store lists, totals and amount
 * sums to a ShopCarImpl and adding check-box logic on top. Product and store check flags are kept
 * in step: a store counts as checked when every product with its store name is checked. Changes
 * made by updateproduct, setProductCheck and setStoreChecked are broadcast through
 * OnShopCarLisManager with a null bundle. Saved cart rows are read back through a
 * ShopCarDbAdapter, and removed through it when checked items are deleted.
 */
package com.obvevex.mtia.bizz.shopcar;

import android.content.Context;

import com.renrezo.base.database.DbAdapter;
import com.renrezo.base.database.Persistence;
import com.obvevex.mtia.bean.Product;
import com.obvevex.mtia.bean.ProductStore;

import java.util.ArrayList;
import java.util.List;

public class ShopCar {
    private static ShopCar mShopCar;
	private ShopCarImpl mShopCarImpl;
	private static Object lock=new Object();
	private ShopCar(){
		mShopCarImpl =new ShopCarImpl();
	}
	/**
	 * Creates the single instance lazily; the second null check inside the lock stops two threads
	 * that both saw null from each building a cart.
	 */
	public static ShopCar getShopCar(){
		if(mShopCar==null)
        synchronized (lock) {
			if(mShopCar==null){
				mShopCar=new ShopCar();
			}
		}
		return mShopCar;
	}
	public void setShopproductList(List<Product> productList) {
		mShopCarImpl.setmproductLists(productList);
	}

	public void setShopproductCategories(List<ProductStore> productCategories) {
		mShopCarImpl.setmStoreList(productCategories);
	}
	/**
	 * Reads every saved cart row, casts each one to Product, and merges it through
	 * setLocalCartProduct with isAddNum true; no listener is notified.
	 */
	public void getDbShopProList(Context context){
		DbAdapter adapter=new ShopCarDbAdapter(context);
		List<Persistence> list=adapter.getDataList();
		for (Persistence persistence : list) {
			Product product=(Product) persistence;
			setLocalCartProduct(product, true);
		}
		
	}
	public void emptyproductes() {
		mShopCarImpl.emptyproductes();
	}
	public void emptyproductes(Context context) {
		mShopCarImpl.emptyproductes(context);
	}
	/**
	 * updateStore runs in both cases, but updateproduct is also called on the impl only when
	 * addProduct returns false; listeners are notified either way.
	 */
	public void updateproduct(boolean isFromShopCar, Product mproduct,
			boolean isAddNum) {
		boolean isAddSuccess=mShopCarImpl.addProduct(mproduct);
		mShopCarImpl.updateStore(isFromShopCar,mproduct,isAddNum);
        if(isAddSuccess){
        	OnShopCarLisManager.getShopCarLisManager().onNotifyShopCarChange(null);
        }else {
        	mShopCarImpl.updateproduct(isFromShopCar,mproduct,isAddNum);
        	OnShopCarLisManager.getShopCarLisManager().onNotifyShopCarChange(null);
		}
		
	}
	public void setProductCheck(Product product,int clickPosition) {
		List<Product> productes=mShopCarImpl.getmproductLists();
		// Acts only when the product is in the cart and its first matching index equals
		// clickPosition; otherwise nothing changes and no listener is notified.
		if(productes.contains(product)&&productes.indexOf(product)==clickPosition){
			 Product cartProduct =productes.get(productes.indexOf(product));
			 cartProduct.setmIsCheck(!cartProduct.ismIsCheck());
			 mShopCarImpl.getmproductLists().set(productes.indexOf(cartProduct), cartProduct);
			 
			 // A probe store carrying only the product's store name is used for the
			 // contains/indexOf lookup of the cart's store.
			 ProductStore productStore=new ProductStore();
			 productStore.setmName(cartProduct.getmBelongStore());
			 if(getShopproductStore()!=null&&getShopproductStore().contains(productStore)){
				  int index=getShopproductStore().indexOf(productStore);
				  ProductStore cartStore=getShopproductStore().get(index);
				  boolean storeCheck=cartStore.ismIsCheck();
		 		 // Both branches leave the store checked exactly when every product of that store
		 		 // is checked. For example, with A checked and B unchecked on an unchecked store,
		 		 // toggling B leaves no unchecked product, so the store becomes checked. A store
		 		 // with no matching product ends up checked.
		 		 if(storeCheck){
		 			 boolean isHasCheckPro=false;
		 			 boolean isHasNoCheckPro=false;
		 			 for (Product pro : getShopproductList()) {
		 				if(pro.getmBelongStore().equals(cartStore.getmName())){
		 					if(!pro.ismIsCheck()){
		 						isHasNoCheckPro=true;
		 					}else if(pro.ismIsCheck()){
		 						isHasCheckPro=true;
		 					}
		 				}
		 			}
		 			 if(isHasCheckPro&&isHasNoCheckPro)storeCheck=false;
		 			 if(isHasNoCheckPro) storeCheck=false;
		 		 }else {
		 			 storeCheck=true;
		 			  for (Product pro : getShopproductList()) {
				 				if(pro.getmBelongStore().equals(cartStore.getmName())){
				 					if(!pro.ismIsCheck())storeCheck=false;
				 				}
				 			}
				}
		 		 cartStore.setmIsCheck(storeCheck);
				 getShopproductStore().set(index,cartStore);
			 }
			OnShopCarLisManager.getShopCarLisManager().onNotifyShopCarChange(null);
		}
		
	}
	public void setStoreChecked(String mBelongStore,boolean isCheck) {
		// A null store name selects or clears everything: all products and all stores take
		// isCheck.
		if(mBelongStore==null){
		    for (Product pro : getShopproductList()) {				
		    	pro.setmIsCheck(isCheck);				
			}
		    for (ProductStore store : getShopproductStore()) {				
		    	store.setmIsCheck(isCheck);
			}
		}else {
			ProductStore store=new ProductStore();
			store.setmName(mBelongStore);
			if(getShopproductStore().contains(store)){
				 int storeIndex=getShopproductStore().indexOf(store);
				 ProductStore cartStore=getShopproductStore().get(storeIndex);
				 // The store's current flag is inverted and then copied to each product with the
				 // same store name; an unknown store name changes nothing, but listeners are still
				 // notified.
				 cartStore.setmIsCheck(!cartStore.ismIsCheck());
				 for (Product pro : getShopproductList()) {		
							if(pro.getmBelongStore().equals(mBelongStore)){
							   pro.setmIsCheck(cartStore.ismIsCheck());
							}
				    }
			}	
		}
		OnShopCarLisManager.getShopCarLisManager().onNotifyShopCarChange(null);
	}
	/**
	 * True only when every store is checked, so an empty store list gives true, while a null list
	 * gives false.
	 */
	public boolean getTotalCheckBox(){
		if(getShopproductStore()!=null){
			boolean isCheckBox=true;
			for (ProductStore store : getShopproductStore()) {
				if(!store.ismIsCheck())isCheckBox=false;
			}
			return isCheckBox;
		}else {
			return false;
		}
	}
	public double getTotalPrice(){
		return mShopCarImpl.getTotalPrice();
	}
	public List<Product> getShopproductList(){
		return mShopCarImpl.getShopproductList();
	}
	public List<ProductStore> getShopproductStore(){
		return mShopCarImpl.getproductStores();
	}
	
	public ArrayList<Product> getCheckShopproductList(){
		ArrayList<Product> list=new ArrayList<Product>();
		if(mShopCarImpl.getShopproductList()!=null){
	        for (Product product : mShopCarImpl.getShopproductList()) {
				if(product.ismIsCheck()){
					list.add(product);
				}
			}
	        return list;
		}else {
			return list;
		}
		
	}
	
	/**
	 * Builds one new ProductStore per distinct store among the checked products, holding only its
	 * name and id; duplicates are dropped through contains, so these are not the cart's own store
	 * objects.
	 */
	public ArrayList<ProductStore> getCheckShopStoreList(){
		ArrayList<ProductStore> list=new ArrayList<ProductStore>();
		if(mShopCarImpl.getShopproductList()!=null){
		 for (Product product : mShopCarImpl.getShopproductList()) {
				if(product.ismIsCheck()){
					ProductStore store=new ProductStore();
					store.setmName(product.getmBelongStore());
					store.setmId(product.getmBelongStoreId());
					List<ProductStore> storeList=getShopproductStore();
					if(storeList!=null&&storeList.contains(store)){
						int index=storeList.indexOf(store);
						storeList.get(index);
					}
					if(!list.contains(store)){
						list.add(store);
					}
				}
			}
		 return list;
		}else {
			return list;
		}
	}
	public ArrayList<Product> getCheckProductList(String storeName){
		ArrayList<Product> list=new ArrayList<Product>();
		if(mShopCarImpl.getShopproductList()!=null){
	        for (Product product : mShopCarImpl.getShopproductList()) {
				if(product.ismIsCheck()&&product.getmBelongStore().equals(storeName)){
					list.add(product);
				}
			}
	        return list;
		}else {
			return list;
		}
		
	}
	/**
	 * Cart total minus a whole-number deduction; for example, 25.5 - 5 = 20.5, and the result can
	 * go negative.
	 */
	public double getDTotalPrice(int price){
		
		return mShopCarImpl.getTotalPrice()-price;
	}
	public int getShopCheckedAmountSum(){
		return mShopCarImpl.getCheckedProductAmountSum();
	}
	public int getShopAmountSum(){
		return mShopCarImpl.getProductAmountSum();
	}
	
	public float getTotalPrice(String storeName){
		return mShopCarImpl.getTotalPrice( storeName);
	}
	
	/**
	 * Removes checked products and checked stores from the in-memory lists first, then deletes
	 * each removed product from storage by its id using a fresh ShopCarDbAdapter. It always
	 * returns true and notifies no listener.
	 */
	public boolean delCartCheckedItem(Context context){
		List<Product> productList=new ArrayList<Product>();
		List<ProductStore> storeList=new ArrayList<ProductStore>();
		for (Product pro : getShopproductList()) {				
			if(pro.ismIsCheck()){
				productList.add(pro);
			}		
		}	
		getShopproductList().removeAll(productList);
		for (ProductStore store : getShopproductStore()) {
			if(store.ismIsCheck()){
				storeList.add(store);
			}
		}
		getShopproductStore().removeAll(storeList);
		for (Product product : productList) {
			DbAdapter adapter=new ShopCarDbAdapter(context);
			adapter.deleteData(product.getmId());
		}
		return true;
	}
	public int getCheckSum(){
		int amount=0;
		for (Product pro : getShopproductList()) {
			if(pro.ismIsCheck()){
			  amount+=pro.getmAmount();
			}
		}
		return amount;
	}
	public int getCheckSum(String storeName){
		int amount=0;
		for (Product pro : getShopproductList()) {
			if(pro.ismIsCheck()&&pro.getmBelongStore().equals(storeName)){
			  amount+=pro.getmAmount();
			}
		}
		return amount;
	}
	/**
	 * Prices are parsed with Float.parseFloat, so a non-numeric price throws; only positive prices
	 * add price times amount.
	 */
	public float getCheckMoneySum(String storeName){
		float amount=0;
		for (Product pro : getShopproductList()) {
			if(pro.ismIsCheck()&&pro.getmBelongStore().equals(storeName)){
				if(Float.parseFloat(pro.getmPrice())>0)
			        amount=amount+ Float.parseFloat(pro.getmPrice())*pro.getmAmount();
			}
		}
		// round to two decimal places
		long tmp = Math.round((amount) * 100);
		// Rounding through the long works like this: a sum of 10.126 gives round(1012.6) = 1013,
		// returned as 10.13.
		return (float)(tmp / 100.0);
	}
	
    
	public double getDeliverMoney(){
		double deliverFee=0.00;
		ArrayList<Double> list=new ArrayList<Double>();
		for (ProductStore store : getCheckShopStoreList()) {
			double deliverTempFee=0.00;
			for (Product product : getCheckProductList(store.getmName())) {
			}
			if(deliverTempFee>0) list.add(deliverTempFee);
		}
		for (Double fee : list) {
			deliverFee=deliverFee+fee;
		}
		// Rounds to cents the same way as getCheckMoneySum; the float cast means the returned
		// double carries only float precision.
		long tmp = Math.round((deliverFee) * 100);
		return (float)(tmp / 100.0);
	}
	/**
	 * Same merge as updateproduct with isFromShopCar fixed to true, but without notifying
	 * listeners; getDbShopProList uses it for each stored row.
	 */
	public void setLocalCartProduct(Product mproduct, boolean isAddNum) {
		boolean isAddSuccess=mShopCarImpl.addProduct(mproduct);
		mShopCarImpl.updateStore(true,mproduct,isAddNum);
		if(!isAddSuccess){
			mShopCarImpl.updateproduct(true, mproduct,isAddNum);
			
		}
		
	}
	
	
}
