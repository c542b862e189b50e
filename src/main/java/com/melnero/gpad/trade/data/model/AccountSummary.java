/*
 * Stores the quote levels and four indicator strings as given. Colors are not read from data;
 * every level and indicator gets the same constant.
 */
package com.melnero.gpad.trade.data.model;

/**
 * 委托证券的五档行情（11103 应答）：卖五…卖一、买一…买五，每档价格与数量，以及四个指标值。
 */
public final class AccountSummary {

    /** 与 BuySellView 的缺省指标颜色相同。 */
    private static final int COLOR = -4144960;

    private final String levels[];
    private final String indicators[];

    public AccountSummary(String levels[], String first, String second, String third, String fourth) {
        this.levels = levels;
        this.indicators = new String[] { first, second, third, fourth };
    }

    public String[] getLevelNames() {
        return levels;
    }

    public int[] getLevelValues() {
        // One color per price-and-quantity pair: 20 entries give 10 values, all set to COLOR.
        int result[] = new int[levels.length / 2];
        java.util.Arrays.fill(result, COLOR);
        return result;
    }

    public int[] getIndicatorColors() {
        return new int[] { COLOR, COLOR, COLOR, COLOR };
    }

    public String getFirstIndicator() {
        return indicators[0];
    }

    public String getSecondIndicator() {
        return indicators[1];
    }

    public String getThirdIndicator() {
        return indicators[2];
    }

    public String getFourthIndicator() {
        return indicators[3];
    }

    /** 0：买一价（卖出时的缺省价），1：卖一价（买入时的缺省价）。 */
    public String getPrice(int index) {
        // With pairs ordered sell 5 to sell 1, then buy 1 to buy 5, index 8 is the sell 1 price
        // and index 10 is the buy 1 price.
        return levels[index == 0 ? 10 : 8];
    }
}
