package com.melnero.gpad.trade.bargain;

import android.view.View;
import android.widget.AdapterView;

import com.melnero.gpad.trade.data.TradeHelper;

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
    // bankCodes holds each bank's currency code, and picking a bank moves the currency spinner to
    // it. Unlike the transfer page, no password or amount reset follows.
    if (this.owner.bankCodes != null)
    {
      int code = TradeHelper.nameToCode(this.owner.bankCodes[this.owner.bankIndex]);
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
