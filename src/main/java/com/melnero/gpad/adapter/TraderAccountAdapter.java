/*
 * Shows TradeAccount rows, with trader name and account on the top line and a product lookup plus
 * balance below, each with a delete button. Views are recycled through an AccountViewHolder stored
 * in the row's tag. A delete click goes through DeleteClickListener to the OnDeleteListener given
 * to setOnDeleteListener. The adapter itself never removes an item.
 */
package com.melnero.gpad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.melnero.gpad.R;
import com.melnero.gpad.trade.data.TradeHelper;
import com.melnero.gpad.trade.data.model.TradeAccount;

import java.util.List;

public final class TraderAccountAdapter extends BaseAdapter {
	/**
	 * Null means delete clicks do nothing, because DeleteClickListener checks for null before
	 * calling it.
	 */
	OnDeleteListener deleteListener = null;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Package-private so DeleteClickListener can read the element at click time; setItems replaces
	 * the whole reference.
	 */
	List items;

	public TraderAccountAdapter(Context context, List items) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
	}

	public final void setOnDeleteListener(OnDeleteListener listener) {
		this.deleteListener = listener;
	}

	public final void setItems(List items) {
		this.items = items;
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		AccountViewHolder holder;
		// A recycled row already carries its holder in the tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.trader_account_item, null);
			holder = new AccountViewHolder(this);
			holder.topText = ((TextView) convertView.findViewById(R.id.textView_top));
			holder.bottomText = ((TextView) convertView.findViewById(R.id.textView_bottom));
			holder.deleteButton = ((Button) convertView.findViewById(R.id.btn_del));
			convertView.setTag(holder);
		} else {
			holder = (AccountViewHolder) convertView.getTag();
		}
		TradeAccount account = (TradeAccount) this.items.get(position);
		// For example, trader "A" with account "123" shows as "A---123".
		holder.topText.setText(account.traderName + "---" + account.account);
		// The product text from TradeHelper.lookupProduct is joined directly to the balance, with
		// no separator between them.
		holder.bottomText.setText(TradeHelper.lookupProduct(account.code) + account.balance);
		// A fresh listener is set on every bind, so a recycled button always carries the current
		// position rather than the one it was first bound to.
		holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
		return convertView;
	}
}
