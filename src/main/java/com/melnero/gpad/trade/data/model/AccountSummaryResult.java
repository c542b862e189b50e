/*
 * Immutable holder that bundles the parsed quote levels with the exchange type, shareholder
 * account type and stock name from one reply, exposed through getters only.
 */
package com.melnero.gpad.trade.data.model;

/**
 * 11103 应答：五档行情、交易类别、股东账号类别与证券名称。
 */
public final class AccountSummaryResult {

    private final AccountSummary summary;
    private final String exchangeType;
    private final String accountId;
    private final String stockName;

    public AccountSummaryResult(AccountSummary summary, String exchangeType, String accountId, String stockName) {
        this.summary = summary;
        this.exchangeType = exchangeType;
        this.accountId = accountId;
        this.stockName = stockName;
    }

    public AccountSummary getSummary() {
        return summary;
    }

    public String getExchangeType() {
        return exchangeType;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getStockName() {
        return stockName;
    }
}
