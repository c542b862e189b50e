/*
 * A login dialog that uses a phone number plus a dynamic password: it handshakes with the quote
 * service, binds the account and chooses the next trade screen. initData loads a saved phone and
 * active code for the current trade name and, if found, logs in at once through startLogin.
 * Otherwise, in chuancai mode, it calls requestSessionInfo and waits for message 13065 to supply
 * the credentials. savedPhone and savedActiveCode are shared state: startLogin reads the inputs
 * only when savedPhone is null, and validateAndLogin clears it first. handleMessage chains message
 * 20000 to requestAccountBind, and message 13009 to the next screen.
 */
package com.melnero.gpad.trade;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melnero.gpad.R;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.application.TradeDatabase;
import com.melnero.gpad.trade.data.TradeHelper;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.util.ViewUtils;

public class PadMobileLogin extends TradeBaseActivity {
	
	// 用户手机
	private EditText phoneInput;		
	// 动态密码
	private EditText passwordInput;		
	// 提交按钮
	private Button confirmButton;
	// 发送密码按钮
	private Button sendPasswordButton;	
	// 退出按钮
	private ImageButton exitButton;		
	
	private TextView titleView;
	
	// 存储手机号码
	private String savedPhone;	
	// 动态密码
	private String savedActiveCode;		
	
	// 是否有保存的账户
	private boolean hasSavedAccount = false;
	private boolean codeRequested = false;
	private boolean loginInProgress = false;

	/**
	 * Set from the chuancai_mode extra. When it is true and no account is saved, credentials come
	 * from requestSessionInfo instead of being typed.
	 */
	private boolean chuancaiMode = false;

	/**
	 * Reads the input fields only when savedPhone is null, so credentials loaded from the database
	 * or from message 13065 take priority. screenId, set to 3001 in initData, tags the handshake
	 * request.
	 */
	private void startLogin() {
		if (this.savedPhone == null) {
			this.savedPhone = this.phoneInput.getText().toString();
			this.savedActiveCode = this.passwordInput.getText().toString();
		}
		ViewUtils.showToast(getResources().getStringArray(R.array.login_tips)[0], this);
		
		// 登录交易
		getQuoteService().requestHandshake(this.savedPhone, this.savedActiveCode, screenId);
	}

	/**
	 * Checks for empty fields first (tip 1), then requires a phone of exactly 11 characters (tip
	 * 2). For example, a 10-digit number gets tip 2. Only the length is checked, not the digits.
	 */
	public final void validateAndLogin() {
		String userPhone = this.phoneInput.getText().toString();
		String passWord = this.passwordInput.getText().toString();
		//判断收到手机号码和动态密码输入框是否为空
		if (userPhone.length() != 0 && passWord.length() != 0) {
			if (userPhone.length() != 11) {
				ViewUtils.showToast(getResources().getStringArray(R.array.login_tips)[2], this);
			} else {
				TradeHelper.resetState();
				// Without clearing this field, an earlier saved phone would be sent instead of the
				// typed one.
				this.savedPhone = null;
				startLogin();
			}
		} else {
			ViewUtils.showToast(getResources().getStringArray(R.array.login_tips)[1], this);
		}
	}
	
	/**
	 * Asks for a session key for the typed phone: an empty phone gives tip 3 and a length other
	 * than 11 gives tip 2.
	 */
	public final void sendPassword() {
		String phoneNum = this.phoneInput.getText().toString();
		if (phoneNum.length() == 0) {
			ViewUtils.showToast(getResources().getStringArray(R.array.login_tips)[3], this);
		} else {
			if (phoneNum.length() != 11) {
				ViewUtils.showToast(getResources().getStringArray(R.array.login_tips)[2], this);
			} else {
				phoneNum = this.phoneInput.getText().toString();
				getQuoteService().requestSessionKey(phoneNum, screenId);
			}
		}
	}
	
	@Override
	public final void initData() {
		super.initData();
		
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mobilelogin_new_layout);	
		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		Intent data = getIntent();
		if (data != null) {
			Bundle extra = data.getExtras();
			if (extra != null) {
				this.chuancaiMode = extra.getBoolean("chuancai_mode");
			}
		}

		// Set before startLogin can run below, so the handshake carries 3001.
		screenId = 3001;
		
		titleView = (TextView)findViewById(R.id.tv_title);
		
		exitButton = (ImageButton) findViewById(R.id.tuichu);
		exitButton.setOnClickListener(new PadMobileLoginCloseListener(this));
		
		//动态密码输入框
		passwordInput = (EditText) findViewById(R.id.ml_password);
		
		//手机号码输入框
		phoneInput = (EditText) findViewById(R.id.ml_phone);
		// Caps entry at 11 characters, the exact length that validateAndLogin and sendPassword
		// require.
		phoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		
		//提交按钮
		confirmButton = (Button)findViewById(R.id.confirm_btn);	
		confirmButton.setOnClickListener(new PadMobileLoginSubmitListener(this));	
		 
