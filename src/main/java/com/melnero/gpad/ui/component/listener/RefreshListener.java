/*
 * Single no-argument callback, onRefresh, that implementers supply to handle a refresh.
 */
package com.melnero.gpad.ui.component.listener;

public interface RefreshListener {
  public void onRefresh();
}
