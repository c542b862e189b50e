/*
 * Verifies a phone for trade login. With saved credentials it handshakes at once; otherwise
 * requestCode connects to the account's default server and the replies drive the remaining steps.
 * In handleMessage, message 1000 sends the phone raw, 1904 carries the code, which is stored and
 * used for the handshake, 20000 leads to the bind or to PadNewAccount, and 13009 picks the next
 * screen. The phone and activeCode fields carry values across these steps, so phone must already
 * be set by requestCode or the saved row when 1000 arrives.
 */
package com.melnero.gpad.trade;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melnero.gpad.R;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.application.TradeDatabase;
import com.melnero.gpad.trade.data.model.ServerAddr;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.util.ViewUtils;

import java.util.Vector;

/**
 * 交易确认验证码
 */
public class PadMobileLoginGuotaiMode extends TradeBaseActivity {
	// 手机号码
	private EditText	phoneInput;				
	// 提示符
	private TextView	tipsView;				
	private TextView	tipsView2;		
	// 提交按钮
	private Button		verifyButton;			
	private String		phone;							// 手机号码
	private String		activeCode;						// 动态密码
	private TextView	accountView;	
	// 退出按钮
	private ImageButton	exitButton;				
	// 判断是否存在动态密码
	private boolean		haveActivieCode	= false;		

	/**
	 * After checking length, it picks the first server flagged as default; for example, with three
	 * servers where the second is default, the second is used. If none is flagged, the last entry
	 * is used. An empty list leaves server null and nothing is sent.
	 */
	protected final void requestCode() {
		phone = phoneInput.getText().toString();
		if (phone.length() == 0) {
			ViewUtils.showToast(getResources().getStringArray(R.array.login_tips)[3], this);
		} else if (phone.length() != 11) {
			ViewUtils.showToast(getResources().getStringArray(R.array.login_tips)[2], this);
		} else {
			Vector list = TradeSession.getAccountInfo().serverAddrs;
			ServerAddr server = null;
			for (int i = 0; i < list.size(); i++) {
				server = (ServerAddr) list.get(i);
				if (server.isDefault()) {
					break;
				}
			}
			if (server != null) {
				getQuoteService().requestLogin(server.addr, server.port);
			}
		}
	}

	@Override
	public final void initData() {
		super.initData();
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mobilelogin_guotai);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		accountView = (TextView) this.findViewById(R.id.tf_wtlogin);
		
		phoneInput = (EditText) this.findViewById(R.id.et_mobileverifed);
		phoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });					//手机号码11位
		
		tipsView = (TextView) findViewById(R.id.show);
		tipsView.setText(getResources().getStringArray(R.array.login_tips)[4]);

		tipsView2 = (TextView) findViewById(R.id.show2);
		tipsView2.setText(getResources().getStringArray(R.array.login_tips)[5]);

		// 确认按钮
		verifyButton = (Button) this.findViewById(R.id.btn_mobileverifed);
		verifyButton.setOnClickListener(new PadMobileLoginGuotaiSubmitListener(this));

		// 关闭按钮
		exitButton = (ImageButton) this.findViewById(R.id.btn_exit);
		exitButton.setOnClickListener(new PadMobileLoginGuotaiCloseListener(this));

		accountView.setText(TradeSession.getTradeName());
		
		// Clears the pending session value before any login starts, as PadMobileLogin also does.
		TradeSession.pending = null;
		
		//取数据库手机号
		Cursor cursor = TradeDatabase.getInstance(this).queryComm(TradeSession.getTradeName());
		if (cursor != null) {
			int p0 = cursor.getColumnIndex("phone_num");
			int p1 = cursor.getColumnIndex("active_code");
			// Uses the current row only when both columns exist and at least one row is present;
			// null values leave the dialog for manual entry.
			if (p0 != -1 && p1 != -1 && cursor.getCount() > 0) {
				String phone = cursor.getString(p0);
				String tmpPwd = cursor.getString(p1);
				if (phone != null && tmpPwd != null) {
					this.phone = phone;
					this.activeCode = tmpPwd;
					this.haveActivieCode = true;
				}
			}
			cursor.close();
		}
		// The saved-credential handshake passes 0 as its last argument, while the 1904 path passes
		// screenId.
		if (haveActivieCode) {
			//隐藏提示框
			UiUtils.setTransparent(this);									
			ViewUtils.showToast(getResources().getStringArray(R.array.login_tips)[0], this);
			//动态密码登录
			getQuoteService().requestHandshake(this.phone, this.activeCode, 0);		
		}
		UiUtils.setDialogWidth(this);
	}

	@Override
	protected final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			ViewUtils.showToast((String) msg.obj, this);
			getQuoteService().sendRaw(phone);
			break;
		case 1904:
			
			// Unlike the other login dialogs, this inserts a row on every 1904 without checking
			// haveActivieCode.
			activeCode = (String) msg.obj;
			// 存储验证码
			TradeDatabase.getInstance(this).insertRow("trade_comm",new String[] { 
					TradeSession.getTradeName(),
					phone, 
					activeCode, 
					"30",
					"1" });
			ViewUtils.showToast(getResources().getStringArray(R.array.donghai_register_tips)[4], this);
			//验证成功后直接登录
			getQuoteService().requestHandshake(phone, activeCode, screenId);			
			break;
		case 20000:
			ViewUtils.showToast((String) msg.obj, this);
			// A positive arg1 requests the bind using the stored phone and code. Otherwise only a
			// saved login goes back to PadNewAccount.
			if (msg.arg1 > 0) {
				getQuoteService().requestAccountBind(phone, activeCode, screenId);
			} else {
				if (haveActivieCode) {
					openScreenNoExtras(PadNewAccount.class);
					finish();
				}
			}
			break;
		case 13009:
			ViewUtils.showToast(msg.obj.toString(), this);
			// arg1 0 opens the department picker; any other value opens PadTradeLogin without a
			// department.
			if (msg.arg1 == 0) {
				openScreenNoExtras(PadTradeDepartmentPicker.class);
				finish();
			} else {
				Bundle extra = new Bundle();
				extra.putBoolean("trade_with_dept", false);
				extra.putString("depart_name",getString(R.string.bond_trade_center));
				extra.putString("depart", "");
				openScreen(PadTradeLogin.class, extra);
				finish();
			}
			break;
		default:
			// Only messages with no case above reach the base handler.
			super.handleMessage(msg);
			break;
		}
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
