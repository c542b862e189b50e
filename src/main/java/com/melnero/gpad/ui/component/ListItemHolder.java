/*
 * Caches a list row's text view so that rebinding skips findViewById.
 */
package com.melnero.gpad.ui.component;

import android.widget.TextView;

public final class ListItemHolder
{
  TextView label;
  final ListAdapter adapter;
  
  public ListItemHolder(ListAdapter adapter)
  {
    this.adapter = adapter;
  }
}
