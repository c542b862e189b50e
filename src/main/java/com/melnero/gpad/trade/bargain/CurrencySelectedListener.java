/*
 * Keeps BankTransferPage.currencyIndex equal to the currency spinner position, falling back to 0,
 * the first label, when nothing is selected; the index is read when a request is sent.
 */
package com.melnero.gpad.trade.bargain;

import android.view.View;
import android.widget.AdapterView;

final class CurrencySelectedListener
  implements AdapterView.OnItemSelectedListener
{
  final BankTransferPage owner;

  CurrencySelectedListener(BankTransferPage owner)
  {
    this.owner = owner;
  }

  @Override
  final public void onItemSelected(AdapterView parent, View view, int position, long id)
  {
    this.owner.currencyIndex = position;
  }

  @Override
  final public void onNothingSelected(AdapterView parent)
  {
    this.owner.currencyIndex = 0;
  }
}
