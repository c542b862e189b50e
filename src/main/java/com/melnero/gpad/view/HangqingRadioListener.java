/*
 * Switching to the quote mode needs no check, so the radio id is recorded at once and the screen
 * updates its tree button.
 */
package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.R;

final class HangqingRadioListener
  implements View.OnClickListener
{
  final HangqingListScreen screen;

  HangqingRadioListener(HangqingListScreen screen)
  {
    this.screen = screen;
  }

  public final void onClick(View view)
  {
    this.screen.currentRadioId = R.id.hangqingRadioHangqing;
    this.screen.updateTreeButton();
  }
}
