/*
 * Shows the global user name and user id in a popup centred on the screen's quote panel content,
 * then calls the screen's requestUserScore. The popup lives in the screen's infoDialog field,
 * which AccountInfoClickListener and AccountInfoMenuListener create and reuse the same way.
 */
package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.R;
import com.melnero.gpad.ui.component.PopupDialog;
import com.melnero.gpad.util.UiUtils;

final class AccountInfoButtonListener
  implements View.OnClickListener
{
  final HangqingListScreen screen;

  AccountInfoButtonListener(HangqingListScreen screen)
  {
    this.screen = screen;
  }

  public final void onClick(View view)
  {
    if (this.screen.infoDialog == null)
    {
      // Built only when no listener has made it yet; its width is setting_view_width in pixels
      // halved by >> 1, so 600 gives 300.
      this.screen.infoDialog = new PopupDialog(this.screen, UiUtils.getDimensionPx(this.screen, R.dimen.setting_view_width) >> 1);
      this.screen.infoDialog.setContentLeftAligned();
    }
    this.screen.infoDialog.setTitleText(this.screen.getString(R.string.account_info));
    this.screen.infoDialog.setContentText(GlobalState.userName);
    this.screen.infoDialog.setSecondaryText(GlobalState.userId);
    this.screen.infoDialog.showAtCenter(this.screen.getQuotePanel().getContent());
    HangqingListScreen.requestUserScore(this.screen);
  }
}
