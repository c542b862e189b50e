/*
 * Calls StockChartView.switchStock with 1 for the owner on each tap; ViewModeZeroClickListener
 * does the same with 0.
 */
package com.melnero.gpad.view;

import android.view.View;

final class ViewModeOneClickListener implements View.OnClickListener {

	final StockChartView owner;

	private ViewModeOneClickListener(StockChartView paramStockChartView) {
		this.owner = paramStockChartView;
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	ViewModeOneClickListener(StockChartView paramStockChartView, byte unused) {
		this(paramStockChartView);
	}

	@Override
	public final void onClick(View paramView) {
		StockChartView.switchStock(owner, 1);
	}
}
