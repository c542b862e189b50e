/*
 * Wraps the owner's showKLineHelp call in a Runnable so it can be scheduled.
 */
package com.melnero.gpad.view;

final class DeferredRefreshRunnable2 implements Runnable {

	final StockChartView owner;

	DeferredRefreshRunnable2(StockChartView paramStockChartView) {
		this.owner = paramStockChartView;
	}

	@Override
	public final void run() {
		owner.showKLineHelp();
	}
}
