/*
 * EditText whose whole content is replaced by each value passed through SettingsListener,
 * discarding anything typed before.
 */
package com.melnero.gpad.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

// 委托价格输入框：点选五档价格时填入
public final class PriceEditText extends EditText implements SettingsListener {

	public PriceEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void onValueSelected(String value) {
		setText(value);
	}
}
