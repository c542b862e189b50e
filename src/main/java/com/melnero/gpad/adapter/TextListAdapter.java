/*
 * Binds a List to list_elem_center rows, one text line per element, and reuses recycled rows as
 * they are. Count and item come straight from the list, and the position serves as the id.
 */
package com.melnero.gpad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnero.gpad.R;
import com.melnero.gpad.trade.data.model.TradeListItem;

import java.util.List;

/**
 * Single-line list whose items must be TradeListItem, each shown through getName.
 */
public final class TextListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, so changes the caller makes to this list change what getCount and getView
	 * see.
	 */
	private List items;

	public TextListAdapter(Context context, List items) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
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
		// The id is just the position, so a row's id shifts when elements before it are added or
		// removed.
		return position;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		TradeListItem item;
		if (convertView == null) {
			// Inflated with a null parent. A non-null convertView is assumed to be a
			// list_elem_center row that holds list_item_tv.
			convertView = this.inflater.inflate(R.layout.list_elem_center, null);
		}
		((TextView) convertView.findViewById(R.id.list_item_tv)).setText((item=(TradeListItem) getItem(position)).getName());
		return convertView;
	}
}
