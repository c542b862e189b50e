/*
 * Adapter for the settings list dialog that shows one text row per string in a replaceable array.
 */
package com.melnero.gpad.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnero.gpad.R;

final class ListAdapter extends BaseAdapter
{
  final ActionBar owner;
  private Context context;
  private String[] items = null;
  private LayoutInflater inflater;
  
  public ListAdapter(ActionBar owner, Context context)
  {
    super();
    this.owner = owner;
    this.context = context;
    inflater = LayoutInflater.from(this.context);
  }
  
  /**
   * Replaces the array and notifies observers so that the list redraws; null makes the list empty.
   */
  public final void setItems(String[] items)
  {
    this.items = items;
    notifyDataSetChanged();
  }
  
  public final int getCount()
  {
    // A null array counts as zero rows, so the list shows nothing until setItems is called.
    return items != null ? items.length : 0;
  }
  
  public final Object getItem(int positon)
  {
    return items != null ? items[positon] : null;
  }
  
  public final long getItemId(int position)
  {
    return position;
  }
  
  /**
   * BaseAdapter only asks for positions below getCount, so items is non-null and the index is in
   * range here. A recycled view is expected to carry the ListItemHolder tag that this method sets.
   */
  public final View getView(int index, View convertView, ViewGroup parent)
  {
    ListItemHolder holder;
    if (convertView == null)
    {
      convertView = inflater.inflate(R.layout.dzh_window2_listview_item, null);
      holder = new ListItemHolder(this);
      holder.label = ((TextView)convertView.findViewById(R.id.win2_list_item));
      convertView.setTag(holder);
    }
    else
    {
      holder = (ListItemHolder)convertView.getTag();
    }
    holder.label.setText(items[index]);
    return convertView;
  }
}
