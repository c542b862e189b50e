/*
 * Lists PopupMenu's item strings, one text row per item, and recycles rows through a
 * MenuItemHolder tag.
 */
package com.melnero.gpad.ui.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnero.gpad.R;

final class PopupMenuAdapter extends BaseAdapter {
    final PopupMenu menu;

    public PopupMenuAdapter(PopupMenu popupMenu) {
        super();
        this.menu = popupMenu;
    }

    @Override
    public final int getCount() {
        return menu.items.size();
    }

    @Override
    public final Object getItem(int i) {
        return menu.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The id is simply the position.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        MenuItemHolder menuItemHolder = null;
        // A recycled view is reused only if it carries a holder tag; otherwise a new row is
        // inflated.
        if (view == null || (view != null && view.getTag() == null)) {
            menuItemHolder = new MenuItemHolder(this, (byte) 0);
            view = menu.inflater.inflate(R.layout.menu_list_listview_item, null);
            menuItemHolder.text = (TextView) view.findViewById(R.id.menu_list_item_text);
            view.setTag(menuItemHolder);
        } else {
            menuItemHolder = (MenuItemHolder) view.getTag();
        }
        // Positions past the end of menu.items keep the row's previous text.
        if (i < menu.items.size()) {
            menuItemHolder.text.setText((CharSequence) menu.items.get(i));
            // The text color is taken from menu.backgroundColor.
            menuItemHolder.text.setTextColor(menu.backgroundColor);
        }
        view.setTag(menuItemHolder);
        return view;
    }
}
