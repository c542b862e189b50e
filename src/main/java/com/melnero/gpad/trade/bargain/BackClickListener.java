/*
 * Reloads the owning date-range query page when the bound view is clicked.
 */
package com.melnero.gpad.trade.bargain;

import android.view.View;

final class BackClickListener implements View.OnClickListener
{
	final DateRangeQueryPage owner;

	BackClickListener(final DateRangeQueryPage owner)
	{
		this.owner = owner;
	}

	@Override
	final public void onClick(final View view)
	{
		this.owner.reload();
	}
}
