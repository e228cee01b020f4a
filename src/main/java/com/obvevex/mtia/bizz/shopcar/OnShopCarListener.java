/*
 * Single-method callback that receives a Bundle of cart-change data.
 */
package com.obvevex.mtia.bizz.shopcar;

import android.os.Bundle;

public interface OnShopCarListener {

	public void notify(Bundle bundle);
}
