package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.database.SettingsDatabase;
import com.melnero.gpad.ui.component.MainTitleBar;

final class LogoutClickListener2
implements View.OnClickListener {
    final HomePageScreen screen;

    LogoutClickListener2(HomePageScreen homePageScreen) {
        this.screen = homePageScreen;
    }

    /**
     * Clears the in-memory credentials and account text and writes the empty name and password to
     * the settings database. It then sets the title bar to login state 0 and re-requests the points and level (2910).
     */
    @Override
    public final void onClick(View view) {
        GlobalState.loggedIn = false;
        GlobalState.userName = "";
        GlobalState.userPassword = "";
        GlobalState.userId = "";
        SettingsDatabase settingsDatabase = SettingsDatabase.getInstance(this.screen.getApplication());
        settingsDatabase.putString("USER_NAME", GlobalState.userName);
        settingsDatabase.close();
        settingsDatabase.putString("USER_PASSWORD", GlobalState.userPassword);
        settingsDatabase.close();
        ((MainTitleBar)this.screen.quotePanel.getTitleBar()).setLoginState(0);
        HomePageScreen.requestUserLevel(this.screen);
    }
}
