package com.melnero.gpad.trade;

import android.view.View;

import com.melnero.gpad.TradeBaseActivity;

/**
 * Closes a trade screen (login screens, account list, the trade frame via its back button).
 */
final class ExitClickListener implements View.OnClickListener {
    final TradeBaseActivity activity;

    ExitClickListener(TradeBaseActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
