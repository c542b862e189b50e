/*
 * Switches the chart area to the web page for the owner's categoryType. After setInfoMode it
 * empties variableChartLayout, shows the second title bar, checks the F10 button, adds webView and
 * loads the URL from UiUtils.getStockUrl.
 */
package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.util.UiUtils;

final class OpenWebPageClickListener implements View.OnClickListener {

	final StockChartView owner;

	private OpenWebPageClickListener(StockChartView paramStockChartView) {
		this.owner = paramStockChartView;
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	OpenWebPageClickListener(StockChartView paramStockChartView, byte unused) {
		this(paramStockChartView);
	}

	@Override
	public final void onClick(View paramView) {
		StockChartView.setInfoMode(owner);
		String str = UiUtils.getStockUrl(this.owner.categoryType);
		owner.variableChartLayout.removeAllViews();
		owner.secondTitleLayout.setVisibility(View.VISIBLE);
		owner.f10Button.setChecked(true);
		owner.variableChartLayout.addView(owner.webView);
		owner.webView.loadUrl(str);
	}
}
