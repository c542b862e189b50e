/*
 * Sets the popup's result state to -1 whenever its window closes, whether by cancel or by
 * dismissal after a successful reply.
 */
package com.melnero.gpad.view;

import android.widget.PopupWindow;

final class RegisterDismissListener implements PopupWindow.OnDismissListener {

	final RegisterPopup popup;

	RegisterDismissListener(RegisterPopup popup) {
		this.popup = popup;
	}

	@Override
	public final void onDismiss() {
		popup.resultState = -1;
	}
}
