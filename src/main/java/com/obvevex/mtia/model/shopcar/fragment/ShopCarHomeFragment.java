/*
 * Shop-car screen built on the shared ShopCar singleton; the list, the select-all box and the
 * total all read its state. The select-all box and the delete button change ShopCar directly, and
 * notify then redraws from it. The fragment also registers with the listener manager so outside
 * changes call notify, until onDestroy unregisters it. Edit mode is switched by the header's right
 * text or the adapter's onEdit callback; it swaps the total for the delete button.
 */
package com.obvevex.mtia.model.shopcar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.bean.Product;
import com.obvevex.mtia.bizz.shopcar.OnShopCarLisManager;
import com.obvevex.mtia.bizz.shopcar.OnShopCarListener;
import com.obvevex.mtia.bizz.shopcar.ShopCar;
import com.obvevex.mtia.model.shopcar.adapter.ShopCarAdapter;
import com.obvevex.mtia.util.Constant;

import java.util.List;

/**
 * 购物车：列出本地保存的商品和勾选商品的合计；编辑时可全选并删除勾选的商品。
 */
public class ShopCarHomeFragment extends CommonFragment implements OnShopCarListener, ShopCarAdapter.EditCallBack {
	private ShopCarAdapter mAdapter;
	private View mBottomInfo;
	private CheckBox mAllCheckBox;
	private TextView mMoneyTotal;
	private TextView mDelAll;
	private boolean isEditing;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shopcar_home, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setRightText(R.string.editable_txt, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setEditing(!isEditing);
			}
		});
		mBottomInfo = view.findViewById(R.id.bottom_info);
		mMoneyTotal = (TextView) view.findViewById(R.id.money_total);
		mAllCheckBox = (CheckBox) view.findViewById(R.id.product_all_checkbox);
		mAllCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box's new state goes to ShopCar, which owns the check flags; this fragment
				// keeps none.
				ShopCar.getShopCar().setStoreChecked(null, mAllCheckBox.isChecked());
			}
		});
		mDelAll = (TextView) view.findViewById(R.id.del_all);
		mDelAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopCar.getShopCar().delCartCheckedItem(getActivity());
				// Redraws straight after the delete from the cart's new state.
				ShopCarHomeFragment.this.notify(null);
			}
		});
		// The saved lines are read once, into a cart that holds none yet.
		if (ShopCar.getShopCar().getShopproductList() == null) {
			ShopCar.getShopCar().getDbShopProList(getActivity());
		}
		ListView listView = (ListView) view.findViewById(R.id.listView);
		listView.setEmptyView(view.findViewById(android.R.id.empty));
		// notify later hands the adapter the cart's current list on every change.
		mAdapter = new ShopCarAdapter(getActivity(), ShopCar.getShopCar().getShopproductList(), this);
		listView.setAdapter(mAdapter);
		// Pairs with the unregister call in onDestroy.
		OnShopCarLisManager.getShopCarLisManager().onRegisterShopCarChangeListener(this);
		// First draw of the bottom bar, the select-all box and the total.
		notify(null);
	}

	/**
	 * 购物车变化后刷新列表、全选框和合计
	 */
	@Override
	public void notify(Bundle bundle) {
		List<Product> list = ShopCar.getShopCar().getShopproductList();
		mAdapter.updateListView(list);
		// The bottom bar hides when the cart list is null or empty.
		mBottomInfo.setVisibility(list == null || list.isEmpty() ? View.GONE : View.VISIBLE);
		mAllCheckBox.setChecked(ShopCar.getShopCar().getTotalCheckBox());
		// The total is read from ShopCar each time instead of being summed here.
		mMoneyTotal.setText("合计： ￥" + ShopCar.getShopCar().getTotalPrice());
	}

	@Override
	public void onEdit() {
		setEditing(true);
	}

	/**
	 * 编辑时显示删除按钮，完成时显示合计
	 */
	private void setEditing(boolean editing) {
		// Leaving edit mode clears every product's editable flag; entering it sets none, so other
		// code decides which rows become editable.
		isEditing = editing;
		List<Product> list = ShopCar.getShopCar().getShopproductList();
		if (!editing && list != null) {
			for (Product product : list) {
				product.setmEditable(false);
			}
		}
		mMoneyTotal.setVisibility(editing ? View.GONE : View.VISIBLE);
		mDelAll.setVisibility(editing ? View.VISIBLE : View.GONE);
		setRightText(editing ? R.string.finish : R.string.editable_txt);
		// Redraws the rows so the cleared flags and the new mode take effect.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		OnShopCarLisManager.getShopCarLisManager().onUnRegisterShopCarChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void requestData() {
	}
}
