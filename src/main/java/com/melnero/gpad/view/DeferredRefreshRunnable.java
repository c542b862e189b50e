package com.melnero.gpad.view;

final class DeferredRefreshRunnable
  implements Runnable
{
  final HangqingListScreen screen;

  DeferredRefreshRunnable(HangqingListScreen screen)
  {
    this.screen = screen;
  }

  /**
   * Offers the help page chosen by the screen's helpType, on whichever thread runs it.
   */
  public final void run()
  {
    HangqingListScreen.showHelpPopup(this.screen);
  }
}
