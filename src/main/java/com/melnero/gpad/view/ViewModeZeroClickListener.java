/*
 * Calls StockChartView.switchStock with 0 for the owner on each tap; ViewModeOneClickListener does
 * the same with 1.
 */
package com.melnero.gpad.view;

import android.view.View;

final class ViewModeZeroClickListener implements View.OnClickListener {

	final StockChartView owner;

	private ViewModeZeroClickListener(StockChartView paramStockChartView) {
		this.owner = paramStockChartView;
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	ViewModeZeroClickListener(StockChartView paramStockChartView, byte unused) {
		this(paramStockChartView);
	}

	@Override
	public final void onClick(View paramView) {
		StockChartView.switchStock(owner, 0);
	}
}
