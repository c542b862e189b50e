/*
 * Click handler that opens SymbolSearchPopupScreen from the given FundLineScreen, passing null as
 * second argument and false to openScreenMaybeFinish.
 */
package com.melnero.gpad.view;

import android.view.View;

final class SymbolSearchClickListener4 implements View.OnClickListener {
	final FundLineScreen screen;

	SymbolSearchClickListener4(FundLineScreen fundLineScreen) {
		this.screen = fundLineScreen;
	}
	
	@Override
	public final void onClick(View v) {
		this.screen.openScreenMaybeFinish(SymbolSearchPopupScreen.class, null, false);
	}
}
