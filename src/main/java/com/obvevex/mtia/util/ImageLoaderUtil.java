/*
 * Keeps prebuilt Universal Image Loader display options as static fields, one per kind of picture,
 * to be passed to the loader's display calls. Each set chooses the placeholder shown for an empty
 * URI or a failed load and caches images in memory and on disk.
 */
package com.obvevex.mtia.util;

import android.graphics.Bitmap;

import com.obvevex.mtia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ImageLoaderUtil {
	
    /**
     * Uses the older no-argument cacheInMemory and cacheOnDisc calls and showStubImage for the
     * loading image; RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888.
     */
    public static DisplayImageOptions default_options = new DisplayImageOptions.Builder()
	.bitmapConfig(Bitmap.Config.RGB_565)
	.showStubImage(R.drawable.default_img)
	.showImageForEmptyUri(R.drawable.fail)
	.showImageOnFail(R.drawable.fail)
	.cacheInMemory()
	.cacheOnDisc()
	.displayer(new SimpleBitmapDisplayer())
	.build();
    
    //我行我Ask头像
    public static DisplayImageOptions mHallIconLoaderOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_img_no_url)
            .showImageOnLoading(R.drawable.ic_img_no_url)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnFail(R.drawable.ic_img_no_url)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new SimpleBitmapDisplayer())
            .build();
    
    
    
    public static DisplayImageOptions mUserIconLoaderOptions = new DisplayImageOptions.Builder()
    .showImageForEmptyUri(R.drawable.default_user_touxiang)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .showImageOnFail(R.drawable.default_user_touxiang)
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .displayer(new SimpleBitmapDisplayer())
    .build();

    /**
     * Same as mUserIconLoaderOptions except for the avatar drawable.
     */
    public static DisplayImageOptions mUserIconLoaderOptions2 = new DisplayImageOptions.Builder()
    .showImageForEmptyUri(R.drawable.default_user_touxiang2)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .showImageOnFail(R.drawable.default_user_touxiang2)
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .displayer(new SimpleBitmapDisplayer())
    .build();
    
    
}
