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

  /**
   * Only tree type 3 offers this list. Otherwise the screen shows a tip and re-checks the prior
   * radio, so the group's selection reverts. On success it unregisters the screen listener, then
   * loads the sector or bankuai module matching currentKind.
   */
  public final void onClick(View view)
  {
    if (this.screen.treeType != 3)
    {
      ViewUtils.showToast(this.screen.getString(R.string.noSVListTip), this.screen);
      this.screen.radioGroup.check(this.screen.checkedRadioId);
      return;
    }
    this.screen.checkedRadioId = R.id.hangqingRadioSV;
    if (this.screen.currentKind == this.screen.sectorKind)
    {
      if (this.screen.sectorModule != null)
      {
        HangqingListScreen.unregisterListener(this.screen.getListener());
        this.screen.sectorModule.load();
        this.screen.tableListView.updateRects();
      }
      return;
    }
    if (this.screen.bankuaiModule != null)
    {
      HangqingListScreen.unregisterListener(this.screen.getListener());
      this.screen.bankuaiModule.load();
      this.screen.tableListView.updateRects();
    }
  }
}
