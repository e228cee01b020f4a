package com.obvevex.mtia.bizz.shopcar;

import android.content.Context;

import com.obvevex.mtia.bean.Product;

import java.util.List;

/**
 * Cart operations; ids and store names are matched as ShopCarImpl describes.
 */
public interface IShopCar {
	public boolean addProduct(Product product);
	public void cancelproduct(String id);
	public void emptyproductes();
	public int updateproduct(boolean isFromShopCar, Product product, boolean isAdd);
	/**
	 * The no-argument total returns double, while the per-store overload returns float.
	 */
	public double getTotalPrice();
	public List<Product> getShopproductList();
	public int getCheckedProductAmountSum();
	public int getProductAmountSum();
	public float getTotalPrice(String storeName);
	public boolean setProductChecked(String id, boolean isCheck);
	/**
	 * The boolean returns of these setters are defined by each implementation.
	 */
	public boolean setStoreChecked(String storeName, boolean isCheck);
	public boolean cancelStore(String storeName);
	public void emptyproductes(Context context);
}
