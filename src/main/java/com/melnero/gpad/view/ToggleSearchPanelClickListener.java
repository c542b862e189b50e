package com.melnero.gpad.view;

import android.view.View;

/**
 * Opens the search panel over the minute view, or closes it if it is already shown.
 */
final class ToggleSearchPanelClickListener implements View.OnClickListener {
	 
	final StockChartView owner;

	 ToggleSearchPanelClickListener(StockChartView paramStockChartView) {
		 owner = paramStockChartView;
	 }
	 @Override
	 public final void onClick(View paramView) {
	      if (!owner.searchPanel.isShown()) {
	        // The web page is hidden so the minute view and panel take the chart area.
	        owner.webLayout.setVisibility(View.GONE);
	        owner.variableChartLayout.removeAllViews();
	        owner.minuteView.attachPanel(owner.searchPanel);
	        owner.variableChartLayout.addView(owner.minuteView.getContentView());
	        // Requests the last 150 K-line entries, inclusive. For example, klineHistoryEnd 299
	        // requests 150–299.
	        owner.requestKLineRange(owner.klineHistoryEnd - 150 + 1, owner.klineHistoryEnd);
	      }
	      else {
	        owner.searchPanel.close();
	     }
	 }
}
