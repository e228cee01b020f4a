/*
 * Offers one action, the login button, which opens the login page through UIHelper with the host
 * activity. requestData is empty because this screen loads no data. The header shows the standard
 * left icon.
 */
package com.obvevex.mtia.model.shopcar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.UIHelper;

/**
 * 未登录的购物车：提示登录，按钮打开登录界面。
 */
public class UnLoginShopCarFragment extends CommonFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_unlogin_shopcar, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		view.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.toLoginActivity(getActivity());
			}
		});
	}

	@Override
	public void requestData() {
	}
}