		//发送密码按钮
		sendPasswordButton = (Button)findViewById(R.id.ml_sendpassword);
		sendPasswordButton.setOnClickListener(new PadMobileLoginResetListener(this));	
		 
		//密码输入框监听
		passwordInput.setOnKeyListener(new PadMobileLoginKeyListener(this));
		
		TradeSession.pending = null;
		String name = (new StringBuilder("TradeName : ")).append(TradeSession.getTradeName()).toString();
		TextBuffer.reset();
		titleView.setText(TradeSession.getTradeName());
		
		//查询手机号
		 Cursor cursor = TradeDatabase.getInstance(this).queryComm(TradeSession.getTradeName());
		 if (cursor != null) {
			  int p0 = cursor.getColumnIndex("phone_num");
			  int p1 = cursor.getColumnIndex("active_code");
			  // Reads the cursor's current row without moving it, and only when both columns exist
			  // and at least one row is present. A null in either value leaves the dialog in
			  // manual entry.
			  if (p0 != -1 && p1 != -1 && cursor.getCount() > 0) {
				  String phone = cursor.getString(p0);
				  String activeCode = cursor.getString(p1);
				  if (phone != null && activeCode != null) {
					  this.savedPhone = phone;
					  this.savedActiveCode = activeCode;
					  this.hasSavedAccount = true;
				  }
			  }
			  cursor.close();
		}
		// With saved credentials the login starts at once and the window goes transparent while
		// waiting. In chuancai mode without a saved account, the window also goes transparent and
		// session info is requested. Otherwise the dialog stays visible for typing.
		if (hasSavedAccount) {
			startLogin();
			UiUtils.setTransparent(this);
		} else {
			if (this.chuancaiMode) {
				UiUtils.setTransparent(this);
				getQuoteService().requestSessionInfo();
			}
		}
		UiUtils.setDialogWidth(this);
		
		//设置对话框的参数
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		display.getWidth();
		display.getHeight();
		// Height is a fraction of the display, truncated by the cast. In portrait it is 0.5 on
		// 480-high displays and 0.4 otherwise; in landscape it is 0.3. For example, portrait at
		// 1280 gives 512 and landscape at 800 gives 240.
		if (UiUtils.isPortrait((WindowActivity) this)) {
			if (display.getHeight() == 480) {
				attributes.height = (int) (display.getHeight() * 0.5);
			} else {
				attributes.height = (int) (display.getHeight() * 0.4);
			}
		} else {
			attributes.height = (int) (display.getHeight() * 0.3);
		}
		getWindow().setAttributes(attributes);
		getWindow().setGravity(Gravity.CENTER);
	}
	
	@Override
	public final void onDataRefresh() {
	}
	
	@Override
	protected final void handleMessage(Message msg) {
		if (msg.what == 13065) {
			String r[] = (String[])msg.obj;
			// r[0] is the phone and r[1] the code, each trimmed, with the code passed through
			// xorDecode with the phone. Filling the fields makes startLogin skip the inputs.
			if (r != null && r.length > 0) {
				this.savedPhone   = TradeHelper.trimLine(r[0]);
				this.savedActiveCode = TradeHelper.trimLine(r[1]);
				this.savedActiveCode = TradeHelper.xorDecode(this.savedActiveCode, this.savedPhone);
				startLogin();
			}
		} else 	if (msg.what == 20000) {
			ViewUtils.showToast((String)msg.obj, this);
			// A positive arg1 stores a trade_comm row only when the credentials were not loaded
			// from the database, so no duplicate is written, and then requests the bind. Otherwise
			// a saved account goes to PadNewAccount, and a typed login stays open so the user can
			// retry.
			if (msg.arg1 > 0) {	
				//保存用户手机号码
				if (!this.hasSavedAccount) {
					//保存到trade_comm表
					((PadApplication)getApplication()).getTradeDatabase().insertRow("trade_comm", new String[] {
						TradeSession.getTradeName(),
						this.savedPhone,
						this.savedActiveCode,
						"30",
						"1"
					});
				}
				getQuoteService().requestAccountBind(this.savedPhone, this.savedActiveCode, screenId);
			} else {
				if (hasSavedAccount) {
					openScreenNoExtras(PadNewAccount.class);
					finish();
				}
			}
		} else if (msg.what == 13009) {
			ViewUtils.showToast(msg.obj.toString(), this);
			// arg1 0 opens the department picker; any other value opens PadTradeLogin without a
			// department, with an empty depart and the bond trade center name.
			if (msg.arg1 == 0) {
				openScreenNoExtras(PadTradeDepartmentPicker.class);
				finish();
			} else {
				Bundle extra = new Bundle();
				extra.putBoolean("trade_with_dept", false);
				extra.putString("depart_name", getString(R.string.bond_trade_center));
				extra.putString("depart", "");
				openScreen(PadTradeLogin.class, extra);
				finish();
			}
		}
		// Runs for every message, even after finish has been called above.
		super.handleMessage(msg);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openScreenNoExtras(PadNewAccount.class);
			finish();
		}
		return true;
	}
}
