/*
 * Forwards a popup list click to the menu's listener with the clicked position and its adapter
 * item as a string, then dismisses the popup.
 */
package com.melnero.gpad.ui.component;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

final class PopupItemClickListener implements AdapterView.OnItemClickListener {
	final PopupMenu menu;

	PopupItemClickListener(PopupMenu popupMenu) {
		this.menu = popupMenu;
	}

	@Override
	public final void onItemClick(AdapterView adapterView,
			View view, int position, long id) {
		if (this.menu.itemSelectListener != null){
			this.menu.itemSelectListener.onItemSelected(position, (String) ((Adapter) adapterView.getAdapter()).getItem(position));
		}
		// Dismissal happens even when no listener is set.
		this.menu.popupWindow.dismiss();
	}
}
