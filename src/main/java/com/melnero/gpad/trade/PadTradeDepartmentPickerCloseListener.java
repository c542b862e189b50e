/*
 * Click handler that finishes the owning department picker on every click, with no checks or other
 * effects.
 */
package com.melnero.gpad.trade;

import android.view.View;

/**
 * Closes the department picker.
 */
final class PadTradeDepartmentPickerCloseListener implements View.OnClickListener {
    final PadTradeDepartmentPicker picker;

    PadTradeDepartmentPickerCloseListener(PadTradeDepartmentPicker owner) {
        this.picker = owner;
    }

    @Override
    public void onClick(View view) {
        picker.finish();
    }
}
