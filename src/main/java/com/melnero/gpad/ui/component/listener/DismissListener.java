/*
 * Single no-argument callback, onDismiss, that implementers supply to react to a dismissal.
 */
package com.melnero.gpad.ui.component.listener;

public abstract interface DismissListener {
  public abstract void onDismiss();
}
