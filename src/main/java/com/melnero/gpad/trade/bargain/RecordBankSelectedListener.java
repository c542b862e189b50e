package com.melnero.gpad.trade.bargain;

import android.view.View;
import android.widget.AdapterView;

import java.util.Arrays;

final class RecordBankSelectedListener
  implements AdapterView.OnItemSelectedListener
{
  final TransferRecordPage owner;

  RecordBankSelectedListener(TransferRecordPage owner)
  {
    this.owner = owner;
  }

  @Override
  final public void onItemSelected(AdapterView parent, View view, int position, long id)
  {
    this.owner.bankIndex = position;
    // bankCurrencyNames holds each bank's currency name, and picking a bank moves the currency spinner to
    // that label's position. Unlike the transfer page, no password or amount reset follows.
    if (this.owner.bankCurrencyNames != null)
    {
      int code = Arrays.asList(this.owner.currencyLabels).indexOf(this.owner.bankCurrencyNames[this.owner.bankIndex]);
      this.owner.currencyIndex = code;
      this.owner.currencySpinner.setSelection(code);
    }
  }

  @Override
  final public void onNothingSelected(AdapterView parent)
  {
    this.owner.bankIndex = 0;
  }
}
