/*
 * Confirm handler for the delete-all dialog: when the host has an adapter it clears it and then
 * dismisses the popup, which fires the dismiss listener that stores the name list.
 */
package com.melnero.gpad.ui.component;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final DeleteAllClickListener parent;

    ConfirmClickListener(DeleteAllClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        if (parent.window.adapter != null) {
            parent.window.adapter.clear();
            parent.window.popupWindow.dismiss();
        }
    }
}
