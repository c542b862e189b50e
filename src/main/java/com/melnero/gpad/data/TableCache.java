/*
 * Caches per-market code tables, each entry an exchange-prefixed upper-case code, a name and an
 * alias, parsed from versioned binary blobs read from bundled assets or app-private files, or
 * passed to saveTable. Slots in versions, recordCount and tables follow positions in marketTypes,
 * and FinanceCache reads names from the same slots. saveTable writes to the slot at currentIndex,
 * which callers advance with nextIndex and reset with resetIndex, and counts saves of the first
 * three slots in refCount.
 */
package com.melnero.gpad.data;

import android.app.Activity;

import com.melnero.gpad.compress.Decompressor;
import com.melnero.gpad.database.SettingsDatabase;
import com.melnero.gpad.network.PacketReader;
import com.melnero.gpad.util.TextBuffer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public final class TableCache {
	private static int refCount = 0;
	/**
	 * Paired by position with exchangeCodes.
	 */
	public static final int[] exchangeIds = {18515, 23123, 19272, 22356,
			22862, 21326, 17734, 17235, 17242, 17220, 17219, 18003, 18259,
			9282, 9252, 18758, 22601, 18778, 22350, 21320};
	public static final String[] exchangeCodes = {"SH", "SZ", "HK", "TW",
			"NY", "NSQ", "FE", "SC", "ZC", "DC", "CC", "SF", "SG", "BI", "UI",
			"FI", "IX", "ZI", "NW", "HS"};
	/**
	 * Each value indexes exchangeCodes to pick a slot's code prefix: position 0 gives SH, and
	 * position 2 holds type 13, giving BI.
	 */
	public static final int[] marketTypes = {0, 1, 13, 7, 9, 8, 11, 12, 6, 2};
	
	private static int[] versions = new int[TableCache.marketTypes.length];
	
	private static int[] recordCount = new int[TableCache.marketTypes.length];
	
	private static String[][][] tables = new String[TableCache.marketTypes.length][][];
	private static int currentIndex;
	
	static {
		TableCache.currentIndex = 0;
	}

	public static int getRefreshCount() {
		return TableCache.refCount;
	}

	public static void setRefreshCount(int count) {
		TableCache.refCount = count;
	}

	/**
	 * Only files that exist are parsed; a slot with no file keeps what it held, such as an asset
	 * table loaded earlier.
	 */
	public static void loadLocalTables(final Activity activity) {
		for (int i = 0; i < TableCache.marketTypes.length; i++) {
			final byte[] buf = readLocalFile("MabiaoVersion4"
					+ TableCache.marketTypes[i] + ".dat", activity);
			if (buf != null) {
				parseTable(buf, i);
			}
		}
	}

	public static void saveTable(final Activity activity, final byte[] buf) {
		parseTable(buf, TableCache.currentIndex);
		final String fileName = "MabiaoVersion4"
				+ TableCache.marketTypes[TableCache.currentIndex] + ".dat";
		try {
			final FileOutputStream fos = activity.openFileOutput(fileName, 0);
			fos.write(buf);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Saves into the first three slots are counted; from the third on, the count is stored
		// under MABIAO_DOWN_FLAG and the database is closed.
		if (TableCache.currentIndex == 0 || TableCache.currentIndex == 1 || TableCache.currentIndex == 2) {
			++TableCache.refCount;
			if (TableCache.refCount >= 3) {
				SettingsDatabase.getInstance(activity.getApplication()).putInt(
						"MABIAO_DOWN_FLAG", TableCache.refCount);
				SettingsDatabase.getInstance(activity.getApplication()).close();
			}
		}
	}

	/**
	 * Header is a type byte, two ints and a short count, so the body starts at offset 11; the
	 * slot's previous table is replaced whole.
	 */
	private static void parseTable(final byte[] buf, final int marketIndex) {
		final PacketReader reader = new PacketReader(buf);
		final byte zipType = (byte) reader.readByte();
		final int weight = reader.readInt();
		final int version = reader.readInt();
		final int count = reader.readShort();
		final byte[] temp = new byte[buf.length - 11];
		System.arraycopy(buf, 11, temp, 0, temp.length);
		byte[] data = null;
		if (zipType == 1) {
			data = Decompressor.decompress(temp);
		} else {
			data = temp;
		}
		final PacketReader reader2 = new PacketReader(data);
		TableCache.versions[marketIndex] = version;
		TableCache.recordCount[marketIndex] = count;
		TableCache.tables[marketIndex] = new String[count][];
		for (int i = 0; i < count; ++i) {
			final String code = reader2.readString();
			final String name = reader2.readString();
			final String alias = reader2.readString();
			alias.indexOf("`");
			// Code is prefixed and upper-cased, so code abc in slot 0 becomes SHABC, which
			// FinanceCache matches ignoring case.
			TableCache.tables[marketIndex][i] = new String[]{
					TableCache.exchangeCodes[TableCache.marketTypes[marketIndex]] + code.toUpperCase(),
					name.toUpperCase(),
					alias.toUpperCase()
			};
		}
	}
	
	private static byte[] readAsset(final String fileName, final Activity activity) {
		InputStream is;
		byte[] data;
		try {
			is = activity
					.getAssets().open(fileName);
			data = new byte[is.available()];
			is.read(data);
		} catch (Exception ex) {
			TextBuffer.flush();
			return null;
		}
		try {
			is.close();
		} catch (Exception ex2) {
		}
		TextBuffer.flush();
		return data;
	}

	/**
	 * Same file names as loadLocalTables, read from the bundled assets instead.
	 */
	public static void loadAssetTables(Activity activity) {
		for (int i = 0; i < TableCache.marketTypes.length; i++) {
			final byte[] buf = readAsset("MabiaoVersion4" + TableCache.marketTypes[i] + ".dat",
					activity);
			if (buf != null) {
				parseTable(buf, i);
			}
		}
	}

	private static byte[] readLocalFile(final String fileName,
			final Activity activity) {
		FileInputStream fis;
		byte[] data;
		try {
			fis = activity.openFileInput(fileName);
			data = new byte[fis.available()];
			fis.read(data);
		} catch (Exception ex) {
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

	public static int[] getVersions() {
		return TableCache.versions;
	}

	public static String[][][] getTables() {
		return TableCache.tables;
	}

	/**
	 * Concatenates the loaded slots in slot order and skips unloaded ones; the entries are the
	 * cached arrays themselves.
	 */
	public static ArrayList flattenTables() {
		ArrayList<String[]> list = new ArrayList();
		for (int i = 0; i < tables.length; i++) {
			if (tables[i] != null) {
				for (int j = 0; j < tables[i].length; j++) {
					list.add(tables[i][j]);
				}
			}
		}
		return list;
	}

	public static void nextIndex() {
		++TableCache.currentIndex;
	}

	public static void resetIndex() {
		TableCache.currentIndex=0;
	}

}
