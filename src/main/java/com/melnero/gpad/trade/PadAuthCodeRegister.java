/*
 * Collects a code and its confirmation, checks them, and then routes to the next login screen once
 * message 13069 arrives. initData reads the new_account_login flag from the launching intent into
 * accountSwitch and attaches AuthCodeRegisterClickListener to the register button. The checks in
 * checkInput are available to that listener. handleMessage opens PadTradeLoginCenter when the flag
 * is false, and otherwise opens PadMobileLogin, adding chuancai_mode=true when the account
 * attribute under key "4" equals "4".
 */
package com.melnero.gpad.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.melnero.gpad.R;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.data.model.AccountInfo;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.util.ViewUtils;

/**
 * 验证确认码
 */
public class PadAuthCodeRegister extends TradeBaseActivity {
	// 验证码
	private EditText authCodeInput;
	// 确认码
	EditText confirmInput;
	private Button registerButton;
	
	/**
	 * Defaults to true, so an intent without extras routes to PadMobileLogin; a Bundle that lacks
	 * the key sets it false, because getBoolean returns false for a missing key.
	 */
	private boolean accountSwitch = true;
	
	/**
	 * Rules run in order and only the first failure shows a toast: an empty field gives tip 1, a
	 * mismatch gives tip 2, and a length outside 6..10 gives tip 3. For example, "12345" typed
	 * twice passes the first two rules and fails on length. Both fields are equal by then, so
	 * checking the length of one is enough.
	 */
	protected final boolean checkInput() {
		if (authCodeInput.getText().toString().length() == 0 || confirmInput.getText().toString().length() == 0) {
			ViewUtils.showToast(getResources().getStringArray(R.array.register_tips)[1], this);
			return false;
		} else if (!authCodeInput.getText().toString().equals(confirmInput.getText().toString())) {
			ViewUtils.showToast(getResources().getStringArray(R.array.register_tips)[2], this);
			return false;
		} else if (authCodeInput.getText().toString().length() < 6 || authCodeInput.getText().toString().length() > 10){
			ViewUtils.showToast(getResources().getStringArray(R.array.register_tips)[3], this);
			return false;
		}
		return true;
	}
	
	@Override
	public final void initData() {
		super.initData();
		// Must come before setContentView, which the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pad_auth_code_register);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		Intent data = getIntent();
		if (data != null) {
			Bundle extra = data.getExtras();
			if (extra != null) {
				accountSwitch = extra.getBoolean("new_account_login");
			}
		}
		
		authCodeInput = (EditText)this.findViewById(R.id.tl_et_authentication);
		confirmInput = (EditText)this.findViewById(R.id.tl_et_confirm);
		
		registerButton = (Button)findViewById(R.id.btn_to_register);
		registerButton.setOnClickListener(new AuthCodeRegisterClickListener(this));
		UiUtils.setDialogWidth(this);
	}
	
	@Override
	protected final void handleMessage(Message msg) {
		if (msg.what == 13069) {
			ViewUtils.showToast((String)msg.obj, this);

			AccountInfo account = TradeSession.getAccountInfo();
			if (!accountSwitch) {
				this.openScreenNoExtras(PadTradeLoginCenter.class);
			} else {
				if ("4".equals(account.attributes.get("4"))) {
					Bundle extra = new Bundle();
					extra.putBoolean("chuancai_mode", true);
					this.openScreen(PadMobileLogin.class, extra);
				} else {
					this.openScreenNoExtras(PadMobileLogin.class);
				}
			}
			// Closes this dialog after starting the next screen, so Back does not return here.
			finish();
		}
		// The base class also receives every message, including 13069 after it is handled here.
		super.handleMessage(msg);
	}
}
