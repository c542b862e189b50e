/*
 * Title bar for the web info screen. Besides the login and logout groups the other title bars use,
 * it registers back-step and forward-step buttons on the right. All its setup is done in the
 * initViews override; the constructor only passes the activity to the base class.
 */
package com.melnero.gpad.ui.component;

import android.view.View;
import android.widget.Button;

import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.GlobalState;

public final class WebInfoTitleBar extends TitleBar {
	private Button loginButton;
	private Button registerButton;
	private Button loginDivider;

	private Button loginNameButton;
	private Button logoutButton;
	private Button logoutDivider;

	private Button backStepButton;
	private Button forwardStepButton;

	public WebInfoTitleBar(WindowActivity activity) {
		super(activity);
	}

	@Override
	protected void initViews() {
		// Base setup runs first; every lookup below searches titleView from createTitleView.
		super.initViews();
		backStepButton = (Button) titleView.findViewById(R.id.backstep_button);
		forwardStepButton = (Button) titleView.findViewById(R.id.forwardstep_button);

		// Back-step is registered before forward-step, and both are registered before the login
		// buttons.
		addRightButton(backStepButton);
		addRightButton(forwardStepButton);

		loginButton = (Button) titleView.findViewById(R.id.denglu_button);
		registerButton = (Button) titleView.findViewById(R.id.zhuce_button);
		loginDivider = (Button) titleView.findViewById(R.id.fengge_img_view_denglu_zhuce);

		loginNameButton = (Button) titleView.findViewById(R.id.loginname_button);

		logoutButton = (Button) titleView.findViewById(R.id.zhuxiao_button);
		logoutDivider = (Button) titleView.findViewById(R.id.fengge_img_view_loginname_zhuxiao);

		// Only login and register are registered on the left; the logged-in buttons are reached
		// through the getters.
		addLeftButton(loginButton);
		addLeftButton(registerButton);

		// The initial state comes from GlobalState.loggedIn; later changes need setLoginState.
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
		return inflater.inflate(R.layout.webinfo_titlebar_layout, null);
	}

	/**
	 * 1 hides login, register and their divider and shows the name from GlobalState.userName with
	 * logout and its divider; 0 does the reverse; any other value changes nothing. The name is
	 * read on each call.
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
	 * The screen uses these to attach handlers to the logged-in buttons, which are not registered
	 * with the base class.
	 */
	public Button getLoginNameButton() {
		return loginNameButton;
	}

	public Button getLogoutButton() {
		return logoutButton;
	}
}
