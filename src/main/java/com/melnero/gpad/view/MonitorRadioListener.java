/*
 * Handles the monitor mode radio button: if the screen's selectMonitorMenu returns false, the
 * radio group is put back on the last accepted mode; otherwise the monitor radio id is recorded.
 */
package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.R;

final class MonitorRadioListener
  implements View.OnClickListener
{
  final HangqingListScreen screen;

  MonitorRadioListener(HangqingListScreen screen)
  {
    this.screen = screen;
  }

  public final void onClick(View view)
  {
    if (!this.screen.selectMonitorMenu())
    {
      this.screen.modeRadioGroup.check(this.screen.currentRadioId);
      return;
    }
    this.screen.currentRadioId = R.id.hangqingRadioMonitor;
  }
}
