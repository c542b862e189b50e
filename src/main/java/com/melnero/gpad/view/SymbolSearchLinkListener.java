/*
 * On click, calls openScreenMaybeFinish on the screen to open SymbolSearchPopupScreen, with null
 * and false as arguments.
 */
package com.melnero.gpad.view;

import android.view.View;

final class SymbolSearchLinkListener
  implements View.OnClickListener
{
  final HangqingListScreen screen;

  SymbolSearchLinkListener(HangqingListScreen screen)
  {
    this.screen = screen;
  }

  public final void onClick(View view)
  {
    this.screen.openScreenMaybeFinish(SymbolSearchPopupScreen.class, null, false);
  }
}
