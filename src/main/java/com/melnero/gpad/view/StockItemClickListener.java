/*
 * Opens the tapped board stock with showStock, passing column 3 and the name in column 0 of that
 * detailRows row; that row must not be null.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.widget.AdapterView;

final class StockItemClickListener implements AdapterView.OnItemClickListener  {

	final StockChartView owner;
	
	StockItemClickListener(StockChartView paramStockChartView) {
		this.owner = paramStockChartView;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
		owner.showStock(owner.detailRows[paramInt][3], owner.detailRows[paramInt][0]);
	}
}
