/*
 * Static helpers and process-wide state for the trading layer. They cover code-to-label tables
 * read through one linear lookup, little-endian int conversion, a hex XOR decoder, date strings
 * computed from a stored reference calendar, and host/port values written into RequestManager. All
 * fields are static, so every caller shares one session template, cached table, token, session key
 * and flag pair. setSession must precede createSession, and setCalendarTime should precede
 * getToday and getRecentDate. setHostPort followed by saveState must happen before restoreState
 * has anything to restore.
 */
package com.melnero.gpad.trade.data;

import com.melnero.gpad.network.RequestManager;
import com.melnero.gpad.util.TradeDictionary;
import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

/**
 * 交易辅助工具类，主要负责基础数据转换。
 */
public final class TradeHelper {

    public static String tradeInfo[] = new String[2];
    public static boolean enabled = false;
    /**
     * Field keys that createSession copies from the template session into each new one.
     */
    private static String codes[] = { "21010", "1205", "1207", "1203", "1005", "1016", "1030" };
    /**
     * Reference time for dateOffset; it holds the class-load time until setCalendarTime overwrites
     * its fields.
     */
    private static Calendar calendar = Calendar.getInstance();
    /**
     * Rows are {code, currency name}; codeToName searches column 0 and nameToCode searches column
     * 1.
     */
    private static String marketMap[][] = { { "0", TradeDictionary.currencyNames[0] },
            { "1", TradeDictionary.currencyNames[1] }, { "2", TradeDictionary.currencyNames[2] },
            { "9", TradeDictionary.currencyNames[3] } };
    private static String typeMap[][] = { { "0", TradeDictionary.capitalFlowTypes[0] },
            { "1", TradeDictionary.capitalFlowTypes[1] }, { "2", TradeDictionary.capitalFlowTypes[2] } };
    /**
     * Codes 14 to 17 have no row, so from "18" on the dictionary index is the code minus 4. For
     * example, "18" maps to tradeTypes[14] and "51" to tradeTypes[47].
     */
    private static String statusMap[][] = { { "0", TradeDictionary.tradeTypes[0] },
            { "1", TradeDictionary.tradeTypes[1] }, { "2", TradeDictionary.tradeTypes[2] },
            { "3", TradeDictionary.tradeTypes[3] }, { "4", TradeDictionary.tradeTypes[4] },
            { "5", TradeDictionary.tradeTypes[5] }, { "6", TradeDictionary.tradeTypes[6] },
            { "7", TradeDictionary.tradeTypes[7] }, { "8", TradeDictionary.tradeTypes[8] },
            { "9", TradeDictionary.tradeTypes[9] }, { "10", TradeDictionary.tradeTypes[10] },
            { "11", TradeDictionary.tradeTypes[11] }, { "12", TradeDictionary.tradeTypes[12] },
            { "13", TradeDictionary.tradeTypes[13] }, { "18", TradeDictionary.tradeTypes[14] },
            { "19", TradeDictionary.tradeTypes[15] }, { "20", TradeDictionary.tradeTypes[16] },
            { "21", TradeDictionary.tradeTypes[17] }, { "22", TradeDictionary.tradeTypes[18] },
            { "23", TradeDictionary.tradeTypes[19] }, { "24", TradeDictionary.tradeTypes[20] },
            { "25", TradeDictionary.tradeTypes[21] }, { "26", TradeDictionary.tradeTypes[22] },
            { "27", TradeDictionary.tradeTypes[23] }, { "28", TradeDictionary.tradeTypes[24] },
            { "29", TradeDictionary.tradeTypes[25] }, { "30", TradeDictionary.tradeTypes[26] },
            { "31", TradeDictionary.tradeTypes[27] }, { "32", TradeDictionary.tradeTypes[28] },
            { "33", TradeDictionary.tradeTypes[29] }, { "34", TradeDictionary.tradeTypes[30] },
            { "35", TradeDictionary.tradeTypes[31] }, { "36", TradeDictionary.tradeTypes[32] },
            { "37", TradeDictionary.tradeTypes[33] }, { "38", TradeDictionary.tradeTypes[34] },
            { "39", TradeDictionary.tradeTypes[35] }, { "40", TradeDictionary.tradeTypes[36] },
            { "41", TradeDictionary.tradeTypes[37] }, { "42", TradeDictionary.tradeTypes[38] },
            { "43", TradeDictionary.tradeTypes[39] }, { "44", TradeDictionary.tradeTypes[40] },
            { "45", TradeDictionary.tradeTypes[41] }, { "46", TradeDictionary.tradeTypes[42] },
            { "47", TradeDictionary.tradeTypes[43] }, { "48", TradeDictionary.tradeTypes[44] },
            { "49", TradeDictionary.tradeTypes[45] }, { "50", TradeDictionary.tradeTypes[46] },
            { "51", TradeDictionary.tradeTypes[47] } };
    private static String exchangeMap[][] = { { "2", "SZ" }, { "3", "SH" }, { "4", "SZ" }, { "5", "SH" },
            { "12", "OF" } };
    private static String cardTypeMap[][] = { { "0", TradeDictionary.cancelableFlags[0] },
            { "1", TradeDictionary.cancelableFlags[1] } };
    /**
     * Code "50" breaks the sequence and maps to accountTypes[11]; codes 11 to 49 have no row and
     * resolve to an empty string.
     */
    private static String productMap[][] = { { "0", TradeDictionary.accountTypes[0] },
            { "1", TradeDictionary.accountTypes[1] }, { "2", TradeDictionary.accountTypes[2] },
            { "3", TradeDictionary.accountTypes[3] }, { "4", TradeDictionary.accountTypes[4] },
            { "5", TradeDictionary.accountTypes[5] }, { "6", TradeDictionary.accountTypes[6] },
            { "7", TradeDictionary.accountTypes[7] }, { "8", TradeDictionary.accountTypes[8] },
            { "9", TradeDictionary.accountTypes[9] }, { "10", TradeDictionary.accountTypes[10] },
            { "50", TradeDictionary.accountTypes[11] } };
    /**
     * Row count of the last buildPairs result.
     */
    private static int count = 0;
    /**
     * Template whose fields createSession copies; it is null until setSession and again after
     * resetState.
     */
    private static RequestBuilder session;
    /**
     * A "host:port" snapshot taken by saveState and parsed back by restoreState.
     */
    static String savedSession = null;
    private static String cachedTable[][];
    private static String token = null;

