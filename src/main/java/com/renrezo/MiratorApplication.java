/*
 * Sets itself as a static singleton when the process starts, then initializes the request manager,
 * the image loader and the screen-size lookup, in that order.
 */
package com.renrezo;

import android.app.Application;

import com.renrezo.net.RequestManager;
import com.renrezo.utils.StroageUtil;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class MiratorApplication extends Application {
    private static MiratorApplication miratorApplication;
    public static MiratorApplication getInstance(){
        return miratorApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before init so getInstance returns this object during initialization; it is
        // null until onCreate runs.
        miratorApplication = this;
        init();
    }

    private void init() {
        RequestManager.init(this);
        initImageLoader();
        StroageUtil.getScreenSize(this);
    }

    private void initImageLoader(){
        // 5 * 1024 * 1024 = 5242880 bytes of LRU memory cache; disk capped at 50 MB or 100 files;
        // newest requests load first (LIFO).
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(5 * 1024 * 1024)).memoryCacheSize(5 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // The singleton keeps this configuration for all later loads in the process.
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
