/*
 * Static helpers for the device: free bytes on external storage, a check that external storage is
 * mounted, and copying display metrics into Constants.
 */
package com.renrezo.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.renrezo.base.utils.Constants;

import java.io.File;

public class StroageUtil {
	
	/**
	 * SD卡可用空间（字节）
	 *
	 * @return
	 */
    public static long	getSdCardAvailableSize() {
		
    	File		sdcardDir = Environment.getExternalStorageDirectory();
		long		availCount = 0;
		try
		{
			StatFs		sf = new StatFs(sdcardDir.getPath());
			long		blockSize = sf.getBlockSize();
			availCount = sf.getAvailableBlocks();

			// Both values are widened to long before the multiply, so 1,000,000 blocks of 4096
			// bytes give 4,096,000,000 without int overflow. Any exception leaves the result at 0.
			availCount *= blockSize;
		}
		catch (Exception e)
		{
		}
		return availCount;
	}
    
    /**
     * 检验SDCard状态
     *
     * @return boolean
     */
    public static boolean checkSDCardStatus() {
    	
    	if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
    	{
    		return true;
    	} else
    	{
    		return false;
    	}
    }
    
    /**
     * 得到设备屏幕的宽度、高度和密度
     */
    public static void getScreenSize(Context context)
    {
        DisplayMetrics dm = new DisplayMetrics(); 
        WindowManager mWm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        mWm.getDefaultDisplay().getMetrics(dm); 
        // The results go into shared static fields in Constants, so code that reads them needs
        // this method called first.
        Constants.SCREEN_WIDTH=dm.widthPixels;
        Constants.SCREEN_HEIGHT=dm.heightPixels;
        Constants.SCREEN_DENSITY=dm.density; 
    }

}
