/*
 * Single-method callback that passes one chosen value as text.
 */
package com.melnero.gpad.ctrl;

// 选中价格
public interface SettingsListener {

	void onValueSelected(String value);
}
