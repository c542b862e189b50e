/*
 * Handles clicks on the auth-code register screen: if its input check passes, it shows the first
 * register tip as a toast, then asks the quote service to unbind using the confirmation field's
 * text.
 */
package com.melnero.gpad.trade;

import android.view.View;

import com.melnero.gpad.R;
import com.melnero.gpad.util.ViewUtils;

final class AuthCodeRegisterClickListener
implements View.OnClickListener
{
	final PadAuthCodeRegister register;

	AuthCodeRegisterClickListener(PadAuthCodeRegister paramPadAuthCodeRegister)
	{
		register = paramPadAuthCodeRegister;
	}

	@Override
	public final void onClick(View v)
	{

		if (register.checkInput()) {
			ViewUtils.showToast(register.getResources().getStringArray(R.array.register_tips)[0], register);
			register.getQuoteService().requestUnbind(register.confirmInput.getText().toString());
		}
	}
}
