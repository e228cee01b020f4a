/*
 * Shows a full-screen, swipeable set of images whose URL list comes from the launching intent,
 * with an "n/total" counter. The ViewPager's adapter inflates one page per URL and loads the image
 * into it asynchronously. The page listener keeps the counter in step with the current page. A tap
 * on the image or on the container closes the activity.
 */
package com.obvevex.mtia.model.home.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrezo.base.activities.BaseActivity;
import com.renrezo.utils.IntentBundleKey;
import com.obvevex.mtia.R;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 图片查看: pages through the image urls given under IntentBundleKey.PRODUCT; a tap closes it.
 */
public class PictureDetailActivity extends BaseActivity {
	private ArrayList<String> mImgs;
	private TextView mImgsNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_album);
		// A missing extra becomes an empty list, so the adapter and the counter can call size()
		// without checking for null.
		mImgs = getIntent().getStringArrayListExtra(IntentBundleKey.PRODUCT);
		if (mImgs == null) {
			mImgs = new ArrayList<String>();
		}
		mImgsNum = (TextView) findViewById(R.id.product_imgs_num);
		findViewById(R.id.album_linear_click).setOnClickListener(mFinishListener);
		ViewPager viewPager = (ViewPager) findViewById(R.id.album_viewpager);
		viewPager.setAdapter(new AlbumAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showNum(position);
			}
		});
		// Selecting a page does not fire onPageSelected for the first page, so the counter is set
		// for position 0 here.
		showNum(0);
	}

	/**
	 * Example: with 3 images at position 1, the counter shows "2/3". With one image, or none, it
	 * is hidden, although its text is still set.
	 */
	private void showNum(int position) {
		// The counter only shows when there is more than one picture.
		mImgsNum.setVisibility(mImgs.size() > 1 ? View.VISIBLE : View.GONE);
		mImgsNum.setText((position + 1) + "/" + mImgs.size());
	}

	/**
	 * A field initializer, so it already exists when onCreate attaches it to the container. Pages
	 * reuse the same instance.
	 */
	private View.OnClickListener mFinishListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private class AlbumAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImgs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own root view, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(PictureDetailActivity.this).inflate(
					R.layout.item_album, container, false);
			ImageView image = (ImageView) view.findViewById(R.id.album_item_zoomimage);
			// The image loads asynchronously using the shared default display options.
			ImageLoader.getInstance().displayImage(mImgs.get(position), image,
					ImageLoaderUtil.default_options);
			image.setOnClickListener(mFinishListener);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem returned as this page's key.
			container.removeView((View) object);
		}
	}
}
