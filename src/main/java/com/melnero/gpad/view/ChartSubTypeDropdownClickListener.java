/*
 * On each tap it builds a fresh popup from owner.l2Names, stores it in owner.minuteTableView (the
 * field the other chart dropdowns also use) and shows it under the minute view's indicator button;
 * ChartSubTypeSelectListener applies the choice.
 */
package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.ui.component.PopupMenu;

final class ChartSubTypeDropdownClickListener implements View.OnClickListener {

	final StockChartView owner;

	private ChartSubTypeDropdownClickListener(StockChartView paramStockChartView) {
		this.owner = paramStockChartView;
	}

	ChartSubTypeDropdownClickListener(StockChartView paramStockChartView, byte unused) {
		this(paramStockChartView);
	}

	@Override
	public final void onClick(View paramView) {
		this.owner.minuteTableView = new PopupMenu(owner.activity,
				owner.l2Names);
		this.owner.minuteTableView
				.setOnItemSelectListener(new ChartSubTypeSelectListener(this));
		this.owner.minuteTableView.showBelow(this.owner.minuteView.getZhibiaoButton());
	}
}
