/*
 * On click, sends request 2908 if the popup's input holds exactly 11 characters. The request
 * carries the sender number from GlobalState, or a fixed default when that number is shorter than
 * 11, followed by the entered number as a one-element string array. Any other input length does
 * nothing.
 */
package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.ActivityMonitor;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.network.RequestPacket;

final class TellFriendSubmitListener implements View.OnClickListener

{
    final TellFriendPopup popup;

    TellFriendSubmitListener(TellFriendPopup paramTellFriendPopup) {
        popup = paramTellFriendPopup;
    }

    @Override
    public final void onClick(View arg0) {
        // Only the length is checked, so any 11 characters pass, digits or not.
        if (popup.phoneInput.getText().toString().length() == 11) {
            RequestPacket localRequestPacket = new RequestPacket(2908);
            // Fall back to a default sender number when no full phone number is known
            if (GlobalState.phoneNumber.length() < 11) {
                localRequestPacket.writeString("400-00000000");
            } else {
                localRequestPacket.writeString(GlobalState.phoneNumber);
            }
            localRequestPacket.writeStrings(new String[] { this.popup.phoneInput.getText()
                    .toString() });

            // The request is tagged with the popup activity's screen id and sent with true passed
            // to sendRequest.
            PendingRequest localPendingRequest = new PendingRequest(localRequestPacket,
                    this.popup.activity.getScreenId());

            ActivityMonitor.getInstance().getScreenManager()
                    .sendRequest(localPendingRequest, true);

            // The packet is released after sendRequest returns and is not used again.
            localRequestPacket.release();
        }
    }
}
