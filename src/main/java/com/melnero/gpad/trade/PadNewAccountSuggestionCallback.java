/*
 * Search callback that scrolls the trader list to a letter's mapped position, shows the letter in
 * an overlay and reschedules the owner's overlay handler for 1500 ms later.
 */
package com.melnero.gpad.trade;

import com.melnero.gpad.ui.component.SearchCallback;

/**
 * Scrolls the list to the chosen letter and shows it briefly in an overlay.
 */
final class PadNewAccountSuggestionCallback implements SearchCallback {
    final PadNewAccount account;

    private PadNewAccountSuggestionCallback(PadNewAccount owner) {
        this.account = owner;
    }

    PadNewAccountSuggestionCallback(PadNewAccount owner, byte unused) {
        this(owner);
    }

    @Override
    public void setTitleText(String match) {
        // Letters missing from the map change nothing.
        if (account.letterPositions.get(match) != null) {
            int scrollPosition = ((Integer) account.letterPositions.get(match)).intValue();
            account.traderList.setSelection(scrollPosition);
            account.overlayText.setText(account.letters[scrollPosition]);
            account.overlayText.setVisibility(0);
            // Cancelling the earlier post first keeps the overlay up for 1.5 s after the latest
            // pick rather than the first.
            account.handler2.removeCallbacks(account.overlayHandler);
            account.handler2.postDelayed(account.overlayHandler, 1500L);
        }
    }
}
