/*
 * Dialog button listener that calls its OrderDialog's confirm on any click, whatever button was
 * pressed.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

// 确认按钮
final class ConfirmOrderListener implements DialogInterface.OnClickListener {

	final OrderDialog owner;

	ConfirmOrderListener(OrderDialog owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		owner.confirm();
	}
}
