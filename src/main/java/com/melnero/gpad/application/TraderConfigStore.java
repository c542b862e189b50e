/*
 * Keeps two kinds of local data: the rank lists, held in a RankTable and saved as
 * rank_list_info.json in the files directory, and the trader list with its CRC, saved as
 * trader_attributes.xml in private storage. The rank lists are loaded at construction and replaced
 * when handleRankListPacket gets a port-950 packet, which mergeRankList merges before it is saved.
 * The static getNameList and getIdList read them through the application's settings.
 * saveTraderAttributes writes the trader data, loadTraderAttributes parses it back and hands it to
 * TradeSession, and loadTraderCrc reads only the stored CRC.
 */
package com.melnero.gpad.application;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.Xml;

import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.network.ResponsePacket;
import com.melnero.gpad.ranklist.RankItem;
import com.melnero.gpad.ranklist.RankTable;
import com.melnero.gpad.trade.TradeSession;
import com.melnero.gpad.trade.data.model.AccountInfo;
import com.melnero.gpad.trade.data.model.ServerAddr;
import com.melnero.gpad.util.StreamUtil;
import com.melnero.gpad.util.TextBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public final class TraderConfigStore {
	private Context context;
	/**
	 * CRC paired with traders. A value of 0 counts as unknown, and loadTraderAttributes then
	 * rereads the file.
	 */
	private short traderCrc;
	/**
	 * AccountInfo entries; null until saveTraderAttributes or loadTraderAttributes sets them.
	 */
	private Vector traders;
	private RankTable rankListStore = new RankTable();

	protected TraderConfigStore(Context paramContext) {
		this.traderCrc = 0;
		this.traders = null;
		this.context = paramContext;
		// The rank lists start from the saved copy, else the bundled asset, as mergeRankList
		// reads them; the home page's reply (handleRankListPacket) refreshes them later.
		try {
			String saved = readRankListFile();
			this.rankListStore.load(saved != null ? saved : StreamUtil.readStreamToString(paramContext.getAssets().open("rank_list_info.json")));
		} catch (Exception e) {
			// A failure while reading or loading is only printed, so construction always
			// completes.
			e.printStackTrace();
		}
	}

	/**
	 * 读取资产文件夹下的 compId.txt ，得到 compId
	 */
	public static String readCompId(ContextWrapper contextWrapper) {
		InputStream is = null;
		String res = "";
		try {
			is = contextWrapper.getResources().getAssets().open("compId.txt");
			// A single read of at most 128 bytes, so a longer asset is cut to what that one call
			// returns.
			byte[] buf = new byte[128];
			int size = is.read(buf, 0, buf.length);
			res = EncodingUtils.getString(buf, 0, size, "UTF-8");
			return res;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			StreamUtil.closeQuietly(is);
		}
		// Reached only after an exception, returning whatever res held when it was thrown.
		return res;
	}

	/**
	 * For every entry of the upgraded list, the locally stored entry of the
	 * same type replaces it when both carry the same "vs" value.
	 */
	private String mergeRankList(String upgradedStr)
			throws IOException, JSONException {
		String currentStr = this.readRankListFile();
		// With no saved file the bundled asset stands in as the current list, the same fallback
		// the constructor uses.
		if (currentStr == null) {
			InputStream ins = this.context.getAssets().open(
					"rank_list_info.json");
			currentStr = StreamUtil.readStreamToString(ins);
		}

		JSONArray currentJSON = new JSONArray(currentStr);
		JSONArray upgradedJSON = new JSONArray(upgradedStr);
		// Only the first object of the first element's "data" array is compared in either
		// document. A missing key there throws JSONException to the caller.
		JSONObject currentRankList = currentJSON.getJSONObject(0)
				.getJSONArray("data").getJSONObject(0);
		JSONObject upgradedRankList = upgradedJSON.getJSONObject(0)
				.getJSONArray("data").getJSONObject(0);
		JSONArray nameJSON = upgradedRankList.names();
		for (int i = 0; i < nameJSON.length(); ++i) {
			String name = nameJSON.getString(i);
			JSONArray uList = upgradedRankList.getJSONArray(name);
			// Categories present only in the upgraded list keep their new entries unchanged.
			if (currentRankList.has(name)) {
				JSONArray cList = currentRankList.getJSONArray(name);
				for (int j = 0; j < cList.length(); ++j) {
					JSONObject cJSON = cList.getJSONObject(j);
					// Scans for the first upgraded entry of the same type: a different vs keeps
					// the upgraded entry, an equal vs swaps in the current one. Example: current
					// {type:3, vs:2} against upgraded {type:3, vs:2} keeps the current object,
					// while upgraded {type:3, vs:5} keeps the upgraded one.
					for (int k = 0; k < uList.length(); ++k) {
						JSONObject uJSON = uList.getJSONObject(k);
						if (cJSON.getInt("type") != uJSON.getInt("type")) {
							continue;
						}
						if (uJSON.getInt("vs") != cJSON.getInt("vs")) {
							break;
						}
						uList.put(k, cJSON);
						break;
					}
				}
			}
		}
		// The result is the upgraded document, so categories missing from the upgrade are dropped
		// rather than carried over from the current list.
		upgradedStr = upgradedJSON.toString();
		return upgradedStr;
	}

	/**
	 * Returns the names of the items stored under a list key, in stored order. Under "zdph", items
	 * whose name starts with the bankuai string resource are skipped. It returns null when the key
	 * has no items, and an empty array when every item was skipped.
	 */
	public static String[] getNameList(WindowActivity paramWindowActivity,
			String paramString) {
		ArrayList localArrayList1 = paramWindowActivity.getPadApplication()
				.getSettings().rankListStore.getItems(paramString);
		if (localArrayList1.size() > 0) {
			localArrayList1.size();
			ArrayList<String> localArrayList2 = new ArrayList<String>();
			Iterator localIterator = localArrayList1.iterator();
			while (true) {
				if (!localIterator.hasNext()) {
					new StringBuilder(String.valueOf(paramString))
							.append(" update successful").toString();
					TextBuffer.reset();
					String[] mArrayOfString = (String[]) localArrayList2
							.toArray(new String[localArrayList2.size()]);
					return mArrayOfString;
				}
				RankItem localRankItem = (RankItem) localIterator.next();
				if ((paramString.equals("zdph"))
						&& (localRankItem.name.startsWith(paramWindowActivity
								.getString(R.string.bankuai)))) {
					continue;
				}
				localArrayList2.add(localRankItem.name);
			}
		}
		return null;
	}

	/**
	 * Walks the same items with the same "zdph" filter as getNameList but returns each item's
	 * type. Index i here therefore matches index i of the name array for the same key, provided
	 * the table is not reloaded between the two calls.
	 */
	public static int[] getIdList(WindowActivity paramWindowActivity,
			String paramString) {
		ArrayList localArrayList1 = paramWindowActivity.getPadApplication()
				.getSettings().rankListStore.getItems(paramString);
		if (localArrayList1.size() > 0) {
			localArrayList1.size();
			int[] arrayOfInt;
			ArrayList<Integer> localArrayList2 = new ArrayList<Integer>();
			Iterator localIterator = localArrayList1.iterator();
			while (true) {
				if (!localIterator.hasNext()) {
					arrayOfInt = new int[localArrayList2.size()];
					for (int i = 0; i < localArrayList2.size(); i++)
						arrayOfInt[i] = ((Integer) localArrayList2.get(i))
								.intValue();
					return arrayOfInt;
				}
				RankItem localRankItem = (RankItem) localIterator.next();
				if ((paramString.equals("zdph"))
						&& (localRankItem.name.startsWith(paramWindowActivity
								.getString(R.string.bankuai)))) {
					continue;
				}
				localArrayList2.add(Integer.valueOf(localRankItem.type));
			}
		}
		return null;
	}

	/**
	 * Returns the saved rank list text, or null when the file is absent or cannot be opened;
	 * callers treat null as a cue to use the bundled asset.
	 */
	private String readRankListFile() {
		FileInputStream localFileInputStream;
		String str1 = this.context.getFilesDir().getAbsolutePath();
		// The slash is added only when missing, so the joined path never has a doubled separator.
		if (!str1.endsWith("/"))
			str1 = new StringBuilder(String.valueOf(str1)).append('/')
					.toString();
		File localFile = new File(new StringBuilder(String.valueOf(str1))
				.append("rank_list_info.json").toString());
		if (!localFile.exists())
			return null;
		try {
			localFileInputStream = new FileInputStream(localFile);
			String str2 = StreamUtil
					.readStreamToString(localFileInputStream);
			return str2;
		} catch (FileNotFoundException localFileNotFoundException) {
			localFileNotFoundException.printStackTrace();
			return null;
		}
	}

	public final RankTable getRankListStore() {
		return this.rankListStore;
	}

	/**
	 * Decodes the packet body with the platform default charset and merges it through
	 * mergeRankList. It then loads the result into the rank table and writes it to
	 * rank_list_info.json, so later starts and merges begin from it.
	 */
	public final void handleRankListPacket(ResponsePacket paramResponsePacket) {
		if (paramResponsePacket.getPort() != 950)
			return;
		byte[] mbyte = paramResponsePacket.getData();
		if (mbyte == null)
			return;

		try {
			String str = new String(mbyte, Charset.defaultCharset());
			String mergedStr = mergeRankList(str);

			RankTable localRankTable = this.rankListStore;
			// The table is reloaded before the file is written, so a write failure still leaves
			// the new lists in memory for this run.
			localRankTable.load(mergedStr);

			str = mergedStr;
			if (!TextUtils.isEmpty(str)) {
				String localObject = this.context.getFilesDir()
						.getAbsolutePath();
				if (!localObject.endsWith("/"))
					localObject = new StringBuilder(String.valueOf(
							localObject)).append('/').toString();
				localObject = new StringBuilder(String.valueOf(localObject))
						.append("rank_list_info.json").toString();
				File localFile = new File(localObject);
				FileOutputStream localFileOutputStream = null;

				try {
					localFileOutputStream = new FileOutputStream(localFile);
					// getBytes uses the default charset, the same one used to decode the packet
					// above.
					localFileOutputStream.write(str.getBytes());
					localFileOutputStream.flush();
					TextBuffer.reset();
					return;
				} catch (IOException localIOException1) {
					localIOException1.printStackTrace();
					return;
				} finally {
					StreamUtil.closeQuietly(localFileOutputStream);
				}
			}
			TextBuffer.reset();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes a traders_crc element, then for each AccountInfo its name, symbol, key/value
	 * attributes and serverAddrs (addr, port, isp_type, addr_type). loadTraderAttributes reads
	 * back these same tag names. Whether the write succeeds or fails, the vector and CRC become
	 * the in-memory copy.
	 */
	public final void saveTraderAttributes(Vector paramVector,
			short paramShort) {
		FileOutputStream localFileOutputStream = null;
		try {
			// MODE_PRIVATE replaces any earlier file instead of appending to it.
			localFileOutputStream = this.context
					.openFileOutput("trader_attributes.xml",
							Context.MODE_PRIVATE);
			XmlSerializer localXmlSerializer = Xml.newSerializer();
			localXmlSerializer.setOutput(localFileOutputStream, "UTF-8");
			localXmlSerializer.startDocument("UTF-8", Boolean.valueOf(true));
			localXmlSerializer.startTag(null, "trader_attributes");
			localXmlSerializer.startTag(null, "traders_crc");
			localXmlSerializer.text(String.valueOf(paramShort));
			localXmlSerializer.endTag(null, "traders_crc");
			Iterator<AccountInfo> localIterator = paramVector.iterator();
			while (true) {
				if (!localIterator.hasNext()) {
					localXmlSerializer.endTag(null, "trader_attributes");
					localXmlSerializer.endDocument();
					localFileOutputStream.flush();
					localFileOutputStream.close();
					TraderConfigStore.this.traders = paramVector;
					TraderConfigStore.this.traderCrc = paramShort;
					return;
				}
				AccountInfo localAccountInfo = localIterator
						.next();
				localXmlSerializer.startTag(null, "trader_attribute");
				localXmlSerializer.startTag(null, "name");
				localXmlSerializer.text(localAccountInfo.name);
				localXmlSerializer.endTag(null, "name");
				localXmlSerializer.startTag(null, "symbol");
				// The symbol char is written as text; loadTraderAttributes keeps its first
				// character, or '*' when the text is empty.
				localXmlSerializer.text(String.valueOf(localAccountInfo.symbol));
				localXmlSerializer.endTag(null, "symbol");
				HashMap<String, String> localHashMap = localAccountInfo.attributes;
				localXmlSerializer.startTag(null, "attributes");
				Iterator localIterator2 = localHashMap.entrySet().iterator();
				while (true) {
					if (!localIterator2.hasNext()) {
						localXmlSerializer.endTag(null, "attributes");
						Vector localObject2 = localAccountInfo.serverAddrs;
						localXmlSerializer.startTag(null, "serverAddrs");
						Iterator localIterator3 = localObject2.iterator();
						while (true) {
							if (!localIterator3.hasNext()) {
								localXmlSerializer.endTag(null, "serverAddrs");
								localXmlSerializer.endTag(null,
										"trader_attribute");
								break;
							}
							ServerAddr localServerAddr = (ServerAddr) localIterator3
									.next();
							localXmlSerializer.startTag(null, "serverAddr");
							localXmlSerializer.startTag(null, "addr");
							localXmlSerializer.text(localServerAddr.addr);
							localXmlSerializer.endTag(null, "addr");
							localXmlSerializer.startTag(null, "port");
							localXmlSerializer.text(String
									.valueOf(localServerAddr.port));
							localXmlSerializer.endTag(null, "port");
							localXmlSerializer.startTag(null, "isp_type");
							localXmlSerializer.text(String
									.valueOf(localServerAddr.ispType));
							localXmlSerializer.endTag(null, "isp_type");
							localXmlSerializer.startTag(null, "addr_type");
							localXmlSerializer.text(String
									.valueOf(localServerAddr.addrType));
							localXmlSerializer.endTag(null, "addr_type");
							localXmlSerializer.endTag(null, "serverAddr");
						}
						break;
					}
					Map.Entry<String, String> localObject3 = (Map.Entry<String, String>) localIterator2
							.next();

					localXmlSerializer.startTag(null, "attribute");
					localXmlSerializer.startTag(null, "key");

					localXmlSerializer
							.text((String) localObject3.getKey());
					localXmlSerializer.endTag(null, "key");
					localXmlSerializer.startTag(null, "value");
					localXmlSerializer.text((String) localObject3.getValue());
					localXmlSerializer.endTag(null, "value");
					localXmlSerializer.endTag(null, "attribute");
				}
			}
		} catch (Exception localException) {
			localException.printStackTrace();
			StreamUtil.closeQuietly(localFileOutputStream);
			// Assigned even after a failed write, so memory can hold data the file does not until
			// the next successful save.
			TraderConfigStore.this.traders = paramVector;
			TraderConfigStore.this.traderCrc = paramShort;

		}
	}

	/**
	 * Returns the CRC stored in trader_attributes.xml, or 0 when the file is missing, unreadable
	 * or has no traders_crc element. It never changes the fields.
	 */
	public final short loadTraderCrc() {
		String str = this.context.getFilesDir().getAbsolutePath();
		TextBuffer.flush();
		if (!str.endsWith("/"))
			str = new StringBuilder(String.valueOf(str)).append('/')
					.toString();
		str = new StringBuilder(String.valueOf(str))
				.append("trader_attributes.xml").toString();
		short res = 0;
		boolean exists;
		try {
			// A SecurityException from exists() is handled as a missing file, giving 0.
			exists = new File(str).exists();
		} catch (SecurityException localSecurityException) {
			localSecurityException.printStackTrace();
			exists = false;
			TextBuffer.flush();
		}
		if (!exists) {
			return res;
		} else {
			InputStream localFileInputStream;
			localFileInputStream = null;
			try {
				localFileInputStream = this.context
						.openFileInput("trader_attributes.xml");
				XmlPullParser localXmlPullParser = Xml.newPullParser();
				localXmlPullParser.setInput(localFileInputStream, "UTF-8");
				// stops as soon as a non-zero CRC has been read
				for (int j = localXmlPullParser.getEventType(); j != 1
						&& res == 0; j = localXmlPullParser.next()) {
					// The case numbers are XmlPullParser constants: 0 is START_DOCUMENT, 2 is
					// START_TAG, and the loop's 1 is END_DOCUMENT.
					switch (j) {
					case 0:
						TextBuffer.flush();
						break;
					case 2:
						if ("traders_crc".equals(localXmlPullParser.getName())) {
							// A stored 0 does not stop the loop, so parsing runs to the end and
							// returns 0. Non-numeric text throws into the catch, which also
							// returns 0.
							res = Short.parseShort(localXmlPullParser.nextText());
							String str1 = new StringBuilder(
									"check current CRC: ").append(res).toString();
							TextBuffer.flush();
						}
						break;
					default:
						break;
					}
				}
				return res;
			} catch (Exception localException) {
				localException.printStackTrace();
			} finally {
				StreamUtil.closeQuietly(localFileInputStream);
			}
			return res;
		}
	}

	/**
	 * Does nothing when the list and a non-zero CRC are both held and TradeSession accepts the
	 * CRC. When the list or CRC is missing, it rebuilds both from trader_attributes.xml. In every
	 * other case it passes the held list and CRC to TradeSession, even when that CRC was rejected.
	 */
	public final void loadTraderAttributes() {
		if (!((this.traders != null) && (this.traderCrc != 0) && (TradeSession
				.isCrcValid(this.traderCrc)))) {
			if (this.traders == null || this.traderCrc == 0) {
				InputStream localFileInputStream = null;
				try {
					localFileInputStream = this.context
							.openFileInput("trader_attributes.xml");
					XmlPullParser localXmlPullParser = Xml.newPullParser();
					localXmlPullParser.setInput(localFileInputStream, "UTF-8");

					// Parsing keeps the current AccountInfo, attribute map, key and ServerAddr in
					// locals and attaches each when its closing tag arrives. It depends on the
					// nesting saveTraderAttributes writes; for example, a name tag before any
					// trader_attribute would find accountInfo null.
					int m = localXmlPullParser.getEventType();
					Vector<ServerAddr> serverAddrs = null;
					HashMap<String, String> attributes = null;
					String str1 = null;
					AccountInfo accountInfo = null;
					ServerAddr serverAddr = null;
					String str2;
					while (true) {
						if (m == XmlPullParser.END_DOCUMENT) {
							TextBuffer.flush();
							localFileInputStream.close();
							// The list is pushed here at END_DOCUMENT, and again with the CRC
							// after the try.
							TradeSession.setTraders(this.traders);
							break;
						}
						switch (m) {
						case XmlPullParser.START_DOCUMENT:
							TextBuffer.flush();
							break;
						case XmlPullParser.START_TAG:
							if ("traders_crc".equals(localXmlPullParser
									.getName())) {
								// Short.parseShort throws NumberFormatException on text outside
								// the short range. None of the catches below handle it, so it
								// leaves the method and the TradeSession calls at the end are
								// skipped; the same holds for port, isp_type and addr_type.
								this.traderCrc = Short
										.parseShort(localXmlPullParser
												.nextText());
								String str = "traders_crc=" + this.traderCrc;
								TextBuffer.reset();
								break;
							}
							if ("trader_attributes".equals(localXmlPullParser
									.getName())) {
								TextBuffer.reset();
								// A fresh vector at the root tag discards entries held earlier
								// instead of appending to them.
								this.traders = new Vector();
								break;
							}
							if ("trader_attribute"
									.equals(localXmlPullParser.getName())) {
								TextBuffer.reset();
								accountInfo = new AccountInfo();
								break;
							}
							if ("name".equals(localXmlPullParser.getName())) {
								accountInfo.name = localXmlPullParser
										.nextText();
								String str = "name=" + accountInfo.name;
								TextBuffer.reset();
								break;
							}
							if ("symbol"
									.equals(localXmlPullParser.getName())) {
								str2 = localXmlPullParser.nextText();
								// An empty or missing symbol becomes '*'; otherwise only its first
								// character is kept.
								if ((str2 != null) && (!str2.equals("")))
									accountInfo.symbol = str2
											.charAt(0);
								else
									accountInfo.symbol = '*';
								String str = "symbol=" + str2;
								TextBuffer.reset();
								break;
							}
							if ("attributes".equals(localXmlPullParser
									.getName())) {
								attributes = new HashMap();
								TextBuffer.reset();
								break;
							}
							if ("attribute".equals(localXmlPullParser
									.getName())) {
								TextBuffer.reset();
								break;
							}
							if ("key".equals(localXmlPullParser.getName())) {
								str1 = localXmlPullParser.nextText();
								String str = "key=" + str1;
								TextBuffer.reset();
								break;
							}
							if ("value".equals(localXmlPullParser.getName())) {
								str2 = localXmlPullParser.nextText();
								// Pairs each value with the most recent key, so a repeated key
								// overwrites the earlier value.
								attributes.put(str1, str2);
								String str = "value=" + str2;
								TextBuffer.reset();
								break;
							}
							if ("serverAddrs".equals(localXmlPullParser
									.getName())) {
								TextBuffer.reset();
								serverAddrs = new Vector<ServerAddr>();
								break;
							}
							if ("serverAddr".equals(localXmlPullParser
									.getName())) {
								serverAddr = new ServerAddr();
								TextBuffer.reset();
								break;
							}
							if ("addr".equals(localXmlPullParser.getName())) {
								serverAddr.addr = localXmlPullParser
										.nextText();
								String str = "addr=" + serverAddr.addr;
								TextBuffer.reset();
								break;
							}
							if ("port".equals(localXmlPullParser.getName())) {
								serverAddr.port = Short
										.parseShort(localXmlPullParser
												.nextText());
								String str = "port=" + serverAddr.port;
								TextBuffer.reset();
								break;
							}
							if ("isp_type".equals(localXmlPullParser.getName())) {
								serverAddr.ispType = Byte
										.parseByte(localXmlPullParser
												.nextText());
								String str = "isp_type="
										+ serverAddr.ispType;
								TextBuffer.reset();
								break;
							}
							if ("addr_type"
									.equals(localXmlPullParser.getName())) {
								serverAddr.addrType = Byte
										.parseByte(localXmlPullParser
												.nextText());
								String str = "addr_type="
										+ serverAddr.addrType;
								TextBuffer.reset();
							}
							break;
						case XmlPullParser.END_TAG:
							if ("serverAddrs".equals(localXmlPullParser
									.getName())) {
								TextBuffer.reset();
								// The address list and attribute map join the AccountInfo at their
								// closing tags, and the AccountInfo joins traders only at its own
								// closing tag.
								accountInfo.serverAddrs = serverAddrs;
								break;
							}
							if ("serverAddr".equals(localXmlPullParser
									.getName())) {
								serverAddrs.add(serverAddr);
								TextBuffer.reset();
								break;
							}
							if ("attribute".equals(localXmlPullParser
									.getName())) {
								TextBuffer.reset();
								break;
							}
							if ("attributes".equals(localXmlPullParser
									.getName())) {
								accountInfo.attributes = attributes;
								TextBuffer.reset();
								break;
							}
							if ("trader_attribute".equals(localXmlPullParser
									.getName())) {
								this.traders.add(accountInfo);
								TextBuffer.reset();
								break;
							}
							if ("trader_attributes".equals(localXmlPullParser
									.getName())) {
								TextBuffer.reset();
								break;
							}

						}
						m = localXmlPullParser.next();
					}
				} catch (FileNotFoundException localFileNotFoundException) {
					localFileNotFoundException.printStackTrace();
				} catch (IOException localIOException) {
					localIOException.printStackTrace();
				} catch (XmlPullParserException localXmlPullParserException) {
					localXmlPullParserException.printStackTrace();
				} finally {
					StreamUtil.closeQuietly(localFileInputStream);
				}
			}
			// Also runs after a caught file or parse error, passing on whatever list and CRC were
			// held or partly built.
			TradeSession.setTraders(this.traders);
			TradeSession.setTradersCrc(this.traderCrc);
		}
	}

	/**
	 * Deletes only the file. The in-memory list and CRC stay, so loadTraderAttributes keeps
	 * skipping the file while both are set, whereas loadTraderCrc now returns 0.
	 */
	public final void clearTraderCache() {
		String str = "Delete cache File result : "
				+ this.context.deleteFile("trader_attributes.xml");
		TextBuffer.flush();
	}

}
