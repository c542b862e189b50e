/*
 * Shows a centered login popup and applies the server's replies to global and persisted state.
 * initPopup must run before showAtAnchor or handleResponse, since it creates the PopupWindow and
 * the fields they use. The submit listener reads the fields and sends the request; the reply is
 * then passed to handleResponse. Checkbox listeners write the remember and auto-login flags into
 * AppState. Successful paths persist values through the shared settings store and dismiss the
 * window, which sets resultState to -1.
 */
package com.melnero.gpad.view;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnero.gpad.AppState;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.database.SettingsDatabase;
import com.melnero.gpad.network.PacketReader;
import com.melnero.gpad.network.ResponsePacket;
import com.melnero.gpad.ui.component.BackScreenNavigator;
import com.melnero.gpad.ui.component.LaterStockTitleBar;
import com.melnero.gpad.ui.component.MainTitleBar;
import com.melnero.gpad.ui.component.WebInfoTitleBar;
import com.melnero.gpad.ui.component.ZhangdieTitleBar;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.TextUtil;
import com.melnero.gpad.util.UiUtils;

/**
 * 注册登录弹出窗
 */
public class RegisterPopup {

	// 布局.
	private View popupContent;

	// 布局视图.
	PopupWindow popupWindow;

	// 弹出窗口宽度.
	private final int popupWidth;

	private View anchorView;

	private Button confirmButton;

	private Button cancelButton;

	private LayoutInflater layoutInflater;

	/**
	 * Set to 502 by the constructor and on each show, and to -1 by the dismiss listener; the
	 * initial 0 never survives construction.
	 */
	int resultState = 0;

	/**
	 * Filled with trimmed field text by the submit listener at send time; handleResponse copies it
	 * to GlobalState only after a successful login.
	 */
	String userName = "";

	String password = "";

	EditText accountField;// 用户名

	EditText passwordField;// 密码

	WindowActivity activity;
	
	/**
	 * Refer to the same two EditTexts as accountField and passwordField, looked up by the same ids
	 * in initPopup.
	 */
	private EditText accountEditA;
	private EditText passwordEditA;
	
	/**
	 * Shared settings store used by this popup and its submit listener to persist flags and
	 * account data.
	 */
	SettingsDatabase accountStore;

	/**
	 * Only records the width and the store; popupWindow stays null until initPopup runs.
	 */
	public RegisterPopup(WindowActivity activity) {
		this.activity = activity;
		resultState = 502;
		layoutInflater = this.activity.getLayoutInflater();
		popupWidth = UiUtils
				.getDimensionPx(this.activity, R.dimen.login_view_width);

		accountStore = SettingsDatabase.getInstance(this.activity
				.getApplication());
	}

	public int getResultState() {
		return resultState;
	}
	
	public void showAtAnchor(View anchor){
		this.anchorView = anchor;
		// Resets the state to 502 on every show; the dismiss listener installed just after showing
		// later changes it to -1.
		resultState = 502;
		popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
		
		popupWindow.setOnDismissListener(new RegisterDismissListener(this));
	}
	
