/*
 * Builds a focusable dropdown popup holding a list of string items and shows it under an anchor
 * view. Both constructors fill the item list before calling init, because init sizes the list to
 * the widest item measured at the menu text size. Clicks go from the list through
 * PopupItemClickListener to the listener set with setOnItemSelectListener, and the popup is
 * dismissed after each click.
 */
package com.melnero.gpad.ui.component;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.util.CanvasHelper;

import java.util.ArrayList;

public final class PopupMenu {
	private WindowActivity activity;
	LayoutInflater inflater;
	PopupWindow popupWindow;
	private View popupView;
	private ListView listView;
	private PopupMenuAdapter adapter;
	ArrayList items= new ArrayList();
	private int minWidth = 0;
	int backgroundColor= Color.WHITE;	
	OnMenuItemSelectListener itemSelectListener;
	
    public PopupMenu(WindowActivity windowActivity, String[] itemArray)
    {
      if (itemArray != null)
        for (int i = 0; i < itemArray.length; i++)
        {
          this.items.add(itemArray[i]);
        }
      init(windowActivity);
    }

    public PopupMenu(WindowActivity windowActivity, ArrayList itemList)
    {
      // The given list object itself is kept rather than copied, and null leaves the empty list.
      if (itemList != null)
        this.items = itemList;
      init(windowActivity);
    }

    private void init(WindowActivity windowActivity)
    {
      this.activity = windowActivity;
      this.inflater = this.activity.getLayoutInflater();
      this.popupView = this.inflater.inflate(R.layout.menu_list_layout, null);
      this.listView = ((ListView)this.popupView.findViewById(R.id.menu_list_listview));
      // Example: items measuring 80 and 120 pixels give minWidth 120, while an empty item list
      // leaves it at 0.
      for (int i = 0; i < this.items.size(); i++)
      {
        if (this.minWidth < CanvasHelper.measureTextWidth(GlobalState.menuTextSize, (String)this.items.get(i)))
          this.minWidth = ((int)CanvasHelper.measureTextWidth(GlobalState.menuTextSize, (String)this.items.get(i)));
      }
      // -2 is WRAP_CONTENT, so only the width is fixed and the height follows the rows.
      this.listView.setLayoutParams(new LinearLayout.LayoutParams(this.minWidth, -2));
      this.adapter = new PopupMenuAdapter(this);
      this.listView.setAdapter(this.adapter);
      this.listView.setOnItemClickListener(new PopupItemClickListener(this));
      this.popupWindow = new PopupWindow(this.popupView, -2, -2);
      this.popupWindow.setFocusable(true);
      this.popupWindow.setTouchable(true);
      this.popupWindow.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.menu_list_bg));
    }

    public final void setDarkBackground(){
    	this.backgroundColor = Color.BLACK;
    }


    public final void setListWidth(int width)
    {
      // Widths below minWidth are ignored, so this can widen the list but never make it narrower
      // than the widest item.
      if ((this.listView != null) && (width >= this.minWidth))
        this.listView.setLayoutParams(new LinearLayout.LayoutParams(width, -2));
    }

    public final void showBelow(View anchor)
    {
      this.popupWindow.showAsDropDown(anchor, 0, 0);
    }


    public final void setOnItemSelectListener(OnMenuItemSelectListener onMenuItemSelectListener)
    {
      this.itemSelectListener = onMenuItemSelectListener;
    }

	public final void setSearchBackground() {
		this.popupWindow.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.search_normallistbg));
	}
}
