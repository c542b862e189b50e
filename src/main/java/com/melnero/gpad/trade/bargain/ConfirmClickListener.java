/*
 * Handles clicks on the merge form's confirm button. With no main row or no data it shows error
 * text 4; otherwise it opens an OrderDialog with code 274 showing the account text, the main row's
 * money type and otherTotal.
 */
package com.melnero.gpad.trade.bargain;

import android.view.View;

import com.melnero.gpad.OrderDialog;
import com.melnero.gpad.R;
import com.melnero.gpad.util.ViewUtils;

final class ConfirmClickListener implements View.OnClickListener
{
	final CapitalTransferPage owner;

	ConfirmClickListener(CapitalTransferPage capitalTransferPage)
	{
		this.owner = capitalTransferPage;
	}

	@Override
	public final void onClick(View view)
	{
		if (owner.selectedRow < 0 || owner.displayRows == null)
	      {
	        ViewUtils.showToast(owner.activity.getResources().getStringArray(R.array.docapital_errors)[4],owner.activity);
	      }
		
		else
		{
			new OrderDialog(owner.activity,274, owner.accountInput.getText().toString(),(owner.selectedRow >= 0 && owner.displayRows != null 
		     ? owner.displayRows[owner.selectedRow][2] : ""), owner.otherTotal);
		}
	}
}
