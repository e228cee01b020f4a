/*
 * Shows one of two fragments declared in the activity layout, the cart or the logged-out
 * placeholder, depending on whether a user with a token is stored in shared preferences. onCreate
 * sets the layout, then onInitContent finds both fragments, and onRefreshContent hides one and
 * shows the other in a single transaction.
 */
package com.obvevex.mtia.model.shopcar.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.renrezo.base.activities.BaseHomeActivity;
import com.obvevex.mtia.R;
import com.obvevex.mtia.bean.UserInfo;
import com.obvevex.mtia.util.SharePreferenceUtils;

/**
 * 购物车页面Activity
 * 
 */
public class ShopCarHomeActivity extends BaseHomeActivity
{
    private Fragment mShopCarFragment;

    private Fragment mUnLoginShopCarFragment;

    private boolean isHome = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_car);
        // Must follow setContentView, since the fragments are looked up by id in that layout.
        onInitContent();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    public void notifyFreshFrag()
    {
        if (authLogin())
        {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 获取购物车Fragment
     */
    private void onInitContent()
    {
        mShopCarFragment = getSupportFragmentManager().findFragmentById(R.id.shop_car);
        mUnLoginShopCarFragment = getSupportFragmentManager().findFragmentById(R.id.unlogin_shop_car);
        onRefreshContent();
    }

    /**
     * 根据登录状态显示对应的Fragment
     */
    private void onRefreshContent()
    {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // 判断是否登录
        if (!authLogin())
        {
            // 未登录
            ft.hide(mShopCarFragment);
            ft.show(mUnLoginShopCarFragment);
        }
        else
        {
            ft.show(mShopCarFragment);
            ft.hide(mUnLoginShopCarFragment);
        }
        // commitAllowingStateLoss lets the switch commit even after state has been saved, at the
        // cost of losing it if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed()
    {
        if (isHome)
        {
            super.onBackPressed();
        }
        else
        {
            finish();
        }

    }

    /**
     * 判断是否已经登录
     */
    private boolean authLogin()
    {
        UserInfo userInfo = SharePreferenceUtils.getInstance(this).getUserInfo();
        // A null UserInfo or an empty token means logged out, while a null token does not equal
        // the empty string and so counts as logged in.
        return (userInfo == null || "".equals(userInfo.getToken())) ? false : true;
    }
}
