/*
 * Clicking the title bar's message icon asks the owning activity to show its popup.
 */
package com.melnero.gpad.ui.component;

import android.view.View;

final class TitleMessageClickListener implements View.OnClickListener {
    final TitleBar titleBar;

    TitleMessageClickListener(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public final void onClick(View view) {
        titleBar.activity.showPopup();
    }
}
