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
	 * Pages are numbered 1 to pageCount (reply index + 1). From the page before the newest, the
	 * request for page 0 asks for the newest one, which is page pageCount.
	 */
	@Override
	public final void onClick(View v) {
		// 下一页
		if (PagerState.currentPage == PagerState.pageCount - 1) {
			// The field is set before showPage is called so the shared index and the shown page
			// stay the same.
			PagerState.currentPage = PagerState.pageCount;
			ActivityMonitor.getInstance().getScreenManager().sendSimpleRequest(0);
		} else {
			PagerState.currentPage++;
			ActivityMonitor.getInstance().getScreenManager().sendSimpleRequest(PagerState.currentPage);
		}
	}
}
