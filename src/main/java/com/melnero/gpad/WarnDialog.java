/*
 * Wraps an AlertDialog whose title, message and buttons depend on an integer warning type. Callers
 * call setWarning first to choose the type and resolve the message, then call show, which builds
 * the dialog from what setWarning left and displays it. Most types map to a fixed entry of the
 * warn_dialog string array, a few take text from TextUtil.getWarningText, and types without a case
 * keep the caller's message. Button listeners hold this object and read its dialog, activity and
 * type fields when clicked.
 */
package com.melnero.gpad;

import android.app.AlertDialog;

import com.melnero.gpad.util.TextUtil;
import com.melnero.gpad.util.UiUtils;

public final class WarnDialog {
	/**
	 * Package-private so the button listeners can branch on it when clicked.
	 */
	int type;
	private String title;
	private String message;
	private String positiveText = null;
	private String negativeText = null;
	/**
	 * Null until show runs; isShowing reports false while it is null.
	 */
	AlertDialog dialog = null;
	WindowActivity activity;
	/**
	 * Loaded once in the constructor and indexed directly by setWarning, so the array needs at
	 * least 33 entries, since index 32 is the highest one read.
	 */
	private String[] warnStrings;

	public WarnDialog(WindowActivity activity) {
		this.activity = activity;
		this.warnStrings = this.activity.getResources().getStringArray(R.array.warn_dialog);
	}

	/**
	 * The message argument survives only for types with no case here, such as 6, 34, 100, 102 and
	 * 103; every listed type overwrites it. The title is reset to null on each call.
	 */
	public final void setWarning(int type, String message) {
		this.type = type;
		this.message = message;
		this.title = null;
		switch (this.type) {
		case -1:
			this.message = this.warnStrings[0];
			return;
		case 0:
			this.message = this.warnStrings[1];
			return;
		case 1:
			this.message = this.warnStrings[2];
			return;
		case 2:
			this.message = this.warnStrings[3];
			return;
		case 3:
			this.message = this.warnStrings[4];
			return;
		case 5:
			// Array indexes do not follow type order: 5 reads entry 31, 200 entry 30, 300 entry 32
			// and 1000 entry 29. A new array entry must therefore be wired here by its index.
			this.message = this.warnStrings[31];
			return;
		case 7:
			this.message = TextUtil.getWarningText(4);
			return;
		case 8:
			this.message = this.warnStrings[5];
			return;
		case 9:
			this.message = this.warnStrings[6];
			return;
		case 10:
			this.message = this.warnStrings[7];
			return;
		case 11:
			this.message = this.warnStrings[8];
			return;
		case 12:
			this.message = TextUtil.getWarningText(6);
			return;
		case 13:
			this.message = this.warnStrings[9];
			return;
		case 14:
			this.message = this.warnStrings[10];
			return;
		case 15:
			this.message = this.warnStrings[11];
			return;
		case 16:
			this.message = this.warnStrings[12];
			return;
		case 17:
			this.message = TextUtil.getWarningText(9);
			return;
		case 18:
			this.message = this.warnStrings[13];
			return;
		case 20:
			this.message = this.warnStrings[14];
			return;
		case 21:
			this.message = this.warnStrings[15];
			return;
		case 22:
			this.message = this.warnStrings[16];
			return;
		case 23:
			this.message = this.warnStrings[17];
			return;
		case 24:
			this.message = this.warnStrings[18];
			return;
		case 25:
			this.message = TextUtil.getWarningText(2);
			return;
		case 26:
			this.message = this.warnStrings[19];
			return;
		case 27:
			this.message = this.warnStrings[20];
			return;
		case 28:
			this.message = this.warnStrings[21];
			return;
		case 29:
			this.message = this.warnStrings[22];
			return;
		case 30:
			this.message = this.warnStrings[23];
			return;
		case 31:
			this.message = this.warnStrings[24];
			return;
		case 32:
			this.message = this.warnStrings[25];
			return;
		case 33:
			this.message = this.warnStrings[26];
			return;
		case 35:
			this.message = this.warnStrings[27];
			return;
		case 36:
			this.message = this.warnStrings[28];
			return;
		case 200:
			this.message = this.warnStrings[30];
			return;
		case 300:
			this.message = this.warnStrings[32];
			return;
		case 1000:
			this.message = this.warnStrings[29];
			return;
		default:
			return;
		}
	}

