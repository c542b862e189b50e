package com.melnero.gpad.trade;

import android.view.View;

/**
 * Requests the code on the Guotai login screen.
 */
final class PadMobileLoginGuotaiSubmitListener implements View.OnClickListener {
    final PadMobileLoginGuotaiMode mode;

    PadMobileLoginGuotaiSubmitListener(PadMobileLoginGuotaiMode owner) {
        this.mode = owner;
    }

    @Override
    public void onClick(View view) {
        // Every click asks for a code; repeated clicks are not filtered here.
        mode.requestCode();
    }
}
