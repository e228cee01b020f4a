/*
 * Tests of the user's address list and shop orders, built on the ListsTestBase helpers. A screen
 * is opened with a parcelled Intent, and its fragment's list is awaited until it holds the
 * expected number of rows; rows are then clicked, long-pressed or read. When a row starts a child
 * screen, the test opens that screen from the recorded Intent and feeds its result code 125 back
 * with receiveResult, which makes the list reload. The server's records are checked after each
 * save or delete.
 */
package com.obvevex.mtia.model.pcenter.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obvevex.mtia.R;
import com.obvevex.mtia.bean.MyAddress;
import com.obvevex.mtia.model.pcenter.activities.MyAddressAddOrEditActivity;
import com.obvevex.mtia.model.pcenter.activities.MyAddressesActivity;
import com.obvevex.mtia.model.pcenter.activities.MyOrderActivity;
import com.obvevex.mtia.model.pcenter.fragment.MyAddressesFragment;
import com.obvevex.mtia.model.pcenter.fragment.MyOrderFragment;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Addresses and shop orders of the user 13800000004 (seed-lists.json: the area tree, orders 1 done
 * and 2 unpaid). No screen opens the address list or the orders (their UIHelper methods have no
 * caller), so the tests start them as those methods would.
 */
public class AddressOrderTest extends ListsTestBase {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void anAddressIsAddedWithItsRegionEditedAndDeleted() throws Exception {
		login(USER, PWD);
		MyAddressesActivity screen = open(MyAddressesActivity.class);
		// With no saved address, the list page shows the empty-state hint instead of rows.
		idleUntil(() -> "还没有收货地址，点击右上角添加".equals(text(screen, R.id.nodata)));
		screen.findViewById(R.id.header_rignt_text).performClick();
		Intent addIntent = started(screen, MyAddressAddOrEditActivity.class);
		MyAddressAddOrEditActivity add = open(MyAddressAddOrEditActivity.class, addIntent);
		type(add, R.id.addressee_name, "张三");
		type(add, R.id.contact_phone, "13800000004");
		type(add, R.id.address_detail, "科技路1号");
		add.findViewById(R.id.address_save_btn).performClick();
		// Saving without a region is refused with this toast.
		awaitToast("城市不能为空");
		// The region picker fills its levels asynchronously, so the click is repeated inside the
		// polling loop until the county field shows a value.
		idleUntil(() -> {
			add.findViewById(R.id.address_region).performClick();
			return "南山区".equals(text(add, R.id.changeadd_county));
		});
		add.findViewById(R.id.address_save_btn).performClick();
		idleUntil(add::isFinishing);
		assertEquals(125, shadowOf(add).getResultCode());
		// The stored path is the comma-joined chain of area ids picked in the region popup.
		assertEquals("0,1,11,111", server.records("addresses").get(0).optString("path"));

		shadowOf(screen).receiveResult(addIntent, 125, null);
		ListView list = list(screen, MyAddressesFragment.class, 1);
		View row = row(list, 0);
		// The row joins province, city, county and detail into one line, and the second address
		// line is visible.
		assertEquals("广东省深圳市南山区科技路1号", text(row, R.id.address_item_address));
		assertEquals(View.VISIBLE, row.findViewById(R.id.address_item_address2).getVisibility());

		clickRow(list, 0);
		Intent editIntent = started(screen, MyAddressAddOrEditActivity.class);
		MyAddressAddOrEditActivity edit = open(MyAddressAddOrEditActivity.class, editIntent);
		assertEquals("广东省", text(edit, R.id.changeadd_province));
		type(edit, R.id.addressee_name, "李四");
		edit.findViewById(R.id.address_save_btn).performClick();
		idleUntil(edit::isFinishing);
		// The region returned to the list keeps a leading comma before the three names. Changing
		// only the name must leave both the region and the path as they were.
		assertEquals(",广东省,深圳市,南山区",
				((MyAddress) shadowOf(edit).getResultIntent().getSerializableExtra("loccity")).getRegion());
		JSONObject stored = server.records("addresses").get(0);
		assertEquals("李四", stored.optString("name"));
		assertEquals("0,1,11,111", stored.optString("path"));

		shadowOf(screen).receiveResult(editIntent, 125, null);
		// The list reloads asynchronously after the result, so the test waits until its single row
		// shows the edited name.
		idleUntil(() -> rows(list) == 1 && "李四".equals(text(row(list, 0), R.id.address_item_name1)));
		clickRow(list, 0);
		Intent deleteIntent = started(screen, MyAddressAddOrEditActivity.class);
		MyAddressAddOrEditActivity delete = open(MyAddressAddOrEditActivity.class, deleteIntent);
		delete.findViewById(R.id.header_rignt_text).performClick();
		confirm();
		idleUntil(delete::isFinishing);
		assertEquals(125, shadowOf(delete).getResultCode());
		assertEquals(0, server.records("addresses").size());

		// A second delete of the same address is refused with the server's text.
		MyAddressAddOrEditActivity again = open(MyAddressAddOrEditActivity.class, deleteIntent);
		// The reopened Intent still carries the deleted address, so the server is asked to delete
		// an id it no longer has.
		again.findViewById(R.id.header_rignt_text).performClick();
		confirm();
		awaitToast("地址不存在");
	}

	@Test
	public void myOrdersCancelAnUnpaidOrderAndDeleteTheCancelledOne() throws Exception {
		login(USER, PWD);
		MyOrderActivity screen = open(MyOrderActivity.class);
		// The order list lives under order_XlistView rather than the default list id. It is
		// expected to hold two orders.
		ListView list = list(screen, MyOrderFragment.class, R.id.order_XlistView, 2);
		View unpaid = row(list, 0);
		assertEquals("待付款", text(unpaid, R.id.myorder_orderState));
		assertEquals("总计：￥76.00", text(unpaid, R.id.myorder_totalPrice));
		// On an unpaid order the left button cancels it. Once the order is cancelled, the same
		// button deletes it.
		unpaid.findViewById(R.id.myorder_left_state).performClick();
		awaitToast("取消订单成功");
		idleUntil(() -> "已取消".equals(text(row(list, 0), R.id.myorder_orderState)));

		row(list, 0).findViewById(R.id.myorder_left_state).performClick();
		awaitToast("删除订单成功");
		idleUntil(() -> rows(list) == 1);
		// The remaining row is built with the old unpaid row passed in as the view to reuse. The
		// adapter must therefore reset both buttons to GONE for a completed order, not keep the
		// visibility left from the reused view.
		View done = list.getAdapter().getView(list.getHeaderViewsCount(), unpaid, list);
		assertEquals("交易完成", text(done, R.id.myorder_orderState));
		assertEquals(View.GONE, done.findViewById(R.id.myorder_left_state).getVisibility());
		assertEquals(View.GONE, done.findViewById(R.id.myorder_right_state).getVisibility());
	}
}
