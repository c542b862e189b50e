/*
 * Handles the stage mode radio button: the static selectStage is tried with the current keyword,
 * and on false the radio group returns to the last accepted mode; otherwise the stage id is
 * recorded.
 */
package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.R;

final class StageRadioListener
  implements View.OnClickListener
{
  final HangqingListScreen screen;

  StageRadioListener(HangqingListScreen screen)
  {
    this.screen = screen;
  }

  public final void onClick(View view)
  {
    if (!HangqingListScreen.selectStage(this.screen, this.screen.currentKeyword))
    {
      this.screen.modeRadioGroup.check(this.screen.currentRadioId);
      return;
    }
    this.screen.currentRadioId = R.id.hangqingRadioStage;
  }
}
