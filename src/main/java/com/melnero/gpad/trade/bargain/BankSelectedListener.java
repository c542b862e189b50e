package com.melnero.gpad.trade.bargain;

import android.view.View;
import android.widget.AdapterView;

import java.util.Arrays;

final class BankSelectedListener
  implements AdapterView.OnItemSelectedListener
{
  final BankTransferPage owner;

  BankSelectedListener(BankTransferPage owner)
  {
    this.owner = owner;
  }

  @Override
  final public void onItemSelected(AdapterView parent, View view, int position, long id)
  {
    this.owner.bankIndex = position;
    // bankCurrencyNames runs parallel to the bank list. Picking a bank moves the currency to that
    // bank's currency (the position of its name among the currency labels), recomputes the
    // password mode and clears the amount. Without codes, only bankIndex changes.
    if (this.owner.bankCurrencyNames != null)
    {
      int code = Arrays.asList(this.owner.currencyLabels).indexOf(this.owner.bankCurrencyNames[this.owner.bankIndex]);
      this.owner.currencyIndex = code;
      this.owner.currencySpinner.setSelection(code);
      this.owner.updatePasswordFields();
      this.owner.amountInput.setText("");
    }
  }

  @Override
  final public void onNothingSelected(AdapterView parent)
  {
    this.owner.bankIndex = 0;
  }
}
