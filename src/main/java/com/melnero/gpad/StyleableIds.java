/*
 * Two constant arrays of resource attribute ids, where each value's position is its index.
 */
package com.melnero.gpad;

// 样式属性数组
public final class StyleableIds {

	public static final int[] styleableAttrs = { 16842828 };

	public static final int[] themeAttrs = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972 };
}
