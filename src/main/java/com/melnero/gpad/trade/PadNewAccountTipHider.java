/*
 * Runnable that hides the owner's letter overlay; 8 is View.GONE, so the overlay also gives up its
 * layout space.
 */
package com.melnero.gpad.trade;

/**
 * Hides the letter overlay.
 */
final class PadNewAccountTipHider implements Runnable {
    final PadNewAccount account;

    private PadNewAccountTipHider(PadNewAccount owner) {
        this.account = owner;
    }

    PadNewAccountTipHider(PadNewAccount owner, byte unused) {
        this(owner);
    }

    @Override
    public void run() {
        account.overlayText.setVisibility(8);
    }
}