	/**
	 * Handles two independent sections of one reply, keyed 2936 and 2904. Either, both or neither
	 * may be present, and each is read with its own PacketReader.
	 */
	public void handleResponse(ResponsePacket reponse) {
		byte[] data0 = reponse.getBytes(2936);
        if (data0 != null) {
            PacketReader packet = new PacketReader(data0);
            // The leading status byte picks the branch. 0, 7 and 10 count as login success, 6
            // gives prompt 15, 8 and 9 give prompt 26, and any other value keeps prompt 13.
            int sign = packet.readByte();
            
            String message = "LOGIN sign = " + sign;
            TextBuffer.reset();
		
			int promptPosition = 13;
			if (sign == 0 || sign == 7 || sign == 10) {
				// For status 10 no token long is read, so the next read after this block starts at
				// the rights mask.
				if (sign != 10) {
					message = "key = " + (GlobalState.sessionToken = packet.readLong());
					TextBuffer.reset();
				}
				GlobalState.loggedIn = true;// 注册登录成功
				GlobalState.userName = userName;// 用户名
				GlobalState.userPassword = password;// 密码

				// 保存登录数据
				accountStore.putString("USER_NAME", GlobalState.userName);
				accountStore.close();
				accountStore.putString("USER_PASSWORD", GlobalState.userPassword);
				accountStore.close();

				AppState.autoLogin = 1;

				// 通知当前标题栏登录状态
				if (activity.getQuotePanel().getTitleBar() instanceof ZhangdieTitleBar) {
					((ZhangdieTitleBar) activity.getQuotePanel().getTitleBar())
							.setLoginState(1);
				} else if (activity.getQuotePanel().getTitleBar() instanceof MainTitleBar) {
					((MainTitleBar) activity.getQuotePanel().getTitleBar())
							.setLoginState(1);
				} else if (activity.getQuotePanel().getTitleBar() instanceof BackScreenNavigator) {
					((BackScreenNavigator) activity.getQuotePanel().getTitleBar())
							.setLoginState(1);
				} else if (activity.getQuotePanel().getTitleBar() instanceof LaterStockTitleBar) {
					((LaterStockTitleBar) activity.getQuotePanel().getTitleBar())
							.setLoginState(1);
				} else if (activity.getQuotePanel().getTitleBar() instanceof WebInfoTitleBar) {
					((WebInfoTitleBar) activity.getQuotePanel().getTitleBar())
							.setLoginState(1);
				}

				// Dismissing here fires the dismiss listener, so resultState ends at -1 on success
				// just as on cancel.
				popupWindow.dismiss();// 关闭注册界面

				promptPosition = 7;
			} else if (sign == 6) {
				message = "key = " + (GlobalState.sessionToken = packet.readLong());
				TextBuffer.reset();
				promptPosition = 15;
			} else if (sign == 9) {
				// Status 9 stores a token and turns auto-login on, but it does not set loggedIn or
				// save the account.
				GlobalState.sessionToken = packet.readLong();
				AppState.autoLogin = 1;
				promptPosition = 26;
			} else if (sign == 8) {
				promptPosition = 26;
			}

			// Only statuses 0 and 7 mark VIP. Every other status, including success status 10 and
			// every failure, stores IS_VIP as 0.
			if (sign == 0 || sign == 7) {
				AppState.isVip = 1;// VIP 用户
				accountStore.putInt("IS_VIP", AppState.isVip);
				accountStore.close();// 关闭
			} else {
				AppState.isVip = 0;// 普通用户
				accountStore.putInt("IS_VIP", AppState.isVip);
				accountStore.close();// 关闭
			}

			// 登录取得权限
			GlobalState.rightsMask = packet.readLong();
			message = "Globe.limits = " + GlobalState.rightsMask;
			TextBuffer.reset();
			GlobalState.rightsExpiry = packet.readIntArray();

			// Extras arrive as a short count of key-byte and string pairs. Keys at or beyond the
			// array length are still read, which keeps the reader aligned, but they are dropped.
			// Example: count 2 with keys 1 and 99 against a 10-slot array stores only key 1.
			int extraCount = packet.readShort();
			for (int a = 0; a < extraCount; a++) {
				int key = packet.readByte();
				String extra = packet.readString();
				if (key < GlobalState.extraTexts.length) {
					GlobalState.extraTexts[key] = extra;
				}
			}

			// Shows the prompt chosen above, for example 7 after success or 13 for an unrecognized
			// status.
			activity.showPrompt(promptPosition, null);
		}
		
		byte[] data6 = reponse.getBytes(2904);
        if(data6 != null)
        {
            PacketReader pr = new PacketReader(data6);
            // Status 0 saves the phone number, user id, system id and rights mask, then closes the
            // popup. Codes 2 and 4 show prompt 8 and any other code shows prompt 9; every failure
            // clears the phone number.
            int errCode = pr.readByte();
            switch(errCode)
            {
            case 0: // 正确
                accountStore.putString("PHONE_NUMBER", GlobalState.phoneNumber);
    			accountStore.close();
                // The id arrives as an int and is kept as a decimal string, the form the submit
                // listener parses back with Integer.parseInt.
                GlobalState.userId = pr.readInt() + "";
                accountStore.putString("USER_ID", GlobalState.userId);
    			accountStore.close();
                // Stores the system id with the letter A appended.
                accountStore.putString("SYSTEM_ID", AppState.systemId + "A");
				accountStore.close();

                long limit = pr.readLong();
                int[] rights = pr.readIntArray();

                GlobalState.rightsMask = limit;
                GlobalState.rightsExpiry = rights;

                accountStore.putLong("LIMITS", GlobalState.rightsMask);
                accountStore.close();
                
                popupWindow.dismiss();
                
                activity.showPrompt(36, null);
                break;
            case 2:
				GlobalState.phoneNumber = "";
				activity.showPrompt(8, null);
            	break;
            case 4:
            	GlobalState.phoneNumber = "";
            	activity.showPrompt(8, null);
            	break;
            default:
            	GlobalState.phoneNumber = "";
            	activity.showPrompt(9, null);
            }
        }
	}

