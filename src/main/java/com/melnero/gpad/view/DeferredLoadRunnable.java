/*
 * Requests the K-line for the owner's klinePeriod and position as they stand when run, not when
 * the runnable was built.
 */
package com.melnero.gpad.view;

final class DeferredLoadRunnable implements Runnable {
	final StockChartView owner;
	
    DeferredLoadRunnable(StockChartView paramStockChartView) {
    	this.owner = paramStockChartView;
    }
    
    @Override
	public final void run() {
	    StockChartView.requestKLine(owner, owner.klinePeriod, owner.position);
	}
}
