/*
 * Public-field record for one saved account; the field named balance holds the branch name passed
 * to the constructor.
 */
package com.melnero.gpad.trade.data.model;

/**
 * 保存的资金账号（trade_account 表的一行）。
 */
public final class TradeAccount {

    public String traderName;
    public String account;
    /** 账号类型代码 */
    public String code;
    /** 营业部名称 */
    public String balance;
    public String branchId;

    public TradeAccount(String account, String code, String branch, String branchId) {
        // The short form leaves traderName null for callers that already know the trader.
        this(null, account, code, branch, branchId);
    }

    public TradeAccount(String traderName, String account, String code, String branch, String branchId) {
        this.traderName = traderName;
        this.account = account;
        this.code = code;
        this.balance = branch;
        this.branchId = branchId;
    }
}
