/*
 * Handles the button of a WarnDialog according to the dialog's type, then always dismisses it.
 * Type 12 wipes the stored account in GlobalState and in SettingsDatabase, zeroes the rights mask
 * and opens a registration page through TextUtil.openUrl. Type 16 is described below. Type 4 and
 * any unlisted type only dismiss.
 */
package com.melnero.gpad;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.melnero.gpad.database.SettingsDatabase;
import com.melnero.gpad.util.TextUtil;
import com.melnero.gpad.view.RegisterPopup;

final class ErrorDialogClickListener implements DialogInterface.OnClickListener {
	final WarnDialog owner;

	ErrorDialogClickListener(WarnDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int which) {
		if (owner.type != 4) {
			if (owner.type == 12) {
				GlobalState.phoneNumber = "";
				GlobalState.userId = "";
				GlobalState.userName = "";
				GlobalState.userPassword = "";
				GlobalState.userRanid = "";
				SettingsDatabase settingsdatabase = SettingsDatabase
						.getInstance(owner.activity.getApplication());
				settingsdatabase.putString("PHONE_NUMBER",
						GlobalState.phoneNumber);
				settingsdatabase.close();
				settingsdatabase.putString("USER_ID", GlobalState.userId);
				settingsdatabase.close();
				settingsdatabase.putString("USER_NAME", GlobalState.userName);
				settingsdatabase.close();
				settingsdatabase
						.putString("USER_PASSWORD", GlobalState.userPassword);
				settingsdatabase.close();
				settingsdatabase.putString("USER_RANID", GlobalState.userRanid);
				settingsdatabase.close();
				// The zeroed mask is also written under LIMITS, so the stored value matches the
				// cleared in-memory mask.
				GlobalState.rightsMask = 0L;
				settingsdatabase.putLong("LIMITS", GlobalState.rightsMask);
				settingsdatabase.close();
				// When the channel id is non-empty, it is appended as a "/from/<id>" path part.
				// For example, id "a1" turns the base address into base + "/from/a1", while null
				// or "" leaves it unchanged.
				String channelId = GlobalState.getChannelId(owner.activity);
				String url = "http://register.example/market/register";
				if (!TextUtils.isEmpty(channelId)) {
					url += "/from/" + channelId;
				}
				TextUtil.openUrl(owner.activity, url, null, 0);
			} else if (owner.type == 16) {
				// Type 16 clears only name and password, keeping phone, id and ran id. It then
				// shows RegisterPopup (state 502) over the current screen.
				GlobalState.userName = "";
				GlobalState.userPassword = "";
				SettingsDatabase settingsdatabase1 = SettingsDatabase
						.getInstance(owner.activity.getApplication());
				settingsdatabase1.putString("USER_NAME",
						GlobalState.userName);
				settingsdatabase1.close();
				settingsdatabase1.putString("USER_PASSWORD",GlobalState.userPassword);
				settingsdatabase1.close();
				GlobalState.rightsMask = 0L;
				settingsdatabase1.putLong("LIMITS", GlobalState.rightsMask);
				settingsdatabase1.close();
				RegisterPopup popup = new RegisterPopup(owner.activity);
				popup.initPopup();
				popup.showAtAnchor(owner.activity.getQuotePanel().getContainer());
			}
		}
		// Runs for every type, after any branch work.
		owner.dialog.dismiss();
	}
}
