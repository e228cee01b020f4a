/*
 * Shows the personal-center home screen by picking one of two fragments from the stored user's
 * type and placing it in the activity's content view. onCreate reads the user from
 * SharePreferenceUtils and registers with OnShopCarLisManager, and onDestroy unregisters, so the
 * registration matches the activity's lifetime. When onLoginedReLoad is called, the user is read
 * again and the fragment is rebuilt the same way.
 */
package com.obvevex.mtia.model.pcenter.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.renrezo.base.activities.BaseActivity;
import com.obvevex.mtia.bean.UserInfo;
import com.obvevex.mtia.bizz.shopcar.OnShopCarLisManager;
import com.obvevex.mtia.model.pcenter.fragment.PCenterHomeFragmentIA2;
import com.obvevex.mtia.model.pcenter.fragment.PCenterHomeFragmentUser;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.obvevex.mtia.util.interfaces.OnReLoginSuccessListener;

public class PCenterHomeActivity extends BaseActivity implements OnReLoginSuccessListener{
	private Fragment mFragment;
	private UserInfo mUserInfo;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserInfo = SharePreferenceUtils.getInstance(this).getUserInfo();

        OnShopCarLisManager.getShopCarLisManager().onRegisterShopCarListener(this);
        onInitContent();

    }

    @Override
    protected void onDestroy() {
        OnShopCarLisManager.getShopCarLisManager().onUnRegisterShopCarListener(this);
        super.onDestroy();
    }

    private void onInitContent(){
        // Type USER_TYPE_0 gets the user fragment, and any other type value gets the IA2 fragment.
        if(mUserInfo.getType().equals(Constant.USER_TYPE_0)){
            mFragment = PCenterHomeFragmentUser
                    .instantiate(this, PCenterHomeFragmentUser.class.getName());
        }else {
            mFragment = PCenterHomeFragmentIA2
                    .instantiate(this, PCenterHomeFragmentIA2.class.getName());
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // This uses replace rather than add because onCreate runs this on every creation, so a
        // fragment restored after a recreation is swapped out instead of stacked under the new
        // one.
        ft.replace(android.R.id.content, mFragment);
        ft.commit();
    }

    @Override
    public void onLoginedReLoad() {
        mUserInfo = SharePreferenceUtils.getInstance(this).getUserInfo();
        // If no user is stored, the current fragment stays in place.
        if(mUserInfo!=null){
            if(mUserInfo.getType().equals(Constant.USER_TYPE_0)){
                mFragment = PCenterHomeFragmentUser
                        .instantiate(this, PCenterHomeFragmentUser.class.getName());
            }else {
                mFragment = PCenterHomeFragmentIA2
                        .instantiate(this, PCenterHomeFragmentIA2.class.getName());
            }
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(android.R.id.content, mFragment);
            // This callback may arrive after the activity has saved its state, when commit() would
            // throw IllegalStateException, so commitAllowingStateLoss accepts that the change may
            // be lost instead.
            ft.commitAllowingStateLoss();
        }
    }
}
