/*
 * Pairs one row of capital values with static header titles shared by all instances. getValues
 * requires headerTitles to be set first, and each value must line up with its title.
 */
package com.melnero.gpad.trade.data.model;

/**
 * 一个币种的资金信息（11105 应答的一行）。
 */
public final class CapitalInfo {

    public static String headerTitles[];
    public static String headerKeys[];

    private final String values[];
    private final String moneyType;

    public CapitalInfo(String values[], String moneyType) {
        this.values = values;
        this.moneyType = moneyType;
    }

    public String getMoneyType() {
        return moneyType;
    }

    /** "标题：值"，没有数据时值为 "--"。 */
    public String[] getValues() {
        String result[] = new String[headerTitles.length];
        for (int i = 0; i < result.length; i++) {
            // Example: title "Balance" and value "100" give "Balance：100", using a full-width
            // colon.
            result[i] = headerTitles[i] + "：" + (values == null ? "--" : values[i]);
        }
        return result;
    }
}
