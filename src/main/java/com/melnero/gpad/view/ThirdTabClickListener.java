/*
 * Selects the longhu tab of rightPartOne, clearing the shidang and pankou buttons and showing
 * queueChart at full size; repeat taps on the selected tab do nothing.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.widget.LinearLayout;

final class ThirdTabClickListener implements View.OnClickListener {

	final StockChartView owner;

	ThirdTabClickListener(StockChartView paramStockChartView) {
		this.owner = paramStockChartView;
	}

	@Override
	public final void onClick(View paramView) {
		if (!this.owner.longhuButton.isSelected()) {
			this.owner.longhuButton.setSelected(true);
			owner.shidangButton.setSelected(false);
			owner.pankouButton.setSelected(false);
			
			owner.rightPartOne.removeAllViews();
			owner.rightPartOne.addView(this.owner.queueChart, new LinearLayout.LayoutParams(-1, -1));
		}
	}
}
