/*
 * Selects the Caiwu menu from its radio button and keeps the radio group in step with what was
 * actually selected.
 */
package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.R;

final class HangqingRadioListener2
implements View.OnClickListener {
    final HangqingListScreen screen;

    HangqingRadioListener2(HangqingListScreen hangqingListScreen) {
        this.screen = hangqingListScreen;
    }

    @Override
    public final void onClick(View view) {
        // If the menu can't be selected, the last recorded radio is checked again. So
        // currentRadioId must always hold the last successful choice.
        if (!this.screen.selectCaiwuMenu()) {
            this.screen.modeRadioGroup.check(this.screen.currentRadioId);
            return;
        }
        this.screen.currentRadioId = R.id.hangqingRadioCaiWu;
    }
}
