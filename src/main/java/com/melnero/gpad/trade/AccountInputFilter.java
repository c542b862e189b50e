package com.melnero.gpad.trade;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps only letters and digits in the account field.
 */
final class AccountInputFilter implements InputFilter {
    final PadTradeLogin login;

    AccountInputFilter(PadTradeLogin owner) {
        this.login = owner;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (Character.isLetterOrDigit(source.charAt(i))) {
                kept.append(source.charAt(i));
            }
        }
        // null keeps the typed text unchanged.
        return kept.length() == end - start ? null : kept;
    }
}
