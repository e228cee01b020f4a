package com.obvevex.mtia.model.pcenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvevex.mtia.R;

/**
 * 个人资料（普通用户）：same profile rows and edit pages as the expert's, in the user's layout,
 * which also holds the address-management row.
 */
public class PCenterInfoFragmentUser extends PCenterInfoFragmentIA {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the layout differs; row lookup, clicks and loading come from the parent, which
		// skips rows this layout lacks.
		return inflater.inflate(R.layout.fragment_pcenter_info_user, container, false);
	}
}
