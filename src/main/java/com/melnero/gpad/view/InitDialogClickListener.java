/*
 * Calls InitScreen's static cleanup when any button of the init dialog is clicked; which button it
 * was does not matter.
 */
package com.melnero.gpad.view;

import android.content.DialogInterface;

final class InitDialogClickListener
implements DialogInterface.OnClickListener {
    final InitScreen screen;

    InitDialogClickListener(InitScreen initScreen) {
        this.screen = initScreen;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        InitScreen.cleanup();
    }
}
