/*
 * Handles clicks on the allocation form's confirm button by passing each one to submitTransfer on
 * the owning page.
 */
package com.melnero.gpad.trade.bargain;

import android.view.View;

final class TransferClickListener implements View.OnClickListener
{
	final CapitalTransferPage owner;

	TransferClickListener(CapitalTransferPage capitalTransferPage)
	{
		this.owner = capitalTransferPage;
	}

	@Override
	public final void onClick(View view)
	{
		owner.submitTransfer();
	}
}
