/*
 * Shared constants; the screen fields are plain mutable statics and read 0 until something assigns
 * them.
 */
package com.renrezo.base.utils;

/**
 * 公共常量，应用的Constant继承此类
 */
public class Constants {

	/**
	 * 标题栏左侧图标保持布局中的图片（不是资源id，也不是隐藏用的-1）
	 */
	public static final int HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG = 0;

	/**
	 * 屏幕宽高（像素）和密度，由StroageUtil.getScreenSize写入
	 */
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	public static float SCREEN_DENSITY;
}
