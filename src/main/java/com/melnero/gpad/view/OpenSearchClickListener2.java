/*
 * Click handler that asks the owning StockChartScreen to open SymbolSearchPopupScreen, passing
 * null and false as the remaining arguments to openScreenMaybeFinish.
 */
package com.melnero.gpad.view;

import android.view.View;

/**
 * Opens the symbol search popup.
 */
final class OpenSearchClickListener2 implements View.OnClickListener {

	final StockChartScreen screen;
	
	OpenSearchClickListener2(StockChartScreen screen) {
		super();
		this.screen = screen;
	}

	@Override
	public final void onClick(View view) {
		screen.openScreenMaybeFinish(com.melnero.gpad.view.SymbolSearchPopupScreen.class, null, false);
	}
}
