/*
 * Shows the splash layout, starts ServiceForStatistic and moves on to MainActivity after a
 * two-second fade. When the animation ends, its listener opens MainActivity and finishes this
 * activity. The Back key is swallowed, so the wait cannot be skipped. onActivityResult opens
 * MainActivity for an OK result with request code 1 and finishes on any result that is not OK.
 */
package com.obvevex.mtia.model.enter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.renrezo.base.activities.BaseActivity;
import com.obvevex.mtia.MainActivity;
import com.obvevex.mtia.R;

/***
 * 用来显示启动界面，2秒之后跳转到主界面
 */
public class SplashActivity extends BaseActivity {
	private Context mContext;
	private static final int REQUESTCODE = 1;

	private View m_obj_view = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		m_obj_view = LayoutInflater.from(mContext).inflate(R.layout.splash,
				null);
		setContentView(m_obj_view);
		
		UIFadeOut();
		
		Intent startIntent = new Intent(this, ServiceForStatistic.class);
		this.startService(startIntent);
	}

	private void UIFadeOut() {
		// 设置显示2秒钟
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 1.0f);
		alphaAnimation.setDuration(2000);
		m_obj_view.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The splash is finished so that Back from the main screen leaves the app.
				mContext.startActivity(new Intent(mContext,
						MainActivity.class));
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case REQUESTCODE:
				mContext.startActivity(new Intent(mContext,
						MainActivity.class));
				break;
			default:
				break;
			}
			break;
		default:
			// Any result other than OK, cancel included, ends the splash.
			finish();
		}
	}

	/**
	 * 拦截物理返回按键
	 */
	@Override
	public void onBackPressed() {
		return;
	}
}