    public static String riskDisclaimer = "本着对投资者负责的态度,示例金融在此郑重提醒投资者,示例金融手机理财系统是指用户通过无线互联网络,用手机等无线终端进行行情浏览,自行下达证券交易指令,获取成交结果及其他相关资讯的一种服务方式.投资者在得到服务的同时存在以下风险:\n" +
            "由于无线通信网、互联网上存在恶意攻击、感染病毒的可能性,无线通信网、互联网服务器可能会出现故障及其他不可预测的因素，交易指令可能会出现中断、停顿、延迟、数据错误等情况，行情信息及其他证券信息可能会出现错误或延迟；手机内的证券交易、资讯信息及相关信息可能被他人获知，投资者须谨慎保管手机和信息，如投资者由于丢失或泄露交易密码和资金密码可能导致投资者被仿冒身份从事交易等，由此带来的经济损失的风险；\n" +
            "投资者的移动通信设备（手机）配置、性能或软件系统与所提供的交易系统不相匹配，无法下达委托或委托失败；\n" +
            "如投资者不具备一定的网上委托、手机操作经验，可能因操作不当造成委托失败或委托失误；\n" +
            "由其他不可抗拒原因导致投资者未能完成其移动证券委托指令的风险。\n" +
            "证券监督管理机关认定的其它风险。\n" +
            "手机理财仅需要投资者支付移动信号提供商收取的GPRS流量费，（建议客户使用流量包月）软件使用无需再支付使用费。\n" +
            "本人已经阅读并充分了解上述风险，现申请开通手机理财并自愿承担开通此项业务后因上述风险引致的一切后果。\n";
    private static String sessionKey = null;
    /**
     * Defaults to "1", so isModeFlag is true until setModeFlag supplies another value.
     */
    private static String modeFlag = "1";
    /**
     * Defaults to "0", so isSecondaryFlag is false until a non-empty "1" is set.
     */
    private static String secondaryFlag = "0";

    /**
     * 值为0时返回-256，否则返回-1。
     * 
     * @param errorCode int
     * @return int
     */
    public static int toErrorCode(int errorCode) {
        return errorCode == 0 ? -256 : -1;
    }

