/*
 * Verifies a phone and logs in to trade, either with a saved phone and active code from trade_comm
 * or with a code delivered after requestCode. initData fills the tip text, attaches the submit and
 * close listeners, and then either handshakes at once or sends requestKeepAlive. The phone and
 * activeCode fields carry state from requestCode through message 13054, which supplies the code,
 * to the handshake, bind and routing steps in handleMessage. Messages handled here do not reach
 * the base handler.
 */
package com.melnero.gpad.trade;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melnero.gpad.R;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.application.TradeDatabase;
import com.melnero.gpad.trade.data.TradeHelper;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.util.ViewUtils;

public class PadMobileLoginDonghaiMode extends TradeBaseActivity {
	private String phone;// 手机号码
	private String activeCode;// 动态密码
	private EditText phoneInput;// 手机号码
	private TextView tipsView;// 标签
	private Button verifyButton; // 提交
	private TextView accountView;
	private ImageButton exitButton;
	private boolean hasSavedAccount = false;
	private String cachedRows[][] = null;
	private String cachedValue = null;

	/**
	 * Shows or hides the tips view: it is hidden in initData and shown when message 13056 supplies
	 * its values.
	 */
	private void toggleLoading(boolean visible) {
		int visibility = visible ? View.VISIBLE : View.INVISIBLE;
		tipsView.setVisibility(visibility);
	}

	/**
	 * An empty phone gives tip 3 and a length other than 11 gives tip 2. The phone kept in the
	 * field is later the argument for decoding and the value stored with the code.
	 */
	public final void requestCode() {
		phone = phoneInput.getText().toString();
		if (phone.length() == 0) {
			ViewUtils.showToast(getResources().getStringArray(R.array.login_tips)[3], this);
		} else if (phone.length() != 11) {
			ViewUtils.showToast(getResources().getStringArray(R.array.login_tips)[2], this);
		} else {
			phone = phoneInput.getText().toString();
			getQuoteService().requestLogout(phone);
		}
	}

	@Override
	public final void initData() {
		super.initData();

		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mobilelogin_donghai);
		// 全屏
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Joins tips 0 to 3 in order. Message 13056 later replaces tip 1 with info[1] and puts
		// info[0] between tips 2 and 3.
		String tips = (new StringBuilder(
				getResources().getStringArray(R.array.donghai_register_tips)[0])).append(
				getResources().getStringArray(R.array.donghai_register_tips)[1]).append(
				getResources().getStringArray(R.array.donghai_register_tips)[2]).append(
				getResources().getStringArray(R.array.donghai_register_tips)[3]).toString();
		tipsView = (TextView) findViewById(R.id.register_tips);
		tipsView.setText(tips);
		toggleLoading(false);
		// 用户帐号
		accountView = (TextView) findViewById(R.id.tf_wtlogin);
		// 手机号码输入框
		phoneInput = (EditText) findViewById(R.id.et_mobileverifed);
		phoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		// 提交按钮
		verifyButton = (Button) findViewById(R.id.btn_mobileverifed);
		verifyButton.setOnClickListener(new PadMobileLoginDonghaiSubmitListener(this));
		exitButton = (ImageButton) findViewById(R.id.btn_exit);
		exitButton.setOnClickListener(new PadMobileLoginDonghaiCloseListener(this));
		accountView.setText(TradeSession.getTradeName());
		// 取数据库手机号码
		Cursor cursor = TradeDatabase.getInstance(this).queryComm(TradeSession.getTradeName());
		if (cursor != null) {
			int p0 = cursor.getColumnIndex("phone_num");
			int p1 = cursor.getColumnIndex("active_code");
			// Uses the current row only when both columns exist and at least one row is present; a
			// null value leaves the dialog waiting for input.
			if (p0 != -1 && p1 != -1 && cursor.getCount() > 0) {
				String tmpPhone = cursor.getString(p0);
				String tmpPwd = cursor.getString(p1);
				if (tmpPhone != null && tmpPwd != null) {
					phone = tmpPhone;
					activeCode = tmpPwd;
					hasSavedAccount = true;
				}
			}
			cursor.close();
		}
		// With saved credentials the window goes transparent and the handshake starts at once
		// using the inherited screenId. Otherwise only requestKeepAlive is sent and the dialog
		// waits for the user.
		if (hasSavedAccount) {
			// 隐藏与交易服务器之间的通讯提示框
			UiUtils.setTransparent(this);
			// 快速登录
			ViewUtils.showToast(getResources().getStringArray(R.array.register_tips)[0], this);
			getQuoteService().requestHandshake(phone, activeCode, screenId);
		} else {
			getQuoteService().requestKeepAlive();
		}
		UiUtils.setDialogWidth(this);
	}

	@Override
	protected final void handleMessage(Message msg) {
		if (msg.what == 13056) {
			String info[] = (String[]) msg.obj;
			// Only exactly two entries are used. For example, info {a, b} gives tip0 + b + tip2 +
			// a + tip3.
			if (info != null && info.length == 2) {
				String tips = (new StringBuilder(
						getResources().getStringArray(R.array.donghai_register_tips)[0])).append(info[1]).append(
						getResources().getStringArray(R.array.donghai_register_tips)[2]).append(info[0]).append(
						getResources().getStringArray(R.array.donghai_register_tips)[3]).toString();
				toggleLoading(true);
				tipsView.setText(tips);
			}
		} else if (msg.what == 13054) {
			// The payload is trimmed and passed through xorDecode with the phone taken from the
			// input or the saved row.
			activeCode = TradeHelper.xorDecode(TradeHelper.trimLine((String) msg.obj), phone);
			// 保存用户手机号码
			if (!hasSavedAccount) {
				TradeDatabase.getInstance(this).insertRow("trade_comm", new String[] {
								TradeSession.getTradeName(),
								phone, 
								activeCode, 
								"30", "1" });
			}
			//短信登录
			ViewUtils.showToast(getResources().getStringArray(R.array.donghai_register_tips)[4], PadMobileLoginDonghaiMode.this);
			getQuoteService().requestHandshake(phone, activeCode, screenId);
		} else if (msg.what == 20000) {
			ViewUtils.showToast(msg.obj.toString(), this);
			// A positive arg1 requests the account bind. Otherwise a saved account goes to
			// PadNewAccount, and a new login stays open.
			if (msg.arg1 > 0) {
				getQuoteService().requestAccountBind(phone, activeCode, screenId);
			} else if (hasSavedAccount) {
				openScreenNoExtras(PadNewAccount.class);
				finish();
				return;
			}
		} else if (msg.what == 13009) {
			ViewUtils.showToast(msg.obj.toString(), this);
			// arg1 0 opens the department picker; any other value opens PadTradeLogin without a
			// department.
			if (msg.arg1 == 0) {
				openScreenNoExtras(PadTradeDepartmentPicker.class);
				finish();
				return;
			} else {
				Bundle extra = new Bundle();
				extra.putBoolean("trade_with_dept", false);
				extra.putString("depart_name",
						getString(R.string.bond_trade_center));
				extra.putString("depart", "");
				openScreen(PadTradeLogin.class, extra);
				finish();
				return;
			}
		} else {
			// Only messages not matched above reach the base class.
			super.handleMessage(msg);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key; Back returns to PadNewAccount.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openScreenNoExtras(PadNewAccount.class);
			finish();
		}
		return true;
	}

}
