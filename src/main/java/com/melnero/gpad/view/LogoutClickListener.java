/*
 * Resets the global login flag and credentials to empty, turns auto login off and saves the auto
 * login flag, name and password to SettingsDatabase, then sets the title bar's login state to 0
 * and calls requestUserScore. No user id is written to settings.
 */
package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.AppState;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.database.SettingsDatabase;
import com.melnero.gpad.network.FrameReader;
import com.melnero.gpad.ui.component.LaterStockTitleBar;

final class LogoutClickListener
  implements View.OnClickListener
{
  final HangqingListScreen screen;

  LogoutClickListener(HangqingListScreen screen)
  {
    this.screen = screen;
  }

  public final void onClick(View view)
  {
    GlobalState.loggedIn = false;
    GlobalState.userName = "";
    GlobalState.userPassword = "";
    GlobalState.userId = "";
    // The AUTO_LOGIN entry written next takes its value from this field, so the order of these two
    // steps matters.
    AppState.autoLogin = 0;
    SettingsDatabase settings = SettingsDatabase.getInstance(this.screen.getApplication());
    settings.putInt("AUTO_LOGIN", AppState.autoLogin);
    settings.close();
    settings.putString("USER_NAME", GlobalState.userName);
    settings.close();
    settings.putString("USER_PASSWORD", GlobalState.userPassword);
    settings.close();
    ((LaterStockTitleBar)this.screen.quotePanel.getTitleBar()).setLoginState(0);
    HangqingListScreen.requestUserScore(this.screen);
  }
}
