/*
 * Draws a flattened tree of HangqingItem entries as rows, each with an expand/collapse icon and a
 * title, indented by depth. The four icon bitmaps are decoded once in the constructor and shared
 * by every row. Level 0 uses the main icon pair and deeper levels use the minor pair. An item with
 * children shows the expanded icon when selected and the collapsed one otherwise, and a leaf keeps
 * its icon slot invisible. The list is held by reference, so the caller decides which nodes
 * appear.
 */
package com.melnero.gpad.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnero.gpad.R;
import com.melnero.gpad.ui.component.HangqingItem;

import java.util.List;

public final class TreeMenuAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List items;
	private Bitmap collapsedMainIcon;
	private Bitmap expandedMainIcon;
	private Bitmap collapsedMinorIcon;
	private Bitmap expandedMinorIcon;

	public TreeMenuAdapter(Context context, List items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.collapsedMainIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.outline_list_collapse_main);
		this.expandedMainIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.outline_list_expand_main);
		this.collapsedMinorIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.outline_list_collapse_minor);
		this.expandedMinorIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.outline_list_expand_minor);
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position boxed as an Integer, not the list element, so callers of getItem
		// get the index back.
		return Integer.valueOf(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		ChromeClient holder;
		// A convertView without a tag is inflated anew, so only rows built here, which carry a
		// ChromeClient holder in the tag, are reused.
		if ((convertView == null)||((convertView != null)&&convertView.getTag() == null)) {
			convertView = this.inflater.inflate(R.layout.tree_menu_layout, null);
			holder = new ChromeClient(this);

			holder.textView = (TextView) convertView
							.findViewById(R.id.tree_text);
					holder.iconView = (ImageView)convertView.findViewById(R.id.tree_icon);
			convertView.setTag(holder);
		} else {
			holder = (ChromeClient)convertView.getTag();
		}
		// The level sets the left padding applied below, 10 * (level + 1) pixels; for example,
		// level 0 gives 10 and level 2 gives 30.
		int level = ((HangqingItem) this.items.get(position)).getLevel();
		// Three exclusive branches cover every item: a parent that is not selected gets the
		// collapsed icon, a selected parent gets the expanded icon, and a leaf falls to the last
		// branch.
		if ((((HangqingItem) this.items.get(position))
				.hasChildren())
				&& (!((HangqingItem) this.items.get(position)).isSelected())) {
			if (((HangqingItem) this.items.get(position))
					.getLevel() == 0)
				holder.iconView.setImageBitmap(this.collapsedMainIcon);
			else {
				holder.iconView.setImageBitmap(this.collapsedMinorIcon);
			}
			holder.iconView.setVisibility(View.VISIBLE);
		} else if ((((HangqingItem) this.items.get(position))
				.hasChildren())
				&& (((HangqingItem) this.items.get(position))
						.isSelected())) {
			if (((HangqingItem) this.items.get(position))
					.getLevel() == 0)
				holder.iconView.setImageBitmap(this.expandedMainIcon);
			else {
				holder.iconView.setImageBitmap(this.expandedMinorIcon);
			}
			holder.iconView.setVisibility(View.VISIBLE);
		} else if (!((HangqingItem) this.items.get(position))
				.hasChildren()) {
			if (((HangqingItem) this.items.get(position))
					.getLevel() == 0)
				holder.iconView.setImageBitmap(this.collapsedMainIcon);
			else {
				holder.iconView.setImageBitmap(this.collapsedMinorIcon);
			}
			// A leaf still gets a collapsed icon, but INVISIBLE keeps its space, so leaf titles
			// line up with those of sibling parents.
			holder.iconView.setVisibility(View.INVISIBLE);
		}

		// Indent the icon by the item's depth in the tree.
		holder.iconView.setPadding(10 * (level + 1), 0, 0, 0);

		// Icon, visibility, padding and text are all set on every bind, so a recycled row carries
		// nothing over from its previous item.
		holder.textView.setText(((HangqingItem) this.items.get(position)).getTitle());

		return convertView;
	}
}
