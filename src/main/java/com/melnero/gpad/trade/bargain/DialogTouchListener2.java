/*
 * On a finger lift (ACTION_UP), records whether the start-date input was touched, hides the soft
 * keyboard, then removes and re-shows dialog 9 so the activity creates it anew; other touch
 * actions return false and pass through unconsumed.
 */
package com.melnero.gpad.trade.bargain;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class DialogTouchListener2
  implements View.OnTouchListener
{
  final DateRangeQueryPage owner;

  DialogTouchListener2(DateRangeQueryPage owner)
  {
    this.owner = owner;
  }

  @Override
  final public boolean onTouch(View view, MotionEvent event)
  {
    if (event.getAction() == 1)
    {
      this.owner.useStartDate = (view == this.owner.startDateInput);
      Activity activity = this.owner.activity;
      ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
      activity.removeDialog(9);
      activity.showDialog(9);
      return true;
    }
    return false;
  }
}
