/*
 * Single-method callback that is handed a title string.
 */
package com.melnero.gpad.ui.component;

public interface SearchCallback {
    void setTitleText(String s);
}
