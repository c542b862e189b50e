/*
 * Shows a single non-cancelable alert with the protection-timeout text as soon as the activity is
 * created; the confirm button is handled by ProtectionExitListener.
 */
package com.melnero.gpad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.melnero.gpad.util.UiUtils;

/**
 * 密保超时时弹出提示对话框
 */
public class ProtectionActivity extends Activity {
	String timeoutMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bullet_layout);
		// The message is read before showDialog(0) because onCreateDialog builds the dialog from
		// this field.
		timeoutMessage = getString(R.string.protectionTimeOut);
		showDialog(0);
	}
	 
    @Override
    protected Dialog onCreateDialog(int id) {
    	String confirm = getString(R.string.confirm);
    	String cancel = "";
    	ProtectionExitListener listener = new ProtectionExitListener(this);
    	
    	AlertDialog dialog = UiUtils.createDialog(this, getString(R.string.info_tips), timeoutMessage, confirm,cancel, listener, null);
		// The back key cannot dismiss it, so the confirm button is the way out.
		dialog.setCancelable(false);
		return dialog;
    }
}
