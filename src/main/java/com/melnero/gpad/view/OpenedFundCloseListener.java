/*
 * Click handler that closes the fund line screen by calling finish. The byte argument of the
 * package constructor is ignored; it only separates that constructor from the private one.
 */
package com.melnero.gpad.view;

import android.view.View;

final class OpenedFundCloseListener implements android.view.View.OnClickListener {
	final OpenedFundLineScreen screen;

	private OpenedFundCloseListener(OpenedFundLineScreen openedfundlinescreen) {
		screen = openedfundlinescreen;
	}

	OpenedFundCloseListener(OpenedFundLineScreen openedfundlinescreen, byte byte0) {
		this(openedfundlinescreen);
	}

	@Override
	public final void onClick(View view) {
		screen.finish();
	}
}
