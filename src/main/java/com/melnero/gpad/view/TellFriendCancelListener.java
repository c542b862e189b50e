/*
 * When the cancel button is clicked, dismisses the tell-friend popup's window.
 */
package com.melnero.gpad.view;

import android.view.View;

final class TellFriendCancelListener implements View.OnClickListener

{
    final TellFriendPopup popup;

    TellFriendCancelListener(TellFriendPopup paramTellFriendPopup) {
        popup = paramTellFriendPopup;
    }

    @Override
    public final void onClick(View arg0) {
        popup.popupWindow.dismiss();
    }
}
