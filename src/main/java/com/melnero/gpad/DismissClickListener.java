/*
 * Dismisses the dialog whose button was clicked and does nothing else; it keeps the owning
 * OrderDialog as a reference.
 */
package com.melnero.gpad;

import android.content.DialogInterface;

// 取消按钮
final class DismissClickListener implements DialogInterface.OnClickListener {

	final OrderDialog owner;

	DismissClickListener(OrderDialog owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
