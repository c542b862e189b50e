/*
 * Sets the tell-friend popup's state to -1 each time its PopupWindow is dismissed, whether by
 * cancel or by any other dismissal.
 */
package com.melnero.gpad.view;

import android.widget.PopupWindow;

final class TellFriendDismissListener implements PopupWindow.OnDismissListener

{
    final TellFriendPopup popup;

    TellFriendDismissListener(TellFriendPopup paramTellFriendPopup) {
        popup = paramTellFriendPopup;
    }

    @Override
    public final void onDismiss() {
        this.popup.state = -1;
    }
}
