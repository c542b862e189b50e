/*
 * Keeps a static flag of screen power. SCREEN_ON sets it, SCREEN_OFF clears it, and any other
 * broadcast action leaves it unchanged.
 */
package com.melnero.gpad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 屏幕开关
public final class ScreenReceiver extends BroadcastReceiver {

	/**
	 * Starts true, before any broadcast has arrived.
	 */
	public static boolean screenOn = true;

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("android.intent.action.SCREEN_ON".equals(intent.getAction())) {
			screenOn = true;
		} else if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
			screenOn = false;
		}
	}
}
