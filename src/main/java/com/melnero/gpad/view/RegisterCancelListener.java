/*
 * Click handler that dismisses the register popup's window, which in turn runs the dismiss
 * listener installed by showAtAnchor.
 */
package com.melnero.gpad.view;

import android.view.View;

final class RegisterCancelListener implements android.view.View.OnClickListener {
	final RegisterPopup popup;

	RegisterCancelListener(RegisterPopup registerpopup) {
		popup = registerpopup;
	}

	@Override
	public final void onClick(View view) {
		popup.popupWindow.dismiss();
	}
}
