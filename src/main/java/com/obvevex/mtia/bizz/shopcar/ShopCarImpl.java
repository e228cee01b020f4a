/*
 * Keeps an in-memory shopping cart as two parallel lists: product lines and one count entry per
 * store. addProduct inserts each new line beside existing lines of the same store, and
 * updateproduct and updateStore adjust amounts, by one for cart commands or by the product's own
 * amount otherwise. The totals and unit counts read only the product list, and most of them
 * consider only checked lines. Both lists start null, are created on first use, and are set back
 * to null when the cart is emptied.
 */
package com.obvevex.mtia.bizz.shopcar;

import android.content.Context;

import com.renrezo.base.database.DbAdapter;
import com.renrezo.base.database.Persistence;
import com.renrezo.base.utils.AppLog;
import com.obvevex.mtia.bean.Product;
import com.obvevex.mtia.bean.ProductStore;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ShopCarImpl implements IShopCar {

	/**
	 * Cart lines, grouped so that lines of one store sit together; null until the first add or
	 * load, and null again after emptyproductes().
	 */
	private List<Product> mProductLists;
	/**
	 * One entry per store with a product count. updateStore and cancelStore maintain it
	 * themselves; it is not derived from the product list.
	 */
	private List<ProductStore> mStoreList;
	@Override
	/**添加新product*/
	public boolean addProduct(Product product) {
		if(mProductLists == null){
			mProductLists = new ArrayList<Product>();
		}
		// A product already contained (per Product.equals) is not added, and the call returns
		// false.
		if(mProductLists.size() == 0 || !mProductLists.contains(product)){
			product.setmAmount(product.getmAmount());
			// Inserting at the index of the first line from the same store puts the new line at
			// the front of that store's group, e.g. [A1, B1] plus a new B2 gives [A1, B2, B1];
			// with no matching store it is appended at the end.
			for (int i = 0; i < mProductLists.size(); i++) {
				Product tempproduct = mProductLists.get(i);
				if(tempproduct.getmBelongStore().equals(product.getmBelongStore())){
					mProductLists.add(i, product);
					return true;
				}
			}
			mProductLists.add(product);
			return true;
		}
		return false;
	}

	/**
	 * Appends every persisted row from ShopCarDbAdapter without the contains check addProduct
	 * does, and leaves the store list untouched.
	 */
	public void getDbShopProList(Context context){
		DbAdapter dbAdapter = new ShopCarDbAdapter(context);
		List<Persistence> list = dbAdapter.getDataList();
		for (Persistence persistence : list) {
			Product product = (Product) persistence;
			if(mProductLists == null){
				mProductLists = new ArrayList<Product>();
			}
			mProductLists.add(product);
		}
	}
	public List<Product> getmproductLists() {
		return mProductLists;
	}
	public void setmproductLists(List<Product> mproductLists) {
		this.mProductLists = mproductLists;
	}

	public List<ProductStore> getmStoreList() {
		return mStoreList;
	}

	public void setmStoreList(List<ProductStore> mStoreList) {
		this.mStoreList = mStoreList;
	}

	/**
	 * Returns true only when a store entry is created or removed; recounting an existing entry
	 * returns false.
	 */
	public boolean updateStore( boolean isFromShopCart , Product product,boolean isAdd) {
		if(mStoreList == null){
			mStoreList = new ArrayList<ProductStore>();
		}
		String storeName = product.getmBelongStore();
		ProductStore productStore = new ProductStore();
		productStore.setmName(storeName);
		productStore.setmId(product.getmBelongStoreId());
		// The probe carries only name and id, so finding an existing store depends on
		// ProductStore.equals matching on those fields. A new store starts with the product's
		// amount as its count.
		if(mStoreList.size()==0 || !mStoreList.contains(productStore)){
			productStore.setmproductCount(product.getmAmount());
			mStoreList.add(productStore);
			return true;
		}else {
			int i = mStoreList.indexOf(productStore);
			if(i!=-1){
				productStore = mStoreList.get(i);
			}
			if(isFromShopCart){
				if(isAdd){
					productStore.setmproductCount(productStore.getmproductCount() +1);
				}else{
					productStore.setmproductCount(productStore.getmproductCount() - 1);
					// Example: a store at count 1 decremented from the cart reaches 0, its entry
					// is removed and the call returns true.
					if(productStore.getmproductCount() <= 0){
						mStoreList.remove(i);
						return true;
					}
				}
			}else{
				productStore.setmproductCount(productStore.getmproductCount() + product.getmAmount());
			}
			// Writes the entry back at its index; the object from get(i) has already been changed
			// in place.
			mStoreList.set(i, productStore);
			return false;
		}
	}


	public boolean addStore(ProductStore productStore){
		if(!mStoreList.contains(productStore)){
			mStoreList.add(productStore);
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void cancelproduct(String id) {
		if(mProductLists != null){
			Product product = new Product();
			product.setmId(id);
			int i = mProductLists.indexOf(product);
			if(i!=-1){
				mProductLists.remove(i);
			}
		}
	}

	@Override
	public void emptyproductes() {
		if(mProductLists!=null){
			mProductLists.clear();
			mProductLists = null;
		}
		if(mStoreList!=null){
			mStoreList.clear();
			mStoreList = null;
		}
	}

	@Override
	public int updateproduct(boolean isFromShopCar,Product product,boolean isAdd) {
		AppLog.Logd("ccs", "updateproduct=====");
		if(mProductLists!=null){
			// Read before the swap below, because after it product refers to the stored line and
			// its amount.
			int amount = product.getmAmount();
			int i = mProductLists.indexOf(product);
			if(i!=-1){
				product = mProductLists.get(i);
			}

			if(isFromShopCar){
				if(isAdd){
					product.setmAmount(product.getmAmount() + 1);
				}else{
					product.setmAmount(product.getmAmount() - 1);
					// Reaching 0 deletes the line by id instead of keeping a zero-amount entry.
					if(product.getmAmount() <= 0){
						//如果是购物车命令，并且小于等于0，表示只需要删除
						cancelproduct(product.getmId()); 
						return 0;
					}
				}
			}else{
				product.setmAmount(product.getmAmount() + amount);
			}
			mProductLists.set(i, product);
			return product.getmAmount();
		}	

		return 0;
	}

	@Override
	public double getTotalPrice() {
		double totalPrice = 0;
		if(mProductLists != null && mProductLists.size() !=0){
			Iterator<Product> it = mProductLists.iterator();
			while (it.hasNext()) {
				Product product = it.next();
				if(product.ismIsCheck()){
					// Price is held as text; a non-numeric price makes parseDouble throw
					// NumberFormatException.
					double sunPrice = product.getmAmount()*Double.parseDouble(product.getmPrice());
					totalPrice = totalPrice + sunPrice;
				}

			}
		}else{
			totalPrice = 0;
		}
		AppLog.Logd("ccs", "totalPrice"+	totalPrice);
		DecimalFormat    df   = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
		AppLog.Logd("ccs", "totalPrice"+	totalPrice);
		return Double.parseDouble(df.format(totalPrice));
	}

	@Override
	public List<Product> getShopproductList() {
		return mProductLists;
	}
	public List<ProductStore> getproductStores(){
		return mStoreList;
	}
	@Override
	public int getCheckedProductAmountSum() {
		int productAmmount = 0;
		if(mProductLists != null && mProductLists.size() !=0){
			Iterator<Product> it = mProductLists.iterator();
			while (it.hasNext()) {
				Product product = it.next();
				if(product.ismIsCheck()){
					productAmmount = productAmmount + product.getmAmount();
				}


			}
		}else{
			productAmmount = 0;
		}
		return productAmmount;
	}

	@Override
	public int getProductAmountSum() {
		int productAmmount = 0;
		if(mProductLists != null && mProductLists.size() !=0){
			Iterator<Product> it = mProductLists.iterator();
			while (it.hasNext()) {
				Product product = it.next();
				productAmmount = productAmmount + product.getmAmount();


			}
		}else{
			productAmmount = 0;
		}
		return productAmmount;
	}

	@Override
	public float getTotalPrice(String  storeName) {
		float totalPrice = 0;
		if(mProductLists != null && mProductLists.size() !=0){
			Iterator<Product> it = mProductLists.iterator();
			while (it.hasNext()) {
				Product product = it.next();
				if(product.getmBelongStore()!=null &&	storeName.equals(product.getmBelongStore())){
					if(product.ismIsCheck()){
						totalPrice = totalPrice + product.getmAmount()*Float.parseFloat(product.getmPrice());
					}
				}


			}
		}else{
			totalPrice = 0;
		}
		long mul = Math.round(totalPrice*100) ;
		return (float) ((mul)/100.0);
	}

	@Override
	public boolean setProductChecked(String id,boolean isCheck) {
		boolean isSuccess = false;
		if(mProductLists != null && mProductLists.size() !=0){
			Iterator<Product> it = mProductLists.iterator();
			while (it.hasNext()) {
				Product product = it.next();
				if(id!=null && product.getmId()!=null && product.getmId().equals(id)){
					isSuccess = true;
					product.setmIsCheck(isCheck);
					break;
				}
			}
		}
		return isSuccess;
	}

	@Override
	public boolean setStoreChecked( String storeName, boolean isCheck) {
		boolean isSuccess = false;
		if(mProductLists != null && mProductLists.size() !=0){
			//先设置店铺的选中状态
			for (ProductStore category: mStoreList) {
				if(category.getmName()!=null && storeName!=null && storeName.equals(category.getmName())){
					category.setmIsCheck(isCheck);
				}

			}
			Iterator<Product> it = mProductLists.iterator();
			while (it.hasNext()) {
				Product product = it.next();
				if(product.getmBelongStore()!=null && storeName.equals(product.getmBelongStore())){
					product.setmIsCheck(isCheck);
					isSuccess = true;
				}
			}
		}
		return isSuccess;
	}

	@Override
	public boolean cancelStore(String storeName) {

		if(mStoreList != null){
			ProductStore category = new ProductStore();
			category.setmName(storeName);
			int i = mStoreList.indexOf(category);
			if(i!=-1){
				mStoreList.remove(i);
				return true;
			}
		}
		return false;
	}

	@Override
	public void emptyproductes(Context context) {
		if(mProductLists!=null){
			Iterator<Product> it = mProductLists.iterator();
			while (it.hasNext()) {
				Product product = it.next();
				DbAdapter dbAdapter = new ShopCarDbAdapter(context);
				dbAdapter.deleteData(product.getmId());

			}
		}
		emptyproductes();
	}
}
