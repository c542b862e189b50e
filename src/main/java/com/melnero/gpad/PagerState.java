package com.melnero.gpad;

// 页面状态
public final class PagerState {

	/**
	 * currentPage runs from 1 to pageCount (the reply's index + 1); 0 asks for the newest.
	 */
	public static int pageCount = 0;
	public static int currentPage = 0;
	public static String welcomeText = "欢迎使用星辰财经"//
			+ "Gpad版!";//$NON-NLS-1$//$NON-NLS-2$
}
