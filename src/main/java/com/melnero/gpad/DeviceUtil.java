/*
 * Static device checks. One is a cached, case-insensitive test for whether the build manufacturer
 * string contains "samsung". The other tests for API level 11 or later.
 */
package com.melnero.gpad;

import android.os.Build;

public final class DeviceUtil {
	private static boolean unusedFlagA = false;
	private static boolean unusedFlagB = false;
	private static boolean unusedFlagC = false;
	private static boolean unusedFlagD = false;

	private static boolean samsungChecked = false;
	private static boolean samsungResult = false;

	// The manufacturer check runs once and the result is cached.
	public static boolean isSamsung() {
		if(! samsungChecked) {
			// The flag is set before the result is computed, so the manufacturer string is read at
			// most once per process.
			samsungChecked = true;
			String mfg = Build.MANUFACTURER.toLowerCase();
			samsungResult = mfg != null && mfg.toLowerCase().contains("samsung".toLowerCase());
		}

		return samsungResult;
	}

	public static boolean isHoneycombOrLater() {
		// For example, level 10 returns false and level 11 returns true.
		return Build.VERSION.SDK_INT >= 11;
	}
}