    /**
     * 读取整型的数值。
     * 
     * @param buffer byte[]
     * @return int
     */
    public static int readIntLE(byte buffer[]) {
        // Assembles the first four bytes least significant first, so the array needs at least four
        // elements. The masks strip the sign extension Java applies when a byte is shifted, so a
        // 0xFF byte contributes 0xFF rather than -1. For example, {0x01, 0x02, 0x00, 0x00} gives
        // 0x0201 = 513.
        int result = 0;
        result = (result | (0xff & buffer[0]));
        result = (result | ((0xff00 & (buffer[1] << 8))));
        result = (result | ((0xff0000 & (buffer[2] << 16))));
        result = (result | ((0xff000000 & (buffer[3] << 24))));
        return result;
    }

    /**
     * 从字符串中读取数字。
     * 
     * @param value String
     * @param radix int
     * @return long
     */
    private static long parseNumber(String value, int radix) {
        // Radix 0 selects plain decimal parsing. Any parse failure prints the stack trace and
        // yields 0, which callers cannot tell apart from a real zero.
        long result = 0;
        try {
            if (radix == 0) {
                result = Long.parseLong(value);
            } else {
                result = Long.parseLong(value, radix);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    /**
     * 创建会话对象。
     * 
     * @param user String
     * @return RequestBuilder
     */
    public static RequestBuilder createSession(String user) {
        // setSession must have run first. The seven codes are read from that shared template and
        // copied into a new RequestBuilder for the given user.
        RequestBuilder result = new RequestBuilder(user);
        for (int i = 0; i < codes.length; i++) {
            result.put(codes[i], session.getField(codes[i]));
        }
        return result;
    }

    /**
     * 在数组中查找元素。
     * 
     * @param table String[][]
     * @param element String
     * @param from int 源
     * @param to int 目标
     * @return String
     */
    private static String lookup(String table[][], String element, int from, int to) {
        // Returns the to-column of the first row whose from-column equals element. It returns an
        // empty string when nothing matches, including when element is null.
        int length = table.length;
        for (int i = 0; i < length; i++) {
            if (table[i][from].equals(element)) {
                return table[i][to];
            }
        }
        return "";
    }

    /**
     * 设置会话对像。
     * 
     * @param value RequestBuilder
     */
    public static void setSession(RequestBuilder value) {
        session = value;
    }

    /**
     * 设置日历的时间。
     * 
     * @param date String
     * @param time String
     */
    public static void setCalendarTime(String date, String time) {
        // Any parse or substring error is swallowed; fields set before the failure keep their new
        // values and later ones stay unchanged.
        try {
            // Expects date as yyyyMMdd and time with separators at positions 2 and 5, such as
            // 09:30:15. The month is reduced by one because Calendar months count from 0.
            calendar.set(Calendar.YEAR, Integer.parseInt(date.substring(0, 4) ));
            calendar.set(Calendar.MONTH, Integer.parseInt(date.substring(4, 6)) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(6, 8)));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
            calendar.set(Calendar.MINUTE, Integer.parseInt(time.substring(3, 5)));
            calendar.set(Calendar.SECOND, Integer.parseInt(time.substring(6, 8)));
        } catch (Throwable t) {
        }
    }

    /**
     * 设置主机地址和端口。
     * 
     * @param host String
     * @param port short
     */
    public static void setHostPort(String host, short port) {
        // lastNotice receives the "host:port" form that saveState copies and restoreState splits
        // again; the port also goes to RequestManager.mode.
        RequestManager.lastNotice = host + ":" + String.valueOf(port);
        RequestManager.lastQuote = host;
        RequestManager.mode = port;
    }

    /**
     * 设置数据表格，只接收不为空的数据。
     * 
     * @param value String[][]
     */
    public static void setTable(String value[][]) {
        // An empty array, or one whose first cell is null or empty, is ignored, so the previously
        // cached table stays.
        if (value != null && value.length > 0 && value[0][0] != null && !value[0][0].equals("")) {
            cachedTable = value;
        }
    }

    /**
     * 是否存在有效的会话信息。
     * 
     * @return boolean
     */
    public static boolean hasSession() {
        return session != null;
    }

    /**
     * 查找账号对像以及账号对像详细关联信息。
     * 
     * @param params String[]
     * @return String[][]
     */
    public static String[][] buildPairs(String params[]) {
        // Each parameter yields one row: column 0 is the code itself when productMap knows it and
        // column 1 is its name. An unknown code still gives a row of two empty strings. For {"1",
        // "50", "x"} the rows are {"1", accountTypes[1]}, {"50", accountTypes[11]} and {"", ""}.
        Vector productCodes = new Vector();
        Vector productValues = new Vector();
        for (int i = 0; i < params.length; i++) {
            productCodes.addElement(lookup(productMap, params[i], 0, 0) );
            productValues.addElement(lookup(productMap, params[i], 0, 1) );
        }
        int size[] = new int[] { productCodes.size(), 2 };
        // Array.newInstance with {n, 2} builds a rectangular n by 2 array, so every row can be
        // filled directly.
        String result[][] = (String[][]) Array.newInstance(String.class, size);
        count = productCodes.size();
        for (int i = 0; i < result.length; i++) {
            result[i][0] = (String) productCodes.elementAt(i);
            result[i][1] = (String) productValues.elementAt(i);
        }
        return result;
    }

    /**
     * 将代码转换成对应的市场类型。
     * 
     * @param code String
     * @return String
     */
    public static String codeToName(String code) {
        return lookup(marketMap, code, 0, 1);
    }

    /**
     * 将交易密码进行异或加密。
     * 
     * @param origin String
     * @param password String
     * @return String
     */
    public static String xorDecode(String origin, String password) {
        // origin is read as hex, two characters per value. Each value is XORed with the decimal
        // digit at the same position of the password, repeated to that length, and the results are
        // appended as decimal text. For origin "0305" and password "12", 1 ^ 3 = 2 and 2 ^ 5 = 7
        // give "27". A non-digit password character counts as 0, and an odd-length origin throws
        // on its last substring and returns an empty string.
        String result = "";
        try {
            int pwdLength = origin.length();
            String tmp[] = new String[pwdLength / 2];
            for (int i = 0; i < pwdLength; i += 2) {
                tmp[i / 2] = parseNumber(origin.substring(i, i + 2), 16) + "";
            }
            String temp = password;
            while (temp.length() < tmp.length) {
                temp = temp + password;
            }
            temp = temp.substring(0, tmp.length);
            result = "";
            for (int i = 0; i < tmp.length; i++) {
                result += parseNumber(temp.substring(i, i + 1), 0) ^ parseNumber(tmp[i], 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将整型转换成字节数组。
     * 
     * @param value int
     * @return byte[]
     */
    public static byte[] intToBytesLE(int value) {
        // Inverse of readIntLE, least significant byte first, so 513 becomes {0x01, 0x02, 0x00,
        // 0x00}.
        byte result[] = { (byte) (value & 0xFF), (byte) ((value & 0xFF00) >> 8), (byte) ((value & 0xFF0000) >> 16),
                (byte) ((value & 0xFF000000) >> 24) };
        return result;
    }

    /**
     * 获取数据表格。
     * 
     * @return String[][]
     */
    public static String[][] getTable() {
        return cachedTable;
    }

    /**
     * 将市场类型转换成相应的代码。
     * 
     * @param name String
     * @return int
     */
    public static int nameToCode(String name) {
        // An unknown name makes lookup return an empty string, which Integer.parseInt rejects with
        // NumberFormatException.
        return Integer.parseInt(lookup(marketMap, name, 1, 0) );
    }

    /**
     * 将代码转换成对应的市场字符串，表现形式。
     * 
     * @param code int
     * @return String
     */
    public static String getMarketPrefix(int code) {
        String result = "";
        switch (code) {
            case 2:
            case 4:
            case 6:
            case 8:
            case 9:
            case 10:
            case 11:
                result = "SZ";
                break;
            case 3:
            case 5:
            case 7:
                result = "SH";
                break;
            default:
                result = "--";
        }
        return result;
    }

    /**
     * 重置交易前置机数据。
     */
    public static void resetState()  {
        // The saved address, token, session key and both flags are left as they are.
        Packet.clear();
        session = null;
        cachedTable = null;
    }

    /**
     * 获取最近日期。
     * 
     * @return String 返回日历日期30日前的日期。
     */
    public static String getRecentDate() {
        return dateOffset(-30);
    }

    /**
     * 获取以保存的日历时间为基准，偏移指定天数后的日期。
     * 
     * @param days int 天数
     * @return String
     */
    private static String dateOffset(int days) {
        // Works on a fresh Calendar so the shared reference is never moved; only the six copied
        // fields come from it, and the rest come from the current time.
        Calendar cal = Calendar.getInstance();
        int keys[] = { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE,
                Calendar.SECOND };
        for (int i = 0; i < keys.length; i++) {
            cal.set(keys[i], calendar.get(keys[i]));
        }
        // Casting days to long first keeps the product in long arithmetic; 30 days is
        // 2,592,000,000 ms, above the int maximum of 2,147,483,647.
        cal.setTime(new Date(cal.getTime().getTime() + (long) days * 24L * 3600L * 1000L));
        // Packs the result as a yyyyMMdd number; for example, month index 0 and day 5 contribute
        // 100 + 5, giving a string that ends in 0105.
        return (cal.get(Calendar.YEAR) * 10000L + (cal.get(Calendar.MONTH) + 1) * 100L + cal.get(Calendar.DAY_OF_MONTH))
                + "";
    }

    /**
     * 查找卡类型。
     * 
     * @param code String
     * @return String
     */
    public static String lookupCardType(String code) {
        return lookup(cardTypeMap, code, 0, 1);
    }

    /**
     * 查找买卖类别。
     * 
     * @param code String
     * @return String
     */
    public static String lookupStatus(String code) {
        return lookup(statusMap, code, 0, 1);
    }

    /**
     * 获取保存的日历时间对应的日期。
     * 
     * @return String
     */
    public static String getToday() {
        return dateOffset(0);
    }

    /**
     * 将要提交行情请求的标识，转换成字符串形式。
     * 
     * @param type String
     * @return String 3:A 5:C，其他为空字符串
     */
    public static String toMarkType(String type) {
        String result = "";
        if (type.equals("3")) {
            result = "A";
        } else if (type.equals("5")) {
            result = "C";
        }
        return result;
    }

    /**
     * 查找产品。
     * 
     * @param code String
     * @return String
     */
    public static String lookupProduct(String code) {
        return lookup(productMap, code, 0, 1);
    }

    /**
     * 保存当前交易系统连接时与柜台通信地址。
     */
    public static void saveState() {
        // Copies the address last written by setHostPort or restoreState.
        savedSession = RequestManager.lastNotice;
    }

    /**
     * 删掉一行字符中的换行符以及跳格符。
     * 
     * @param value String
     * @return String
     */
    public static String trimLine(String value) {
        // Trims outer whitespace first, then removes every carriage return, line feed and tab
        // anywhere inside. A value of space, a, tab, b, CR, LF becomes "ab".
        return (value.trim().replaceAll("[\\r\\n]", "").replace("\t", ""));
    }

    /**
     * 恢复保存的状态信息。
     */
    public static void restoreState() {
        // Does nothing until saveState has stored a value. The host is the text before the first
        // colon and the port is the text after it, so a saved value without a colon would fail in
        // substring.
        if (savedSession != null) {
            RequestManager.lastNotice = savedSession;
            int position = savedSession.indexOf(":");
            String host = savedSession.substring(0, position);
            int port = Integer.valueOf(savedSession.substring(position + 1, savedSession.length()));
            RequestManager.lastQuote = host;
            RequestManager.mode = port;
        }
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        TradeHelper.token = token;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    public static void setSessionKey(String value) {
        sessionKey = value;
    }

    public static void setModeFlag(String flag) {
        // Only null is ignored here and an empty string is stored, unlike setSecondaryFlag, which
        // also ignores empty values.
        if (flag != null) {
            modeFlag = flag;
        }
    }

    public static boolean isModeFlag() {
        return modeFlag.equals("1");
    }
	/**
	 * 设置二次确认标志，空值时不修改。
	 * 
	 * @param flag
	 *            String
	 */
	public static void setSecondaryFlag(String flag) {
		if (flag != null && !flag.equals("") ) {
			secondaryFlag = flag;
		}
	}

	/**
	 * 二次确认标志是否为"1"
	 * @return boolean
	 */
	public static boolean isSecondaryFlag() {
		return secondaryFlag.equals("1");
	}
	
	public static String randomDigits4() {
		// nextInt(10000) gives 0 to 9999, and the loop left-pads with zeros to four digits, so 42
		// becomes "0042" and 0 becomes "0000".
		int random = new Random().nextInt(10000);
		String rand = String.valueOf(random);
		int num = rand.length();
		String pre = "";
		for (int i = 0; i < 4 - num; i++) {
			pre += '0';
		}
		return !pre.equals("") ? pre += rand : rand;
	}
}
