package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.ui.component.PopupMenu;

/**
 * Opens the menu built from zhibiaoNames, the indicator names, under the K-line indicator button.
 */
final class ShowDropdownClickListener implements View.OnClickListener {

	final StockChartView owner;

	private ShowDropdownClickListener(StockChartView paramStockChartView) {
		this.owner = paramStockChartView;
	}

	/**
	 * Package-visible constructor. The byte argument is ignored.
	 */
	ShowDropdownClickListener(StockChartView paramStockChartView, byte unused) {
		this(paramStockChartView);
	}

	@Override
	public final void onClick(View paramView) {
		// A new menu is built on every tap and stored in owner.minuteTableView.
		this.owner.minuteTableView = new PopupMenu(owner.activity, owner.zhibiaoNames);
		// PeriodSelectListener indexes zhibiaoNames, so the menu entries and that array must stay in
		// step.
		owner.minuteTableView.setOnItemSelectListener(new PeriodSelectListener(this));
		owner.minuteTableView.showBelow(this.owner.klineView.getZhibiaoButton());
	}
}
