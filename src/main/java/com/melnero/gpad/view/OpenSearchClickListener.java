/*
 * Click handler that opens the symbol search popup from the fund line screen, passing null as the
 * extra argument and false as the finish flag.
 */
package com.melnero.gpad.view;

import android.view.View;

final class OpenSearchClickListener implements android.view.View.OnClickListener {
	final OpenedFundLineScreen screen;

	OpenSearchClickListener(OpenedFundLineScreen openedfundlinescreen) {
		screen = openedfundlinescreen;
	}

	@Override
	public final void onClick(View view) {
		screen.openScreenMaybeFinish(SymbolSearchPopupScreen.class, null, false);
	}
}
