package com.melnero.gpad;

import android.view.View;

// 下一页
final class NextPageClickListener implements View.OnClickListener {

	final WindowActivity activity;

	// 构造函数
	NextPageClickListener(WindowActivity activity) {
		this.activity = activity;
	}

	/**
	 * Wraps around: with pageCount 3, page 0 goes to 1, then 2, then back to 0.
	 */
	@Override
	public final void onClick(View v) {
		// 下一页, 最后一页时回到第一页
		if (PagerState.currentPage == PagerState.pageCount - 1) {
			// The field is set before showPage is called so the shared index and the shown page
			// stay the same.
			PagerState.currentPage = 0;
			ActivityMonitor.getInstance().getScreenManager().sendSimpleRequest(0);
		} else {
			PagerState.currentPage++;
			ActivityMonitor.getInstance().getScreenManager().sendSimpleRequest(PagerState.currentPage);
		}
	}
}
