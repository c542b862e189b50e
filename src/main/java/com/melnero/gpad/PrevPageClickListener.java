/*
 * Moves the shared PagerState.currentPage back by one and asks the screen manager for that page;
 * from page 3 it requests page 2.
 */
package com.melnero.gpad;

import android.view.View;

// 上一页
final class PrevPageClickListener implements View.OnClickListener {

	final WindowActivity activity;

	// 构造函数
	PrevPageClickListener(WindowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 上一页
		PagerState.currentPage--;
		ActivityMonitor.getInstance().getScreenManager().sendSimpleRequest(PagerState.currentPage);
	}
}
