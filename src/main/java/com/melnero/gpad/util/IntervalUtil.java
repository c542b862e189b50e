/*
 * Writes the fixed value 30 into the shared TradeSession.timeInterval.
 */
package com.melnero.gpad.util;

import com.melnero.gpad.trade.TradeSession;

// 交易超时时间
public final class IntervalUtil {

	// 未保存时取默认值(同TradeDatabase.getTimeInterval)
	public static void setDefaultInterval() {
		TradeSession.timeInterval = 30;
	}
}
