/*
 * Receives the start and end of the side drawer's scrolling and takes no action on either event.
 */
package com.melnero.gpad.view;

import android.widget.SlidingDrawer;

final class DrawerScrollListener
  implements SlidingDrawer.OnDrawerScrollListener
{
  final HangqingListScreen screen;

  DrawerScrollListener(HangqingListScreen screen)
  {
    this.screen = screen;
  }

  public final void onScrollEnded()
  {
  }

  public final void onScrollStarted()
  {
  }
}
