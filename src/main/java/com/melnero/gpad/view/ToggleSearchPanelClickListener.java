/*
 * Toggles the minute area between the quote list and the minute line chart.
 */
package com.melnero.gpad.view;

import android.view.View;

final class ToggleSearchPanelClickListener implements View.OnClickListener {
	 
	final StockChartView owner;

	 ToggleSearchPanelClickListener(StockChartView paramStockChartView) {
		 owner = paramStockChartView;
	 }
	 @Override
	 public final void onClick(View paramView) {
	      // Opening the list hides the second title bar, puts the list in variableChartLayout and
	      // requests the last 150 ticks; klineHistoryEnd 1000 gives 851 to 1000.
	      if (!owner.quoteListView.isShown()) {
	        owner.secondTitleLayout.setVisibility(View.GONE);
	        owner.variableChartLayout.removeAllViews();
	        owner.minuteView.showChartView(owner.quoteListView);
	        owner.variableChartLayout.addView(owner.minuteView.getView());
	        owner.requestTicks(owner.klineHistoryEnd - 150 + 1, owner.klineHistoryEnd);
	      }
	      else {
	        // Closing only switches the view back; the layout contents and the hidden title bar
	        // stay as they are.
	        owner.minuteView.showMinuteLineView();
	     }
	 }
}
