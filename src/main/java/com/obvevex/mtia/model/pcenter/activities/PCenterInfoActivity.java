/*
 * Shows the personal-center info screen by adding a fragment chosen by the stored user's type to
 * the activity's content view, once, when the activity is first created.
 */
package com.obvevex.mtia.model.pcenter.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.renrezo.base.activities.BaseActivity;
import com.obvevex.mtia.bean.UserInfo;
import com.obvevex.mtia.model.pcenter.fragment.PCenterInfoFragmentIA;
import com.obvevex.mtia.model.pcenter.fragment.PCenterInfoFragmentUser;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.SharePreferenceUtils;

public class PCenterInfoActivity extends BaseActivity {
    private Fragment mFragment;
    private UserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserInfo = SharePreferenceUtils.getInstance(this).getUserInfo();

        if (savedInstanceState == null)
            onInitContent();
    }

    private void onInitContent(){
        // USER_TYPE_0 selects the user fragment and every other type selects the IA fragment;
        // mUserInfo is read in onCreate just before this runs.
        if(mUserInfo.getType().equals(Constant.USER_TYPE_0)){
            mFragment = PCenterInfoFragmentUser
                    .instantiate(this, PCenterInfoFragmentUser.class.getName());
        }else {
            mFragment = PCenterInfoFragmentIA
                    .instantiate(this, PCenterInfoFragmentIA.class.getName());
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Only on a first creation (see onCreate): after a recreation the restored fragment is kept.
        ft.add(android.R.id.content, mFragment);
        // commit() only schedules the transaction, so the fragment is attached later on the main
        // thread, not by the time this method returns.
        ft.commit();
    }
}
