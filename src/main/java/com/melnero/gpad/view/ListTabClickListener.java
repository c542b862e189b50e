/*
 * Selects the bankuai tab of rightPartTwo, clearing the other three tab buttons and showing
 * rankingList at full size; a repeat tap is ignored.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.widget.LinearLayout;

final class ListTabClickListener implements View.OnClickListener {

	final StockChartView owner;

	ListTabClickListener(StockChartView paramStockChartView) {
		this.owner = paramStockChartView;
	}

	@Override
	public final void onClick(View paramView) {
		if (this.owner.bankuaiButton.isSelected())
			return;
		this.owner.bankuaiButton.setSelected(true);
		this.owner.zhubiButton.setSelected(false);
		this.owner.caiwuButton.setSelected(false);
		this.owner.duanxianButton.setSelected(false);
		owner.rightPartTwo.removeAllViews();
		// Full size means -1, -1, which is MATCH_PARENT in both directions.
		owner.rightPartTwo.addView(this.owner.rankingList, new LinearLayout.LayoutParams(-1, -1));
	}
}