	/**
	 * Builds the window and binds every control from the current AppState flags; it must run
	 * before the popup is shown.
	 */
	public void initPopup() {
		// 获取布局视图.
		popupContent = layoutInflater.inflate(R.layout.register_accountlogin,
				null);
		// 设置弹出窗口的宽度
		popupWindow = new PopupWindow(popupContent, popupWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗口能获得焦点
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(activity
				.getResources().getColor(R.color.touming_color)));
		popupWindow.update();

		accountField = (EditText) popupContent.findViewById(R.id.regaccunt_et1);// 用户名
		passwordField = (EditText) popupContent.findViewById(R.id.regaccunt_et2);// 密码
		confirmButton = (Button) popupContent.findViewById(R.id.regaccunt_btn1);// 确认按钮
		cancelButton = (Button) popupContent.findViewById(R.id.regaccunt_btn2);// 取消按钮

		TextView textView5 = (TextView) popupContent.findViewById(R.id.regaccunt_txt5);
		textView5.setText(TextUtil.getWarningText(3));

		CheckBox checkBox2 = (CheckBox) popupContent.findViewById(R.id.regaccunt_cb2);// 记住用户名
		
		// Each box's initial state is set before its own listener is attached, so these setChecked
		// calls do not write back to AppState.
		if (AppState.rememberName == 0) {
			checkBox2.setChecked(false);
		} else {
			checkBox2.setChecked(true);
		}
		checkBox2.setOnCheckedChangeListener(new RememberCheckListener(this));
		
		CheckBox checkBox = (CheckBox) popupContent.findViewById(R.id.regaccunt_cb);// 自动登录
		// An enabled auto-login forces remember-name on too, matching what AutoLoginCheckListener
		// does on a later check.
		if (AppState.autoLogin == 0) {
			checkBox.setChecked(false);
		} else {
			checkBox.setChecked(true);
			// checkBox2's listener is already attached, so this call also sets rememberName to 1
			// through RememberCheckListener.
			checkBox2.setChecked(true);
			AppState.rememberName = 1;
		}
		checkBox.setOnCheckedChangeListener(new AutoLoginCheckListener(this, checkBox2));

		// 初始化登录框
		accountEditA = (EditText) popupContent.findViewById(R.id.regaccunt_et1);
		passwordEditA = (EditText) popupContent.findViewById(R.id.regaccunt_et2);
		
		// Pre-fills both the name and the password whenever remember-name is on, including when
		// only auto-login forced it on.
		if (AppState.rememberName == 1) {
			accountEditA.setText(GlobalState.userName);
			passwordEditA.setText(GlobalState.userPassword);
		}
		
		confirmButton.setOnClickListener(new RegisterSubmitListener(this));
		cancelButton.setOnClickListener(new RegisterCancelListener(this));
	}
}
