package com.melnero.gpad;

// 页面状态
public final class PagerState {

	/**
	 * currentPage runs from 0 to pageCount-1, and the next-page handler wraps to 0.
	 */
	public static int pageCount = 0;
	public static int currentPage = 0;
	public static String welcomeText = "欢迎使用星辰财经"//
			+ "Gpad版!";//$NON-NLS-1$//$NON-NLS-2$
}
