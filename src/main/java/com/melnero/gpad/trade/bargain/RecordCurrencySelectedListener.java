/*
 * Keeps TransferRecordPage.currencyIndex equal to the currency spinner position, with 0 when
 * nothing is selected; queryRecords converts the label at that index into a currency code.
 */
package com.melnero.gpad.trade.bargain;

import android.view.View;
import android.widget.AdapterView;

final class RecordCurrencySelectedListener
  implements AdapterView.OnItemSelectedListener
{
  final TransferRecordPage owner;

  RecordCurrencySelectedListener(TransferRecordPage owner)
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
