/*
 * Keeps per-market financial summary records in memory, parsed from a versioned binary blob that
 * arrives through saveVersion or is read back from app-private files by loadVersion. parseData
 * strips the header, decompresses the body when flagged, builds an 18-slot string record per
 * stock, takes its display name from TableCache's table at the same market index, and files the
 * record into static lists by code prefix. getList hands those lists out by type number. versions
 * and counts hold the header values per market, and loadVersions reads only the versions from
 * saved files. The lists only grow until clearLists runs.
 */
package com.melnero.gpad.data;

import android.app.Activity;

import com.melnero.gpad.compress.Decompressor;
import com.melnero.gpad.network.PacketReader;
import com.melnero.gpad.util.FormatUtil;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.UiUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public final class FinanceCache {
	public static final int[] exchangeCodes = {18515, 23123};
	public static final String[] exchangeNames = {"SH", "SZ"};
	/**
	 * Market numbers used in file names; a position in this array is the market index that
	 * versions, counts and TableCache's table slots share.
	 */
	public static final int[] markets = {0, 1};
	private static int[] versions = new int[markets.length];
	private static int[] counts = new int[markets.length];
	private static ArrayList allStocks = new ArrayList();
	private static ArrayList shStocks = new ArrayList();
	private static ArrayList sh900Stocks = new ArrayList();
	private static ArrayList szStocks = new ArrayList();
	private static ArrayList sz20Stocks = new ArrayList();
	private static ArrayList sz30Stocks = new ArrayList();
	private static ArrayList sz002Stocks = new ArrayList();
	private static ArrayList type5Stocks = new ArrayList();
	private static ArrayList type6Stocks = new ArrayList();

	/**
	 * Mapping is 0 all, 1 SH60, 2 SH900, 3 every SZ code kept in szStocks, 4 SZ20, 7 SZ002 and 8
	 * SZ30, with 5 and 6 their own lists; any other value gives null. The live list is returned,
	 * not a copy.
	 */
	public static ArrayList getList(final int type) {
		return (type == 0) ? allStocks : ((type == 1) ? shStocks
				: ((type == 2) ? sh900Stocks
						: ((type == 3) ? szStocks
								: ((type == 4) ? sz20Stocks
										: ((type == 8) ? sz30Stocks
												: ((type == 7) ? sz002Stocks
														: ((type == 5) ? type5Stocks
																: ((type == 6) ? type6Stocks
																		: null))))))));
	}

	/**
	 * Only the version is taken from each file header, after the leading type byte, so no records
	 * are parsed; a missing file leaves that market's version as it was.
	 */
	public static void loadVersions(final Activity activity) {
		for (int i = 0; i < markets.length; ++i) {
			final byte[] buf = readFile("CaiwuVersion" + markets[i] + ".dat",
					activity);
			if (buf != null) {
				final PacketReader reader = new PacketReader(buf);
				reader.readByte();
				final int version = reader.readInt();
				versions[i] = version;
			}
		}
	}

	/**
	 * Any exception is printed and swallowed, including one raised when TableCache has not loaded
	 * the table for this market index.
	 */
	public static void loadVersion(final Activity activity,
			final int marketIndex) {
		try {
			final byte[] buf = readFile("CaiwuVersion"
					+ markets[marketIndex] + ".dat", activity);
			if (buf != null) {
				parseData(buf, marketIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveVersion(final Activity activity,
			final byte[] buf, int marketIndex) {
		String fileName = null;
		// Parsing runs before writing, so a blob that fails to parse throws out of this method and
		// is never saved.
		parseData(buf, marketIndex);
		fileName = "CaiwuVersion" + markets[marketIndex] + ".dat";
		FileOutputStream fos = null;
		try {
			// Mode 0 makes the file private to the app and replaces any earlier content.
			fos = activity.openFileOutput(fileName, 0);
			fos.write(buf);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e2) {
				}
			}
		}
	}

	/**
	 * Header is a type byte, an int version and a short count, and the body after offset 7 is
	 * decompressed when the type byte is 1. Records are appended to the lists, never replacing
	 * earlier ones.
	 */
	private synchronized static void parseData(final byte[] buf,
			int marketIndex) {
		final PacketReader reader = new PacketReader(buf);
		final byte zipType = (byte) reader.readByte();
		final int version = reader.readInt();
		final int count = reader.readShort();
		final byte[] temp = new byte[buf.length - 7];
		System.arraycopy(buf, 7, temp, 0, temp.length);
		byte[] data = null;
		if (zipType == 1) {
			data = Decompressor.decompress(temp);
		} else {
			data = temp;
		}
		final PacketReader reader2 = new PacketReader(data);
		versions[marketIndex] = version;
		counts[marketIndex] = count;
		// Table scan position carried across records: each search starts where the last match
		// stopped, so records must come in the table's order. A code with no match runs the
		// position to the table end, leaving record[1] null for it and every later record.
		int temp2 = 0;
		for (int i = 0; i < count; i++) {
			final String[] record = new String[18];
			record[0] = reader2.readString();
			for (int j = temp2; j < TableCache.getTables()[marketIndex].length; j++) {
				if (TableCache.getTables()[marketIndex][j][0]
						.equalsIgnoreCase(record[0])) {
					record[1] = TableCache.getTables()[marketIndex][j][1];
					temp2++;
					break;
				}
				temp2++;
			}
			record[17] = String.valueOf(reader2.readInt());
			final String date = String.valueOf(reader2.readInt());
			String quarter = "";
			// contains matches the month-day anywhere in the digits; only 8-character values get
			// the period label appended, others stay bare.
			if (date != null && date.contains("0331")) {
				quarter = "一季报";
			} else if (date != null && date.contains("0630")) {
				quarter = "半年报";
			} else if (date != null && date.contains("0930")) {
				quarter = "三季报";
			} else if (date != null && date.contains("1231")) {
				quarter = "年报";
			}
			if (date != null && date.length() == 8) {
				record[2] = date + quarter;
			} else {
				record[2] = date;
			}
			// Read and discarded to keep the reader aligned with the record layout.
			String.valueOf(reader2.readInt());
			// Each raw int is scaled down by 10000, so 12345 becomes 1.2345.
			record[3] = String.valueOf(reader2.readInt() / 10000.0F);
			record[4] = String.valueOf(reader2.readInt() / 10000.0F);
			record[5] = String.valueOf(reader2.readInt() / 10000.0F);
			record[6] = String.valueOf(reader2.readInt() / 10000.0F);
			record[7] = String.valueOf(reader2.readInt() / 10000.0F);
			record[8] = String.valueOf(reader2.readInt() / 10000.0F);
			record[9] = String.valueOf(reader2.readInt() / 10000.0F);
			record[10] = String.valueOf(reader2.readInt() / 10000.0F);
			record[11] = String.valueOf(reader2.readInt() / 10000.0F);
			record[12] = String.valueOf(reader2.readInt() / 10000.0F);
			// Floats that print with an exponent, such as 1.0E-4 from a raw 1, are rewritten with
			// the pattern 0.0000.
			record[3] = record[3].contains("E") ? UiUtils.formatNumberString(record[3], "0.0000") : record[3];
			record[4] = record[4].contains("E") ? UiUtils.formatNumberString(record[4], "0.0000") : record[4];
			record[5] = record[5].contains("E") ? UiUtils.formatNumberString(record[5], "0.0000") : record[5];
			record[6] = record[6].contains("E") ? UiUtils.formatNumberString(record[6], "0.0000") : record[6];
			record[7] = record[7].contains("E") ? UiUtils.formatNumberString(record[7], "0.0000") : record[7];
			record[8] = record[8].contains("E") ? UiUtils.formatNumberString(record[8], "0.0000") : record[8];
			record[9] = record[9].contains("E") ? UiUtils.formatNumberString(record[9], "0.0000") : record[9];
			record[10] = record[10].contains("E") ? UiUtils.formatNumberString(record[10], "0.0000") : record[10];
			record[11] = record[11].contains("E") ? UiUtils.formatNumberString(record[11], "0.0000") : record[11];
			record[12] = record[12].contains("E") ? UiUtils.formatNumberString(record[12], "0.0000") : record[12];
			// Skip fields that are not shown
			reader2.readInt();
			reader2.readInt();
			reader2.readInt();
			reader2.readInt();
			reader2.readInt();
			reader2.readInt();
			reader2.readInt();
			reader2.readInt();
			reader2.readInt();
			reader2.readInt();
			reader2.readInt();
			reader2.readInt();
			reader2.readInt();
			reader2.readInt();
			record[13] = String.valueOf(FormatUtil.unpackScaled(reader2.readInt()) / 10L);
			record[14] = String.valueOf(FormatUtil.unpackScaled(reader2.readInt()) / 10L);
			reader2.readInt();
			reader2.readInt();
			reader2.readInt();
			reader2.readInt();
			reader2.readInt();
			reader2.readInt();
			record[15] = String.valueOf(reader2.readInt());
			record[16] = String.valueOf(reader2.readInt());
			reader2.readInt();
			reader2.readInt();
			reader2.readInt();
			reader2.readInt();
			reader2.readInt();
			reader2.readInt();
			reader2.readInt();
			reader2.readInt();
			reader2.readInt();
			reader2.readInt();
			reader2.readInt();
			reader2.readInt();
			reader2.readInt();
			reader2.readInt();

			// SZ002 and SZ30 codes also go into szStocks and allStocks, while SH900 and SZ20 codes
			// stay out of allStocks; codes matching no prefix are dropped.
			if (record[0].startsWith("SH60")) {
				shStocks.add(record);
				allStocks.add(record);
			} else if (record[0].startsWith("SH900")) {
				sh900Stocks.add(record);
			} else if (record[0].startsWith("SZ00")
					&& !record[0].startsWith("SZ002")) {
				szStocks.add(record);
				allStocks.add(record);
			} else if (record[0].startsWith("SZ002")) {
				szStocks.add(record);
				sz002Stocks.add(record);
				allStocks.add(record);
			} else if (record[0].startsWith("SZ30")) {
				szStocks.add(record);
				sz30Stocks.add(record);
				allStocks.add(record);
			} else if (record[0].startsWith("SZ20")) {
				sz20Stocks.add(record);
			}
		}
	}

	/**
	 * Sizes the buffer with available() and reads once; returns null when the file is missing or
	 * any step throws.
	 */
	private static byte[] readFile(final String fileName,
			final Activity activity) {
		FileInputStream fis = null;
		byte[] data;
		try {
			fis = activity.openFileInput(fileName);
			data = new byte[fis.available()];
			fis.read(data);
		} catch (Exception ex) {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ex2) {
				}
			}
			TextBuffer.flush();
			return null;
		}
		try {
			fis.close();
		} catch (Exception ex2) {
		}
		TextBuffer.flush();
		return data;
	}

	/**
	 * Returns the live array, so writes by callers change the cache.
	 */
	public static int[] getVersions() {
		return versions;
	}

	/**
	 * Empties the lists parseData fills so a reparse does not duplicate records; versions and
	 * counts keep their values.
	 */
	public static void clearLists() {
		allStocks.clear();
		shStocks.clear();
		sh900Stocks.clear();
		szStocks.clear();
		sz20Stocks.clear();
		sz30Stocks.clear();
		sz002Stocks.clear();
	}
}
