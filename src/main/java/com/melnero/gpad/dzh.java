/*
 * Checks the display size and density against the device size the app's resources declare. On a
 * match it opens InitScreen and finishes itself. Otherwise it shows a warning dialog: continue
 * still opens InitScreen, while quit or cancel just finishes this activity.
 */
package com.melnero.gpad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.view.InitScreen;

// 设备检测界面
public class dzh extends Activity {

	/**
	 * On create.
	 * 
	 * @param savedInstanceState
	 *            the saved instance state
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any check, so it is true even when the warning dialog appears.
		AppState.initialized = true;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w, h;
		// The longer side is taken as height so orientation does not matter: a landscape 800x480
		// report gives w 480 and h 800.
		if (dm.heightPixels >= dm.widthPixels) {
			h = dm.heightPixels;
			w = dm.widthPixels;
		} else {
			w = dm.heightPixels;
			h = dm.widthPixels;
		}
		// densityOK is false only when the resources declare 800 by 480 and the density is not the
		// default 160 dpi; any other declared size passes whatever the density.
		boolean densityOK = UiUtils.getDimensionPx(this, R.dimen.device_height) != 800
				|| UiUtils.getDimensionPx(this, R.dimen.device_width) != 480
				|| dm.densityDpi == DisplayMetrics.DENSITY_DEFAULT;
		String msg = "DISPLAY_WIDTH" + w + "DISPLAY_HEIGHT" + h + "dm.densityDpi" + dm.densityDpi;
		TextBuffer.reset();
		// Any width or height mismatch, or the density failure above, shows the warning instead of
		// continuing.
		if (h != UiUtils.getDimensionPx(this, R.dimen.device_height)
				|| w != UiUtils.getDimensionPx(this, R.dimen.device_width)
				|| !densityOK) {
			Dialog dlg = UiUtils.createDialog(this, getString(R.string.tishi), //
					getString(R.string.device_error_tips), //
					getString(R.string.continue_use), //
					getString(R.string.quit_app), //
					new RetryClickListener(this),
					new QuitClickListener(this));
			// Cancelling the dialog is handled like quitting.
			dlg.setOnCancelListener(new QuitCancelListener(this));
			dlg.show();
		} else {
			this.openInitScreen();
		}
	}

	// 打开初始界面
	final void openInitScreen() {
		Intent intent = new Intent();
		intent.setClass(this, InitScreen.class);
		// Finishing right after the launch keeps this screen out of the back stack.
		startActivity(intent);
		this.finish();
	}
}
