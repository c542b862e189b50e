/*
 * Selects the pankou tab of rightPartOne and clears the shidang and longhu buttons. It puts
 * bottomPanel in mode 1 at wrap-content height (-2), with rightScroll below it filling the rest; a
 * repeat tap does nothing.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.widget.LinearLayout;

final class MarketTabClickListener implements View.OnClickListener {

	final StockChartView owner;

	MarketTabClickListener(StockChartView paramStockChartView) {
		this.owner = paramStockChartView;
	}
	
	@Override
	public final void onClick(View paramView) {
		if (!this.owner.pankouButton.isSelected()) {
			this.owner.pankouButton.setSelected(true);
			this.owner.shidangButton.setSelected(false);
			this.owner.longhuButton.setSelected(false);
			// The panel is emptied before the views are added again, so each child is attached
			// only once.
			owner.rightPartOne.removeAllViews();
			this.owner.bottomPanel.setMode(1);
			owner.rightPartOne.addView(this.owner.bottomPanel, new LinearLayout.LayoutParams(-1, -2));
			owner.rightPartOne.addView(this.owner.rightScroll, new LinearLayout.LayoutParams(-1, -1));
		}
	}
}
