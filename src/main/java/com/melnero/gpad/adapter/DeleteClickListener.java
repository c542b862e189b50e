/*
 * Handles a row's delete button. It fetches the TradeAccount at the position captured when the row
 * was bound and hands it to the adapter's delete listener, if one is set.
 */
package com.melnero.gpad.adapter;

import android.view.View;

import com.melnero.gpad.trade.data.model.TradeAccount;

final class DeleteClickListener implements View.OnClickListener {
	final TraderAccountAdapter owner;
	private final int position;

	DeleteClickListener(TraderAccountAdapter owner,
			int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		// Reads the adapter's current list at click time, so after setItems the stored position
		// indexes the new list.
		TradeAccount account = (TradeAccount) this.owner.items.get(this.position);
		if (this.owner.deleteListener != null)
			this.owner.deleteListener.onDelete(account);
	}
}
