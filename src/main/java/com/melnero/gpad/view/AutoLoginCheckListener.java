/*
 * Keeps AppState.autoLogin in step with the auto-login checkbox. Turning it on also forces the
 * remember-name flag and the remember-name checkbox on. Turning it off leaves remembering
 * untouched.
 */
package com.melnero.gpad.view;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.melnero.gpad.AppState;

final class AutoLoginCheckListener implements CompoundButton.OnCheckedChangeListener {
	final RegisterPopup popup;
	private final CheckBox checkBox;

	AutoLoginCheckListener(RegisterPopup registerpopup, CheckBox checkbox) {
		popup = registerpopup;
		checkBox = checkbox;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundbutton,
			boolean flag) {
		if (flag) {
			AppState.autoLogin = 1;
			AppState.rememberName = 1;
			checkBox.setChecked(true);
		} else {
			AppState.autoLogin = 0;
		}
	}
}
