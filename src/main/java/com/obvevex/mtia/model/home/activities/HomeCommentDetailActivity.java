package com.obvevex.mtia.model.home.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renrezo.base.activities.BaseActivity;
import com.obvevex.mtia.model.home.fragment.CommentDetailFragment;

/**
 * 评论详情: hosts CommentDetailFragment, which reads the question and "id" extras.
 */
public class HomeCommentDetailActivity extends BaseActivity {
	private CommentDetailFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			// The fragment is added only on a fresh start, so recreation does not stack a second
			// copy. mFragment is assigned only on this path.
			onInitContent();
		}
	}

	private void onInitContent() {
		// The fragment reads its extras from this activity's Intent itself.
		mFragment = (CommentDetailFragment) CommentDetailFragment
				.instantiate(HomeCommentDetailActivity.this,
						CommentDetailFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, mFragment);
		ft.commit();
	}
}
