/*
 * Click handler whose only effect is resetting the fund line screen's idle time. The byte argument
 * of the package constructor is ignored and only separates it from the private one.
 */
package com.melnero.gpad.view;

import android.view.View;

final class OpenedFundRefreshListener implements android.view.View.OnClickListener {
	final OpenedFundLineScreen screen;

	private OpenedFundRefreshListener(OpenedFundLineScreen openedfundlinescreen) {
		screen = openedfundlinescreen;
	}

	OpenedFundRefreshListener(OpenedFundLineScreen openedfundlinescreen, byte byte0) {
		this(openedfundlinescreen);
	}

	@Override
	public final void onClick(View view) {
		screen.resetIdleTime();
	}
}
