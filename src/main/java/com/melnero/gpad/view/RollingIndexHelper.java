/*
 * Requests quotes for a fixed base index plus one rotating partner, then turns the reply into
 * colored Spanned cells for a two-row table. Each request pairs INDEX_CODES[0] with
 * INDEX_CODES[nextIndex] and advances nextIndex through 1 to 6. A reply whose index starts with
 * 1100 fills tableCells row by row. A request must run before any reply is handled, since it loads
 * the names used by position. All state is static and shared.
 */
package com.melnero.gpad.view;

import android.text.Html;
import android.text.Spanned;

import com.melnero.gpad.ActivityMonitor;
import com.melnero.gpad.R;
import com.melnero.gpad.StockTypeTable;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.network.PacketReader;
import com.melnero.gpad.network.PendingRequest;
import com.melnero.gpad.network.RequestPacket;
import com.melnero.gpad.network.ResponsePacket;
import com.melnero.gpad.util.FormatUtil;

/**
 * 滚动指数.
 */
public final class RollingIndexHelper {
	/**
	 * Loaded once from resources and read by the same position as INDEX_CODES.
	 */
	private static String[] indexNames = null;
	
	private static final String[] INDEX_CODES = new String[] { "SZ399006", "HKHSI", "IXNDX", 
		"IXN225", "IXGDAXI", "IXDJIA", "IXFCHI" };
	
	/**
	 * Rows follow reply order. The columns are name, close, change, percent change and amount, and
	 * only the first two records of a reply are stored.
	 */
	public static Spanned[][] tableCells = new Spanned[2][5];
	
	/**
	 * Cycles 1, 2, ... 6, then back to 1; position 0 is always sent as the fixed first code.
	 */
	private static int nextIndex = 1;
	
	public static void requestRollingIndex(WindowActivity activity) {
		if (indexNames == null) {
			indexNames = activity.getResources().getStringArray(R.array.rollingIndexs);
		}
		
		// 请求数据
		RequestPacket req = new RequestPacket(2955);
		// Market code from entry 33 of the shared type table; a reply is parsed only when it
		// echoes the same code.
		req.writeShort(StockTypeTable.stockTypeCodes[33]);
		req.writeShort(0);
		req.writeStrings(new String[] { INDEX_CODES[0], INDEX_CODES[nextIndex] });
		
		// Example: after sending with nextIndex 6, the last position, the next call goes back to
		// 1.
		if (nextIndex < INDEX_CODES.length - 1) {
			nextIndex++;
		} else {
			nextIndex = 1;
		}
		
		PendingRequest pr = new PendingRequest(req, -1);
		// Pipe index 1100 matches the prefix the response handler looks for in resp.getIndex().
		pr.setPipeIndex(1100);
		ActivityMonitor.getInstance().getScreenManager().sendRequest(pr, false);
		req.release();
	}
	
	public static void handleRollingIndexResponse(ResponsePacket resp) {
		try {
			// Compared as text, so any index whose digits start with 1100 is accepted, such as
			// 11001.
			String transactId = resp.getIndex() + "";
			if (transactId.startsWith("1100")) {
				byte[] data = resp.getBytes(2955);
				if (data != null) {
					PacketReader pr = new PacketReader(data);
					// 市场类别
					int market = pr.readShort();
					// 证券类别
					pr.readShort();

					if (market == StockTypeTable.stockTypeCodes[33]) {
						pr.readShort();

						int count = pr.readShort();
						// Every field of a record is read even when unused, so the reader stays
						// aligned for the next record.
						for (int i = 0; i < count; i++) {
							// 代码
							String code = pr.readString();
							pr.readString();
							
							int digit = pr.readByte();
							pr.readByte();

							int preClose = pr.readInt();
							pr.readInt();
							int close = pr.readInt();
							pr.readInt();
							pr.readInt();
							int amount = pr.readInt();
							
							int color = FormatUtil.diffColor(close, preClose);
							String strClose = FormatUtil.formatFixedOrDash(close, digit);
							String strSwing = FormatUtil.formatRatio(close, preClose, digit);
							String strRange = FormatUtil.formatPercentSigned(close, preClose);
							
							
							// The amount is unpacked and multiplied by 10000. It is shown in 亿
							// from 100000000, in 万 from 10000, as plain digits below that, and as
							// a dash when it is zero. Example: unpacked 25000 gives 250000000,
							// shown as 2亿 by integer division.
							long _amount = FormatUtil.unpackLong(amount);
							_amount = _amount * 10000;
							String _amountStr = "" + _amount;
							long _amountLong = _amount / 100000000;
							
							if ((_amountLong) >= 1) {
								_amountStr = (_amountLong) + "亿";
							} else {
								_amountLong = _amount / 10000;
								if (_amountLong >= 1) {
									_amountStr = (((int) _amountLong)) + "万";
								}
							}
							
							if (_amountStr.equals("0")) {
								_amountStr = "-";
							}

							// Codes not found in INDEX_CODES leave the name empty rather than
							// failing.
							String name = "";
							for (int j = 0; j < INDEX_CODES.length; j++) {
								if (code.equals(INDEX_CODES[j])) {
									name = indexNames[j];
									break;
								}
							}
							
							// Only two rows exist, so a third or later record is parsed but
							// dropped.
							if (i < tableCells.length) {
								tableCells[i][0] = Html
										.fromHtml("<font color='-256'>" + name
												+ "</font>");

								tableCells[i][1] = Html
										.fromHtml("<font color='" + color + "'>"
												+ strClose + "</font>");

								tableCells[i][2] = Html
										.fromHtml("<font color='" + color + "'>"
												+ strSwing + "</font>");

								// Appends % only when the formatted percent is neither a dash nor
								// empty.
								tableCells[i][3] = Html
										.fromHtml("<font color='"
												+ color
												+ "'>"
												+ strRange
												+ (strRange.equals("-")
														|| (strRange.length() <= 0) ? ""
														: "%") + "</font>");

								// Splits the amount so the digits and the unit character get
								// separate colors; a value with no unit gets an empty second font
								// tag.
								tableCells[i][4] = Html.fromHtml("<font color='-16711681'>"
										+ (_amountStr.endsWith("万")
												|| _amountStr.endsWith("亿") ? _amountStr.substring(0, _amountStr.length() - 1) : _amountStr)
										+ "</font>"
										+ "<font color='-1'>"
										+ (_amountStr.endsWith("万")
												|| _amountStr.endsWith("亿") ? _amountStr.substring(
												_amountStr.length() - 1,
												_amountStr.length()) : "")
										+ "</font>");
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any parse failure is printed and swallowed, leaving tableCells with whatever rows
			// were filled before the error.
			e.printStackTrace();
		}
	}
}
