/*
 * Copies the remember-name checkbox into AppState.rememberName as 1 or 0. The value is only
 * persisted later, when the submit listener writes MARK_NAME.
 */
package com.melnero.gpad.view;

import android.widget.CompoundButton;

import com.melnero.gpad.AppState;

final class RememberCheckListener implements CompoundButton.OnCheckedChangeListener {
	final RegisterPopup popup;

	RememberCheckListener(RegisterPopup registerpopup) {
		popup = registerpopup;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundbutton,
			boolean flag) {
		if (flag) {
			AppState.rememberName = 1;
		} else {
			AppState.rememberName = 0;
		}
	}
}
