/*
 * Handles the SV mode radio button. Outside list mode 3 it shows the noSVListTip toast and
 * restores the previous selection; otherwise it records the SV id, removes the screen's listener
 * request and has sectorModule or bankuaiModule set up its table, chosen by whether sectorState
 * equals sectorActive, then updates the table's rects.
 */
package com.melnero.gpad.view;

import android.view.View;

import com.melnero.gpad.R;
import com.melnero.gpad.util.ViewUtils;

final class SvRadioListener
  implements View.OnClickListener
{
  final HangqingListScreen screen;

  SvRadioListener(HangqingListScreen screen)
  {
    this.screen = screen;
  }

  public final void onClick(View view)
  {
    if (this.screen.listMode != 3)
    {
      ViewUtils.showToast(this.screen.getString(R.string.noSVListTip), this.screen);
      this.screen.modeRadioGroup.check(this.screen.currentRadioId);
      return;
    }
    // Recorded before the module checks, so the mode stays SV even when the chosen module is null
    // and nothing is redrawn.
    this.screen.currentRadioId = R.id.hangqingRadioSV;
    if (this.screen.sectorState == this.screen.sectorActive)
    {
      if (this.screen.sectorModule != null)
      {
        HangqingListScreen.removeRequest(this.screen.getListener());
        this.screen.sectorModule.showSectorTable();
        this.screen.tableListView.updateRects();
      }
      return;
    }
    if (this.screen.bankuaiModule != null)
    {
      HangqingListScreen.removeRequest(this.screen.getListener());
      this.screen.bankuaiModule.setupSectorTable();
      this.screen.tableListView.updateRects();
    }
  }
}
