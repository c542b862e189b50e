/*
 * Switches the owner to its minute chart by calling showMinute on each tap.
 */
package com.melnero.gpad.view;

import android.view.View;

final class NavigateClickListener implements View.OnClickListener {
	  final StockChartView owner;
	  
	  NavigateClickListener(StockChartView paramStockChartView)
	  {
	    this.owner = paramStockChartView;
	  }
	  
	  @Override
	public final void onClick(View paramView) {
	    owner.showMinute();
	  }
	}
