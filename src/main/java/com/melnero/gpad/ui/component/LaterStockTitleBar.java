/*
 * Title bar for the later-stock list. It inflates its own layout, registers a clear button on the
 * right and the login and register buttons on the left. It then shows one of two button groups:
 * login, register and their divider when logged out, or the user name, logout and their divider
 * when logged in.
 */
package com.melnero.gpad.ui.component;

import android.view.View;
import android.widget.Button;

import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.GlobalState;

public final class LaterStockTitleBar extends TitleBar {
    
	private Button clearButton;
	private Button loginButton;
	private Button registerButton;
	private Button loginDivider;

	private Button loginNameButton;
	private Button logoutButton;
	private Button logoutDivider;

	public LaterStockTitleBar(WindowActivity activity) {
		super(activity);
		// titleView is ready after super(activity); the clear button is registered as an action,
		// the login buttons as ordinary buttons.
		clearButton = (Button) titleView.findViewById(R.id.clear_later_list_button);
		addRightButton(clearButton);
		
		
		loginButton = (Button) titleView.findViewById(R.id.denglu_button);
		registerButton = (Button) titleView.findViewById(R.id.zhuce_button);
		// The dividers are Buttons in this layout and are shown or hidden together with their
		// group.
		loginDivider = (Button) titleView.findViewById(R.id.fengge_img_view_denglu_zhuce);

		loginNameButton = (Button) titleView.findViewById(R.id.loginname_button);

		logoutButton = (Button) titleView.findViewById(R.id.zhuxiao_button);
		logoutDivider = (Button) titleView.findViewById(R.id.fengge_img_view_loginname_zhuxiao);

		addLeftButton(loginButton);
		addLeftButton(registerButton);

		// The state is taken from GlobalState.loggedIn at construction only.
		if (GlobalState.loggedIn) {
			// 已登录
			setLoginState(1);
		} else {
			// 未登录
			setLoginState(0);
		}
	}


	@Override
	protected View createTitleView() {
		return inflater.inflate(R.layout.later_stock_list_title_layout, null);
	}

	/**
	 * 1 hides the logged-out group and shows the logged-in group with the name from
	 * GlobalState.userName; 0 does the reverse; any other value leaves every button as it is. The
	 * name is read on each call, so calling again with 1 picks up a changed user name.
	 */
	public void setLoginState(int loginState) {
		if (loginState == 1) {
			loginButton.setVisibility(View.GONE);
			registerButton.setVisibility(View.GONE);
			loginDivider.setVisibility(View.GONE);

			loginNameButton.setText(GlobalState.userName);
			loginNameButton.setVisibility(View.VISIBLE);
			logoutButton.setVisibility(View.VISIBLE);
			logoutDivider.setVisibility(View.VISIBLE);
		} else if (loginState == 0) {
			loginButton.setVisibility(View.VISIBLE);
			registerButton.setVisibility(View.VISIBLE);
			loginDivider.setVisibility(View.VISIBLE);

			loginNameButton.setVisibility(View.GONE);
			logoutButton.setVisibility(View.GONE);
			logoutDivider.setVisibility(View.GONE);
		}
	}
	
	

	/**
	 * The name and logout buttons are not registered with addLeftButton, so a screen reaches them
	 * through these getters to attach its own click handlers.
	 */
	public Button getLoginNameButton() {
		return loginNameButton;
	}
	 
	public Button getLogoutButton() {
		return logoutButton;
	}
	
	
}
