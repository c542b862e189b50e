/*
 * Closes the given popup window when a finger goes down on the watched view, returning false so
 * the touch still reaches the view's normal handling.
 */
package com.melnero.gpad.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

final class PopupDismissTouchListener
  implements View.OnTouchListener
{
  final HangqingListScreen screen;
  private final PopupWindow popupWindow;

  PopupDismissTouchListener(HangqingListScreen screen, PopupWindow popupWindow)
  {
    this.screen = screen;
    this.popupWindow = popupWindow;
  }

  public final boolean onTouch(View view, MotionEvent event)
  {
    // 0 is MotionEvent.ACTION_DOWN, so moves and lifts in the same gesture do not call dismiss.
    if (event.getAction() == 0)
      this.popupWindow.dismiss();
    return false;
  }
}
