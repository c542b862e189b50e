/*
 * Click handler that passes SymbolSearchPopupScreen, null and false to the screen's
 * openScreenMaybeFinish.
 */
package com.melnero.gpad.view;

import android.view.View;

final class SymbolSearchMenuListener implements View.OnClickListener {
	final HangqingListScreen screenRef;

	SymbolSearchMenuListener(HangqingListScreen screen) {
		screenRef = screen;
	}

	public final void onClick(View view) {
		screenRef.openScreenMaybeFinish(SymbolSearchPopupScreen.class, null, false);
	}
}
