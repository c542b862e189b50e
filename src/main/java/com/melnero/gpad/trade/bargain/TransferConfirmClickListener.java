/*
 * Handles the transfer page's confirm button. Both paths need loaded bank info and a passing
 * validateInput. Type 265 calls requestFundTransfer at once, with the selected bank code, the
 * passwords its mode allows and the currency code. Every other type instead opens an OrderDialog
 * with the title, bank name, amount and currency label, and sends nothing itself.
 */
package com.melnero.gpad.trade.bargain;

import android.view.View;

import com.melnero.gpad.OrderDialog;
import com.melnero.gpad.trade.data.TradeHelper;

final class TransferConfirmClickListener
  implements View.OnClickListener
{
  final BankTransferPage owner;

  TransferConfirmClickListener(BankTransferPage owner)
  {
    this.owner = owner;
  }

  @Override
  final public void onClick(View view)
  {
    if (this.owner.transferType == 265)
    {
      if ((this.owner.response != null) && (this.owner.validateInput()))
        this.owner.activity.getQuoteService().requestFundTransfer(this.owner.response.getBankCode(this.owner.bankIndex), (this.owner.passwordMode.equals("1")) || (this.owner.passwordMode.equals("3")) ? this.owner.bankPasswordInput.getText().toString() : "", (this.owner.passwordMode.equals("2")) || (this.owner.passwordMode.equals("3")) ? this.owner.tradePasswordInput.getText().toString() : "", TradeHelper.nameToCode(this.owner.currencyLabels[this.owner.currencyIndex]));
      return;
    }
    if ((this.owner.response != null) && (this.owner.validateInput()))
      new OrderDialog(this.owner.activity, this.owner.transferType, this.owner.titleView.getText().toString(), this.owner.response.getBankName(this.owner.bankIndex), this.owner.amountInput.getText().toString(), this.owner.currencyLabels[this.owner.currencyIndex]);
  }
}
