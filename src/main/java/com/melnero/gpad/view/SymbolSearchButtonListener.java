/*
 * Click handler that opens SymbolSearchPopupScreen through the owning screen's
 * openScreenMaybeFinish, passing null and false.
 */
package com.melnero.gpad.view;

import android.view.View;

final class SymbolSearchButtonListener
  implements View.OnClickListener
{
  final HangqingListScreen screen;

  SymbolSearchButtonListener(HangqingListScreen screen)
  {
    this.screen = screen;
  }

  public final void onClick(View view)
  {
    this.screen.openScreenMaybeFinish(SymbolSearchPopupScreen.class, null, false);
  }
}
