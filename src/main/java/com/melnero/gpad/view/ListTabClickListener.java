package com.melnero.gpad.view;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows the list panel and makes the list tab the only selected one of the four tabs.
 */
final class ListTabClickListener implements View.OnClickListener {

	final StockChartView owner;

	ListTabClickListener(StockChartView paramStockChartView) {
		this.owner = paramStockChartView;
	}

	@Override
	public final void onClick(View paramView) {
		// Tapping the tab that is already selected leaves the container untouched.
		if (this.owner.listTab.isSelected())
			return;
		this.owner.listTab.setSelected(true);
		this.owner.otherTab.setSelected(false);
		this.owner.chartTab.setSelected(false);
		this.owner.infoTab.setSelected(false);
		owner.chartContainer.removeAllViews();
		// -1, -1 is MATCH_PARENT in both directions.
		owner.chartContainer.addView(this.owner.listPanel, new LinearLayout.LayoutParams(-1, -1));
	}
}
