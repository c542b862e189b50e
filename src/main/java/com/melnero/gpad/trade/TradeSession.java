/*
 * Holds the trade module's process-wide static state, set and read by the login and trade screens.
 * The trader list and its CRC are stored separately and checked together, and the current trader
 * name selects one AccountInfo from that list.
 */
package com.melnero.gpad.trade;

import com.melnero.gpad.trade.data.model.AccountInfo;
import java.util.Vector;

/**
 * 交易模块的静态会话状态：券商列表及其校验码、当前券商、交易保护时间、交易主界面菜单标签表。
 */
public final class TradeSession {

    /** 交易保护时间（分钟），ActivityTracker 按此判断超时。 */
    public static int timeInterval = 30;
    public static Object pending;
    /** 交易主界面的菜单标签，[AppState.selectedIndex][2] 为窗口标题。 */
    public static String tableData[][];
    public static String brokers[];

    private static Vector traders;
    private static short tradersCrc;
    private static String currentTrader;

    public static void setTraders(Vector value) {
        traders = value;
    }

    public static void setTradersCrc(short crc) {
        tradersCrc = crc;
    }

    /**
     * False until setTraders has stored a non-null list, even when the CRC matches.
     */
    public static boolean isCrcValid(short crc) {
        return traders != null && crc == tradersCrc;
    }

    public static Vector getAccounts() {
        return traders;
    }

    /**
     * Linear search that returns the first entry whose name equals the argument; null when the
     * list is unset or nothing matches.
     */
    public static AccountInfo findAccount(String name) {
        for (int i = 0; traders != null && i < traders.size(); i++) {
            AccountInfo info = (AccountInfo) traders.elementAt(i);
            if (info.name.equals(name)) {
                return info;
            }
        }
        return null;
    }

    public static boolean isRegistered(String name) {
        return findAccount(name) != null;
    }

    public static void setCurrentTrader(String name) {
        currentTrader = name;
    }

    /** 当前券商名称，也是 trade_comm/trade_dict 的键。 */
    public static String getTradeName() {
        return currentTrader;
    }

    /**
     * Looks up the current trader on each call; the result is null while no current trader is set,
     * because no name equals null.
     */
    public static AccountInfo getAccountInfo() {
        return findAccount(currentTrader);
    }
}
