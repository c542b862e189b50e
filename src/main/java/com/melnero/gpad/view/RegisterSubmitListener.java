/*
 * Turns a confirm-button click into a login request. It copies the trimmed name and password into
 * the popup and persists both checkbox flags. Then it checks lengths and either sends a two-packet
 * request through the screen manager or shows a toast and clears both fields.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.widget.Toast;

import com.melnero.gpad.ActivityMonitor;
import com.melnero.gpad.AppState;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.R;
import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.network.RequestPacket;

final class RegisterSubmitListener implements View.OnClickListener {

	final RegisterPopup popup;

	RegisterSubmitListener(RegisterPopup popup) {
		this.popup = popup;
	}

	@Override
	public final void onClick(View v) {
		popup.userName = popup.accountField.getText().toString().trim();
		popup.password = popup.passwordField.getText().toString().trim();

		popup.accountStore.putInt("MARK_NAME", AppState.rememberName);
		popup.accountStore.close();
		popup.accountStore.putInt("AUTO_LOGIN", AppState.autoLogin);
		popup.accountStore.close();

		// Upper bounds are checked first. A name over 50 or a password over 20 characters gives
		// the too-long message; otherwise a name under 4 or a password under 6 gives the too-short
		// message. Example: a 3-character name with a 30-character password reports too long.
		if (popup.userName.length() <= 50 && popup.password.length() <= 20) {

			if (popup.userName.length() >= 4 && popup.password.length() >= 6) {
				RequestPacket[] packets = new RequestPacket[2];
				packets[0] = new RequestPacket(2936);

				// A user id shorter than two characters, including an empty one, is sent as
				// 100000; otherwise the id must parse as an int or parseInt throws.
				if (GlobalState.userId.length() < 2) {
					packets[0].writeInt(100000);
				} else {
					packets[0].writeInt(Integer.parseInt(GlobalState.userId));
				}

				// Phone numbers shorter than 11 characters are sent as an empty string.
				if (GlobalState.phoneNumber.length() < 11) {
					packets[0].writeString("");
				} else {
					packets[0].writeString(GlobalState.phoneNumber);
				}
				if (popup.userName.length() == 0) {
					packets[0].writeString("");
				} else {
					packets[0].writeString(popup.userName);
				}
				if (popup.password.length() == 0) {
					packets[0].writeString("");
				} else {
					packets[0].writeString(popup.password);
				}
				// The second packet, command 2949, carries no body and travels with the login
				// packet in one request tagged with the current screen id.
				packets[1] = new RequestPacket(2949);

				PendingRequest request = new PendingRequest(packets,
						popup.activity.getScreenId());
				ActivityMonitor.getInstance().getScreenManager()
						.sendRequest(request, true);
			} else {
				// A duration of 0 equals Toast.LENGTH_SHORT.
				Toast.makeText(
						popup.activity,
						popup.activity.getString(R.string.register_error_tooshort),
						0).show();
				popup.accountField.setText("");
				popup.passwordField.setText("");
			}
		} else {
			Toast.makeText(
					popup.activity,
					popup.activity.getString(R.string.register_error_toolong),
					0).show();
			popup.accountField.setText("");
			popup.passwordField.setText("");
		}
	}
}
