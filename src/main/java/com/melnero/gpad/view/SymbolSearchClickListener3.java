/*
 * From a BrowserScreen, opens SymbolSearchPopupScreen with no extras and false as the last
 * openScreenMaybeFinish argument.
 */
package com.melnero.gpad.view;

import android.view.View;

final class SymbolSearchClickListener3  implements View.OnClickListener  {

	final BrowserScreen owner;

	SymbolSearchClickListener3(BrowserScreen paramBrowserScreen)
	{
		this.owner = paramBrowserScreen;
	}
	
	@Override
	public final void onClick(View paramView) {
		owner.openScreenMaybeFinish(SymbolSearchPopupScreen.class, null, false);

	}
}
