/*
 * On each tap it builds a new popup from owner.klinePeriodNames, stores it in
 * owner.minuteTableView and shows it under the K-line cycle button; IndicatorSelectListener
 * handles the chosen entry.
 */
package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.ui.component.PopupMenu;

final class IndicatorDropdownClickListener implements View.OnClickListener {

	final StockChartView owner;

	private IndicatorDropdownClickListener(StockChartView paramStockChartView) {
		this.owner = paramStockChartView;
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	IndicatorDropdownClickListener(StockChartView paramStockChartView, byte unused) {
		this(paramStockChartView);
	}

	@Override
	public final void onClick(View paramView) {
		owner.minuteTableView = new PopupMenu(owner.activity,
				owner.klinePeriodNames);
		owner.minuteTableView.setOnItemSelectListener(new IndicatorSelectListener(
				this));
		owner.minuteTableView.showBelow(owner.klineView.getKLineCycleButton());
	}
}
