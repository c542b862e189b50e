/*
 * Caches the three views of one trader_account_item row, so TraderAccountAdapter.getView skips
 * findViewById on recycled rows.
 */
package com.melnero.gpad.adapter;

import android.widget.Button;
import android.widget.TextView;

final class AccountViewHolder {
	Button deleteButton;
	TextView bottomText;
	TextView topText;
	final TraderAccountAdapter owner;

	AccountViewHolder(TraderAccountAdapter owner) {
		this.owner = owner;
	}
}
