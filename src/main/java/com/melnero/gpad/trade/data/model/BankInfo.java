/*
 * Keeps one row per bank from the transfer-bank reply, with bank names and currency codes in
 * separate parallel arrays. Each row's columns follow headerKeys, so the password-mode columns are
 * positions 3 to 5.
 */
package com.melnero.gpad.trade.data.model;

import com.melnero.gpad.trade.data.TradeHelper;

/**
 * 客户的转账银行（11131 应答）。1188/1190/1197 为银行转证券、证券转银行、查询余额时的密码方式：
 * "0" 不需密码，"1" 银行密码，"2" 资金密码，"3" 两者。
 */
public final class BankInfo {

    /**
     * Static and shared: the column order here defines the meaning of values[i][k] for every
     * instance.
     */
    public static String headerKeys[] = { "1186", "1187", "1028", "1188", "1190", "1197" };

    private final String values[][];
    private final String bankNames[];
    private final int currencyCodes[];

    public BankInfo(String values[][], String bankNames[], int currencyCodes[]) {
        this.values = values;
        this.bankNames = bankNames;
        this.currencyCodes = currencyCodes;
    }

    public String[] getBankNames() {
        return bankNames;
    }

    /** 各银行的币种名称。 */
    public String[] getCurrencyNames() {
        String result[] = new String[currencyCodes.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = TradeHelper.codeToName(String.valueOf(currencyCodes[i]));
        }
        return result;
    }

    public String getBankCode(int index) {
        return values[index][0];
    }

    public String getBankName(int index) {
        return values[index][1];
    }

    /** transferType 263 银行转证券，264 证券转银行，265 查询余额。 */
    public String getPasswordMode(int transferType, int index) {
        // Example: getPasswordMode(264, 2) reads values[2][4], the 1190 column; any type other
        // than 263 or 264 reads column 5.
        return values[index][transferType == 263 ? 3 : transferType == 264 ? 4 : 5];
    }
}
