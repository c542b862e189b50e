/*
 * Item-click handler for a list whose rows are TextViews: it reads the clicked row's text and
 * passes it, with the owning screen, to the static trader-selection routine.
 */
package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melnero.gpad.util.TextBuffer;

/**
 * Shows the accounts for the clicked branch text.
 */
final class PadNewAccountItemClickListener implements AdapterView.OnItemClickListener {
    final PadNewAccount account;

    PadNewAccountItemClickListener(PadNewAccount owner) {
        this.account = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row view must be a TextView or this cast throws; a null row skips all the work.
        TextView itemText = (TextView) view;
        if (itemText != null) {
            itemText.getText().toString();
            TextBuffer.reset();
            PadNewAccount.selectTrader(account, itemText.getText().toString());
        }
    }
}
