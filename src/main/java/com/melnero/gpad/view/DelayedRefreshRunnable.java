package com.melnero.gpad.view;

final class DelayedRefreshRunnable
  implements Runnable
{
  final HangqingListScreen screen;

  DelayedRefreshRunnable(HangqingListScreen screen)
  {
    this.screen = screen;
  }

  /**
   * Calls the screen's onRefresh on whichever thread runs it.
   */
  public final void run()
  {
    this.screen.onRefresh();
  }
}
