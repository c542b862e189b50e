package com.melnero.gpad.view;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows thirdView alone and deselects the market and ten-dang tabs.
 */
final class ThirdTabClickListener implements View.OnClickListener {

	final StockChartView owner;

	ThirdTabClickListener(StockChartView paramStockChartView) {
		this.owner = paramStockChartView;
	}

	@Override
	public final void onClick(View paramView) {
		// Tapping the tab that is already selected does nothing.
		if (!this.owner.thirdTab.isSelected()) {
			this.owner.thirdTab.setSelected(true);
			owner.tenDangTab.setSelected(false);
			owner.marketTab.setSelected(false);
			
			owner.tabContainer.removeAllViews();
			owner.tabContainer.addView(this.owner.thirdView, new LinearLayout.LayoutParams(-1, -1));
		}
	}
}
