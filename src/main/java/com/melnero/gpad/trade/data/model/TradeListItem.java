/*
 * Holds a name with one or more initials strings: the first one orders items, and any of them can
 * match a typed prefix.
 */
package com.melnero.gpad.trade.data.model;

/**
 * 券商列表的一项：名称及其拼音首字母组合，按首字母排序。
 */
public final class TradeListItem implements Comparable {

    private final String name;
    private final String initials[];

    public TradeListItem(String name, String initials[]) {
        this.name = name;
        this.initials = initials;
    }

    public String getName() {
        return name;
    }

    public String getInitials() {
        // A null or empty initials array gives null.
        return initials != null && initials.length > 0 ? initials[0] : null;
    }

    /** 任一首字母组合以 prefix 开头（不分大小写）。 */
    public boolean matches(String prefix) {
        for (int i = 0; initials != null && i < initials.length; i++) {
            // Both sides are upper-cased, so the prefix "ab" matches the initials "ABC".
            if (initials[i].toUpperCase().startsWith(prefix.toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    public int compareTo(Object other) {
        // Missing initials sort as empty text, ahead of every other item.
        String mine = getInitials() == null ? "" : getInitials().toUpperCase();
        String theirs = ((TradeListItem) other).getInitials();
        return mine.compareTo(theirs == null ? "" : theirs.toUpperCase());
    }
}
