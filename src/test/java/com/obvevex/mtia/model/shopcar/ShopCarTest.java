/*
 * Exercises the cart screen: logged out, it hides the cart fragment and shows a login prompt, and
 * logged in, it lists lines added through ShopCar or inserted straight into its content provider.
 * The totals come only from checked lines, deletion through del_all must empty both the list and
 * the provider, and the total must still print a decimal point under a locale that writes a
 * decimal comma. One test checks that stores with the same name count once in a HashSet.
 */
package com.obvevex.mtia.model.shopcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.obvevex.mtia.AppTestBase;
import com.obvevex.mtia.R;
import com.obvevex.mtia.bean.Product;
import com.obvevex.mtia.bean.ProductStore;
import com.obvevex.mtia.bizz.shopcar.DataBaseInfo;
import com.obvevex.mtia.bizz.shopcar.ShopCar;
import com.obvevex.mtia.model.pcenter.activities.LoginActivity;
import com.obvevex.mtia.model.shopcar.activities.ShopCarHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

public class ShopCarTest extends AppTestBase {

	/**
	 * Builds a line with the given id, price string and amount under one fixed store, then hands
	 * it to the ShopCar singleton, so the cart screen opened afterwards lists it.
	 */
	private static void put(String id, String price, int amount) {
		Product product = new Product();
		product.setmId(id);
		product.setmName("课程" + id);
		product.setmPrice(price);
		product.setmAmount(amount);
		product.setmBelongStore("王老师");
		product.setmBelongStoreId("1");
		ShopCar.getShopCar().updateproduct(false, product, true);
	}

	@Test
	public void loggedOutTheCartAsksForALogin() {
		ShopCarHomeActivity activity = Robolectric.buildActivity(ShopCarHomeActivity.class).setup().get();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.shop_car).isHidden());
		Fragment unlogin = activity.getSupportFragmentManager().findFragmentById(R.id.unlogin_shop_car);
		assertFalse(unlogin.isHidden());
		click(unlogin.getView(), R.id.login);
		started(activity, LoginActivity.class);
	}

	@Test
	public void loggedInTheCartTotalsTheCheckedLinesAndDeletesThem() {
		login("13800000004", "123456");
		put("1", "19.9", 3);
		put("2", "10", 1);
		ShopCarHomeActivity activity = Robolectric.buildActivity(ShopCarHomeActivity.class).setup().get();
		Fragment cart = activity.getSupportFragmentManager().findFragmentById(R.id.shop_car);
		assertFalse(cart.isHidden());
		View page = cart.getView();
		ListView list = (ListView) page.findViewById(R.id.listView);
		assertEquals(2, rows(list));
		// Nothing is checked yet, so the total is zero.
		assertEquals("合计： ￥0.0", text(page, R.id.money_total));

		// Checking every line by hand totals them and checks select-all as well.
		click(row(list, 0), R.id.product_checkbox);
		// Row 0 is the line priced 10 with amount 1, so the list shows the later line first.
		assertEquals("合计： ￥10.0", text(page, R.id.money_total));
		click(row(list, 1), R.id.product_checkbox);
		// 10 + 19.9 × 3 = 10 + 59.7 = 69.7.
		assertEquals("合计： ￥69.7", text(page, R.id.money_total));
		assertTrue(((CheckBox) page.findViewById(R.id.product_all_checkbox)).isChecked());

		// The header's right-hand text is clicked before del_all, the same order the deletion
		// tests use.
		click(page, R.id.header_rignt_text);
		click(page, R.id.del_all);
		assertEquals(0, rows(list));
		// An empty cart shows the empty view and hides the bottom totals bar.
		assertEquals(View.VISIBLE, page.findViewById(android.R.id.empty).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.bottom_info).getVisibility());
	}

	@Test
	public void savedLinesAreReadFromTheProviderAndDeletedFromIt() {
		login("13800000004", "123456");
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues line = new ContentValues();
		line.put(DataBaseInfo.ShopCar.ID, "7");
		line.put(DataBaseInfo.ShopCar.NAME, "课程7");
		line.put(DataBaseInfo.ShopCar.PRICE, "5");
		line.put(DataBaseInfo.ShopCar.AMOUNT, 2);
		line.put(DataBaseInfo.ShopCar.STORE, "王老师");
		// Stored as checked, so this line counts toward the total with no click: 5 × 2 = 10.0.
		line.put(DataBaseInfo.ShopCar.CHECKED, 1);
		resolver.insert(DataBaseInfo.ShopCar.CONTENT_URI, line);

		ShopCarHomeActivity activity = Robolectric.buildActivity(ShopCarHomeActivity.class).setup().get();
		View page = activity.getSupportFragmentManager().findFragmentById(R.id.shop_car).getView();
		assertEquals(1, rows((ListView) page.findViewById(R.id.listView)));
		assertEquals("合计： ￥10.0", text(page, R.id.money_total));

		click(page, R.id.header_rignt_text);
		click(page, R.id.del_all);
		// A query for all rows must find none once del_all has run.
		Cursor saved = resolver.query(DataBaseInfo.ShopCar.CONTENT_URI, null, null, null, null);
		assertEquals(0, saved.getCount());
		saved.close();
	}

	@Test
	public void theTotalIsShownWhereTheLocaleWritesADecimalComma() {
		Locale locale = Locale.getDefault();
		// GERMANY writes a decimal comma, yet the expected total of 19.9 × 3 still reads 59.7; the
		// default locale is restored in the finally block.
		Locale.setDefault(Locale.GERMANY);
		try {
			login("13800000004", "123456");
			put("1", "19.9", 3);
			ShopCarHomeActivity activity = Robolectric.buildActivity(ShopCarHomeActivity.class).setup().get();
			View page = activity.getSupportFragmentManager().findFragmentById(R.id.shop_car).getView();
			click(row((ListView) page.findViewById(R.id.listView), 0), R.id.product_checkbox);
			assertEquals("合计： ￥59.7", text(page, R.id.money_total));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void storesOfOneNameAreOneEntryInAHashedSet() {
		ProductStore a = new ProductStore();
		a.setmName("王老师");
		ProductStore b = new ProductStore();
		b.setmName("王老师");
		// Two stores with the same name and no other fields set make one set entry, so their
		// equality and hash follow the name.
		assertEquals(1, new HashSet<ProductStore>(Arrays.asList(a, b)).size());
	}
}
