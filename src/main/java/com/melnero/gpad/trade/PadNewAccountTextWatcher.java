/*
 * Text watcher that refilters the owner's trader list on every change of the search text; only
 * onTextChanged does any work.
 */
package com.melnero.gpad.trade;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Looks up entries as the search text changes.
 */
final class PadNewAccountTextWatcher implements TextWatcher {
    final PadNewAccount account;

    PadNewAccountTextWatcher(PadNewAccount owner) {
        this.account = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on each edit, including a deletion down to the empty string.
        account.filterTraders(s.toString());
    }
}
