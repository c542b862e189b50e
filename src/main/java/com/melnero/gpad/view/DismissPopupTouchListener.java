/*
 * Dismisses the given popup as soon as a touch begins on the view this listener is attached to.
 */
package com.melnero.gpad.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

final class DismissPopupTouchListener implements View.OnTouchListener {
	final StockChartView owner;
	private final PopupWindow popupWindow;

	DismissPopupTouchListener(StockChartView paramStockChartView,
			PopupWindow paramPopupWindow) {
		this.owner = paramStockChartView;
		this.popupWindow = paramPopupWindow;
	}

	@Override
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		// Action 0 is MotionEvent.ACTION_DOWN; returning false leaves the event unconsumed, so the
		// view still handles it.
		if (paramMotionEvent.getAction() == 0)
			this.popupWindow.dismiss();
		return false;

	}
}
