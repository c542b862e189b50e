/*
 * Returns true for every touch event, marking each one handled so it goes no further than this
 * listener.
 */
package com.melnero.gpad.view;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
	final HangqingListScreen screenRef;

	ConsumeTouchListener(HangqingListScreen screen) {
		screenRef = screen;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}
