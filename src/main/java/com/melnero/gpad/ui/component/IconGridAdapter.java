/*
 * Adapter that shows one icon per grid cell from a fixed array of drawable ids. It inflates cells
 * with the inflater of the owning menu.
 */
package com.melnero.gpad.ui.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melnero.gpad.R;

final class IconGridAdapter extends BaseAdapter
{
  private int[] icons;
  final ChartMenuHelper owner;
  
  public IconGridAdapter(ChartMenuHelper owner, int[] icons)
  {
    super();
    this.owner = owner;
    this.icons = icons;
  }
  
  public final int getCount()
  {
    return icons.length;
  }
  
  public final Object getItem(int position)
  {
    // The item is the drawable id itself, boxed.
    return Integer.valueOf(icons[position]);
  }
  
  public final long getItemId(int position)
  {
    return position;
  }
  
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    IconViewHolder holder;
    // A recycled view without a holder tag is handled like a fresh one and inflated again.
    if ((convertView == null) || ((convertView != null) && (convertView.getTag() == null)))
    {
      convertView = owner.inflater.inflate(R.layout.subpadmenu_item_layout, null);
      holder = new IconViewHolder(this);
      holder.icon = ((ImageView)convertView.findViewById(R.id.subpadmenuImageView));
      convertView.setTag(holder);
    }
    else
    {
      holder = (IconViewHolder)convertView.getTag();
    }
    // The drawable is set as the background, not as the image source. It is set on every bind, so
    // a recycled cell shows the icon for its new position.
    holder.icon.setBackgroundResource(icons[position]);
    
    return convertView;
  }
}
