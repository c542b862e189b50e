package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.AppState;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.database.SettingsDatabase;
import com.melnero.gpad.ui.component.WebInfoTitleBar;

final class BrowserLogoutClickListener
implements View.OnClickListener {
    final BrowserScreen screen;

    BrowserLogoutClickListener(BrowserScreen browserScreen) {
        this.screen = browserScreen;
    }

    /**
     * Like the home logout, but it also sets autoLogin to 0 and stores it under AUTO_LOGIN with
     * the emptied name and password. It then sets the title bar to login state 0 and re-requests
     * the points and level (2910).
     */
    @Override
    public final void onClick(View view) {
        GlobalState.loggedIn = false;
        GlobalState.userName = "";
        GlobalState.userPassword = "";
        GlobalState.userId = "";
        AppState.autoLogin = 0;
        SettingsDatabase settingsDatabase = SettingsDatabase.getInstance(this.screen.getApplication());
        settingsDatabase.putInt("AUTO_LOGIN", AppState.autoLogin);
        settingsDatabase.close();
        settingsDatabase.putString("USER_NAME", GlobalState.userName);
        settingsDatabase.close();
        settingsDatabase.putString("USER_PASSWORD", GlobalState.userPassword);
        settingsDatabase.close();
        ((WebInfoTitleBar)this.screen.quotePanel.getTitleBar()).setLoginState(0);
        BrowserScreen.requestUserLevel(this.screen);
    }
}
