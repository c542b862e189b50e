package com.melnero.gpad;

// 屏幕尺寸信息
public final class ScreenConfig {

	/**
	 * These stay 0 until assigned.
	 */
	public static int widthPixels; // 屏幕宽度(像素)
	public static int heightPixels; // 屏幕高度(像素)
	public static int densityDpi; // 屏幕密度(每英寸的点数)
}
