/*
 * Item-click handler for a list whose rows hold a list_item_tv TextView; it passes that text to
 * the owning screen's static trader-selection routine.
 */
package com.melnero.gpad.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melnero.gpad.R;

/**
 * Shows the accounts for the text of the clicked list row.
 */
final class PadNewAccountSelectListener implements AdapterView.OnItemClickListener {
    final PadNewAccount account;

    PadNewAccountSelectListener(PadNewAccount owner) {
        this.account = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view != null) {
            // The text is read from the child found by id, so rows may be composite layouts; a
            // null row is ignored.
            String selectedText = ((TextView) view.findViewById(R.id.list_item_tv)).getText().toString();
            PadNewAccount.selectTrader(account, selectedText);
        }
    }
}
