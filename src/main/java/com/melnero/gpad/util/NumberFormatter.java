/*
 * Renders an int as plain decimal text, without grouping.
 */
package com.melnero.gpad.util;

// 整数显示
public final class NumberFormatter {

	public static String formatInt(int value) {
		return String.valueOf(value);
	}
}
