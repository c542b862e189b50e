/*
 * Orders search results for display, where each result is a String array whose first entry is the
 * symbol code. Codes containing SH or SZ anywhere come ahead of the others. Next come those whose
 * formatted code starts with the keyword, then shorter formatted codes, then codes in character
 * order.
 */
package com.melnero.gpad.view;

import com.melnero.gpad.util.TextUtil;

import java.util.Comparator;

final class SymbolComparator
        implements Comparator {
    private String keyword;
    private String nameA;
    private String nameB;
    final SymbolSearchPopupScreen screen;

    private SymbolComparator(SymbolSearchPopupScreen symbolsearchpopupscreen) {
        this.screen = symbolsearchpopupscreen;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    SymbolComparator(SymbolSearchPopupScreen symbolsearchpopupscreen, byte unused) {
        this(symbolsearchpopupscreen);
    }

    /**
     * Must be called before sorting, because compare passes the keyword to startsWith and a null
     * keyword would throw.
     */
    public final void setKeyword(String paramString) {
        this.keyword = paramString;
    }

    @Override
    public final int compare(Object paramObject1, Object paramObject2) {
        String[] first = (String[]) paramObject1;
        String[] second = (String[]) paramObject2;
        this.nameA = TextUtil.formatCode(first[0]);
        this.nameB = TextUtil.formatCode(second[0]);
        // Shanghai and Shenzhen symbols come first
        if (((first[0].contains("SH")) || (first[0].contains("SZ"))) && ((!second[0].contains("SH")) && (!second[0].contains("SZ")))) {
            return -1;
        }
        if (((second[0].contains("SH")) || (second[0].contains("SZ"))) && ((!first[0].contains("SH")) && (!first[0].contains("SZ")))) {
            return 1;
        }
        if ((this.nameA.startsWith(this.keyword)) && (!this.nameB.startsWith(this.keyword))) {
            return -1;
        }
        if ((!this.nameA.startsWith(this.keyword)) && (this.nameB.startsWith(this.keyword))) {
            return 1;
        }
        // Codes that tie on the prefix test fall through to length and then to character order.
        // For example, 600000 comes before 6000001 by length, and 600519 comes before 600600 at
        // the fourth character.
        if (this.nameA.length() > this.nameB.length()) {
            return 1;
        }
        if (this.nameA.length() < this.nameB.length()) {
            return -1;
        }
        for (int i = 0; i < this.nameA.length(); i += 1) {
            if (this.nameA.charAt(i) > this.nameB.charAt(i)) {
                return 1;
            }
            if (this.nameA.charAt(i) < this.nameB.charAt(i)) {
                return -1;
            }
        }
        return 0;
    }
}
