/*
 * Caches a grid cell's icon view so that rebinding skips findViewById.
 */
package com.melnero.gpad.ui.component;

import android.widget.ImageView;

final class IconViewHolder
{
  ImageView icon;
  final IconGridAdapter owner;
  
  IconViewHolder(IconGridAdapter owner)
  {
    this.owner = owner;
  }
}
