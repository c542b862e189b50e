/*
 * Handles the cancel button of the delete-all confirmation dialog; its onClick does nothing, so
 * the list and popup are left as they are.
 */
package com.melnero.gpad.ui.component;

import android.content.DialogInterface;

final class CancelClickListener2 implements DialogInterface.OnClickListener {
    final DeleteAllClickListener parent;

    CancelClickListener2(DeleteAllClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
    }
}
