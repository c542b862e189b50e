/*
 * Keeps one trader's saved accounts in insertion order; the index used by every getter is the
 * position in that order, which matches the spinner entries built from getLoginModes.
 */
package com.melnero.gpad.trade.data.model;

import java.util.Vector;

/**
 * 同一券商下保存的资金账号。
 */
public final class AccountGroup {

    private final Vector accounts = new Vector();

    public AccountGroup(String traderName) {
    }

    public void addAccount(TradeAccount account) {
        accounts.addElement(account);
    }

    /**
     * Out-of-range indexes throw ArrayIndexOutOfBoundsException.
     */
    private TradeAccount get(int index) {
        return (TradeAccount) accounts.elementAt(index);
    }

    /** 各账号的账号号码。 */
    public String[] getLoginModes() {
        // Builds a new array on each call, so index i here matches index i in getTradeTypeCode and
        // getAccountFields.
        String result[] = new String[accounts.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = get(i).account;
        }
        return result;
    }

    public String getTradeTypeCode(int index) {
        return get(index).code;
    }

    /** {营业部名称, 营业部代码} */
    public String[] getAccountFields(int index) {
        return new String[] { get(index).balance, get(index).branchId };
    }
}
