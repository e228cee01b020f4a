/*
 * Reads every row of the saved cart through the content resolver and turns each row into a
 * Product. It also deletes the rows whose ID column matches a given product id.
 */
package com.obvevex.mtia.bizz.shopcar;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.renrezo.base.database.DbAdapter;
import com.renrezo.base.database.Persistence;
import com.obvevex.mtia.bean.Product;
import com.obvevex.mtia.bizz.shopcar.DataBaseInfo.ShopCar;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved cart rows, read back as Product and deleted by product id, through the content provider.
 */
public class ShopCarDbAdapter extends DbAdapter {

	private ContentResolver mResolver;

	public ShopCarDbAdapter(Context context) {
		super(context);
		mResolver = context.getContentResolver();
	}

	@Override
	public List<Persistence> getDataList() {
		List<Persistence> list = new ArrayList<Persistence>();
		// With null projection, selection and sort order, the query returns all columns of all
		// rows in the provider's default order.
		Cursor cursor = mResolver.query(ShopCar.CONTENT_URI, null, null, null, null);
		// If the resolver returns no cursor, the caller gets an empty list instead of an
		// exception.
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				Product product = new Product();
				product.setmId(cursor.getString(cursor.getColumnIndex(ShopCar.ID)));
				product.setmName(cursor.getString(cursor.getColumnIndex(ShopCar.NAME)));
				product.setmImg(cursor.getString(cursor.getColumnIndex(ShopCar.IMG)));
				product.setmPrice(cursor.getString(cursor.getColumnIndex(ShopCar.PRICE)));
				product.setmAmount(cursor.getInt(cursor.getColumnIndex(ShopCar.AMOUNT)));
				product.setmBelongStore(cursor.getString(cursor.getColumnIndex(ShopCar.STORE)));
				product.setmBelongStoreId(cursor.getString(cursor.getColumnIndex(ShopCar.STORE_ID)));
				// The checked flag is stored as an int: 0 becomes false and any other value, such
				// as 1, becomes true.
				product.setmIsCheck(cursor.getInt(cursor.getColumnIndex(ShopCar.CHECKED)) != 0);
				list.add(product);
			}
		} finally {
			// Runs even when a column lookup or read throws, so the cursor is never left open.
			cursor.close();
		}
		return list;
	}

	@Override
	public void deleteData(String productId) {
		// The id is passed as a bound argument for the "?" placeholder. Every row with that ID is
		// deleted, and if no row matches, nothing changes.
		mResolver.delete(ShopCar.CONTENT_URI, ShopCar.ID + " = ?", new String[] { productId });
	}
}
