/*
 * Flips the owner's fullScreen flag, then calls updateLayout, which therefore runs after the flag
 * has changed.
 */
package com.melnero.gpad.view;

import android.view.View;

final class ToggleLayoutClickListener implements View.OnClickListener {
	final StockChartView owner;
	
	ToggleLayoutClickListener(StockChartView paramStockChartView)
	{
		this.owner = paramStockChartView;
	}
	
	@Override
	public final void onClick(View paramView) {
		owner.fullScreen = (!owner.fullScreen);
		owner.updateLayout();
	}
}