	public final boolean isShowing() {
		return this.dialog == null ? false : this.dialog.isShowing();
	}

	public final int getType() {
		return this.type;
	}

	/**
	 * Builds the dialog for the current type and shows it.
	 */
	public final void show() {
		// The first group gets one confirm button handled by HomeNavigateListener. Type 100 gets
		// an announcement dialog, 14 a re-login pair, and 102 a confirm/quit pair. Any other type,
		// such as 4, 12, 16 or 19, gets a confirm/abandon pair under the tips title. The default
		// sits mid-switch, but Java still matches 100, 14 and 102 first.
		switch (this.type) {
		case -1:
		case 0:
		case 1:
		case 2:
		case 3:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 13:
		case 15:
		case 17:
		case 18:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 103:
		case 200:
		case 300:
		case 1000:
			// Types 7 and 103 get an empty title and 34 gets the about title; every other type in
			// this group gets the generic warning title.
			if ((this.type != 34) && (this.type != 103) && (this.type != 7))
				this.title = this.activity.getString(R.string.warn);
			else if ((this.type == 7) || (this.type == 103))
				this.title = "";
			else
				this.title = this.activity.getString(R.string.window_about);
			this.positiveText = this.activity.getString(R.string.confirm);
			// HomeNavigateListener is the only listener passed, paired with the positive text.
			this.dialog = UiUtils.createDialog(this.activity, this.title,
					this.message, this.positiveText, null,
					new HomeNavigateListener(this), null);
			break;
		default:
			this.positiveText = this.activity.getString(R.string.confirm);
			this.negativeText = this.activity.getString(R.string.abandon);
			this.dialog = new AlertDialog.Builder(this.activity)
			.setTitle(this.activity
					.getString(R.string.info_tips))
					.setMessage(this.message)
					.setPositiveButton(this.positiveText,
							new ErrorDialogClickListener(this))
							.setNegativeButton(this.negativeText,
									new DismissDialogClickListener(this))
									.create();
			break;
		case 100:
			this.positiveText = this.activity.getString(R.string.confirm);
			this.dialog = new AlertDialog.Builder(this.activity)
			.setTitle(this.activity
					.getString(R.string.gonggao))
					.setMessage(this.message)
					.setPositiveButton(this.positiveText,
							new AnnouncementListener(this)).create();
			break;
		case 14:
			this.positiveText = this.activity
			.getString(R.string.denglu_again);
			this.negativeText = this.activity
			.getString(R.string.abandon);
			this.dialog = new AlertDialog.Builder(this.activity)
			.setTitle(this.activity
					.getString(R.string.info_tips))
					.setMessage(this.message)
					.setPositiveButton(this.positiveText,
							new ReloginConfirmListener(this))
							.setNegativeButton(this.negativeText,
									new ReloginCancelListener(this))
									.create();
			break;
		case 102:
			this.positiveText = this.activity.getString(R.string.confirm);
			this.negativeText = this.activity.getString(R.string.quit);
			// The title here is whatever setWarning left, which is null after a setWarning call.
			this.dialog = new AlertDialog.Builder(this.activity)
			.setTitle(this.title)
					.setMessage(this.message)
					.setPositiveButton(this.positiveText,
							new FirstWarnConfirmListener(this))
							.setNegativeButton(this.negativeText,
									new FirstWarnQuitListener(this))
									.create();
			break;
		}
		// Attached after the switch so the same dismiss listener is set on the dialog from every
		// branch.
		this.dialog.setOnDismissListener(new ExitOnDismissListener(this));
		this.dialog.show();
	}
}
