/*
 * Keeps the page's selectedIndex in step with the out-account spinner and refreshes the amount and
 * money type shown for that account; onNothingSelected changes nothing.
 */
package com.melnero.gpad.trade.bargain;

import android.view.View;
import android.widget.AdapterView;

final class AccountSelectedListener
    implements AdapterView.OnItemSelectedListener
{
  final CapitalTransferPage owner;

  AccountSelectedListener(CapitalTransferPage owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onItemSelected(AdapterView adapterView, View view,
      int index, long l)
  {
    // The index must be stored before updateSelection, which reads it.
    this.owner.selectedIndex = index;
    this.owner.updateSelection();
  }

  @Override
  public final void onNothingSelected(AdapterView adapterView)
  {
  }
}
