/*
 * Holds one shared table of quote rows, each with five text cells and five colors: name, price,
 * change, percent change and volume. setRowCount sizes the table, update writes one row from raw
 * integer prices, findRow selects the current row by name, and getHtmlCell renders a cell of that
 * row as colored HTML.
 */
package com.melnero.gpad.data;

import android.text.Html;
import android.text.Spanned;

import com.melnero.gpad.util.FormatUtil;

import java.lang.reflect.Array;

public final class QuoteTable {
	private String name;
	private int scale;
	private int price;
	private int basePrice;
	private int volume;
	private String[][] rows;
	private int index;
	private int[][] colors;
	private static QuoteTable instance;

	private QuoteTable() {
		this.rows = null;
		this.colors = null;
	}

	public static QuoteTable getInstance() {
		if (QuoteTable.instance == null) {
			QuoteTable.instance = new QuoteTable();
		}
		return QuoteTable.instance;
	}

	/**
	 * Color of a cell in the current row, or -1 when colors are missing or the index is past the
	 * end.
	 */
	private int colorAt(final int col) {
		return (this.colors != null && this.index < this.colors.length) ? this.colors[this.index][col]
				: -1;
	}

	/**
	 * Existing arrays are kept when the count already matches; any other count reallocates and
	 * drops every row.
	 */
	public final void setRowCount(final int rowCount) {
		if (this.rows != null && this.rows.length == rowCount
				&& this.colors != null && this.colors.length == rowCount) {
			return;
		}
		this.rows = (String[][]) Array.newInstance(String.class, rowCount, 5);
		this.colors = (int[][]) Array.newInstance(Integer.TYPE, rowCount, 5);
	}

	public final void update(final String name, final int scale,
			final int price, final int basePrice, final int volume,
			final int index) {
		this.name = name;
		this.scale = scale;
		this.price = price;
		this.basePrice = basePrice;
		// A zero price means no quote, so the base is zeroed and the price cells show dashes.
		if (this.price == 0) {
			this.basePrice = 0;
		}
		this.volume = volume;
		// An index outside the allocated rows updates only the fields.
		if (this.rows != null && index < this.rows.length) {
			if (this.colors != null && index < this.colors.length) {
				this.rows[index][0] = this.name;
				this.colors[index][0] = -256;
				if (this.price != 0) {
					this.rows[index][1] = String.valueOf(this.price);
					// Drops the last scale digits: price 12345 with scale 2 shows 123.
					this.rows[index][1] = this.rows[index][1].substring(0,
							this.rows[index][1].length() - this.scale);
					this.colors[index][1] = FormatUtil.diffColor(this.price,
							this.basePrice);
					this.rows[index][2] = String.valueOf(this.price
							- this.basePrice);
					this.rows[index][2] = FormatUtil.formatFixed(this.price
							- this.basePrice, this.scale);
					this.colors[index][2] = this.colors[index][1];
					this.rows[index][3] = String.valueOf(FormatUtil
							.formatPercentSigned(this.price, this.basePrice))
							+ "%";
					this.colors[index][3] = FormatUtil.diffColor(this.price,
							this.basePrice);
				} else {
					this.rows[index][1] = "-";
					this.rows[index][2] = "-";
					this.rows[index][3] = "-";
					this.colors[index][1] = -16711681;
					this.colors[index][2] = this.colors[index][1];
					this.colors[index][3] = this.colors[index][1];
				}
				if (this.volume == 0) {
					this.rows[index][4] = "-";
					this.colors[index][4] = -16711681;
				} else {
					this.rows[index][4] = String.valueOf(this.volume);
					this.colors[index][4] = -16711681;
					// Volume is shown in units of 10000: 1234567 becomes 123, while 56 is padded
					// to 0.0056 by copying two zeros from the pattern.
					if (this.rows[index][4].length() > 4) {
						this.rows[index][4] = this.rows[index][4].substring(0,
								this.rows[index][4].length() - 4);
					} else {
						final StringBuffer buf = new StringBuffer();
						buf.append("0.").append("0000", this.rows[index][4].length(), 4)
								.append(this.rows[index][4]);
						this.rows[index][4] = buf.toString();
					}
				}
			}
		}
	}

	/**
	 * Selects the first row whose name contains text; with no match the current index is kept.
	 * Rows scanned must already have names.
	 */
	public final boolean findRow(final String text) {
		boolean found = false;
		for (int i = 0; i < this.rows.length; ++i) {
			if (this.rows[i][0].contains(text)) {
				found = true;
				this.index = i;
				break;
			}
		}
		return found;
	}

	public final int getRowCount() {
		return (this.rows == null) ? 0 : this.rows.length;
	}

	@SuppressWarnings("deprecation")
	public final Spanned getHtmlCell(final int col) {
		if (this.rows == null || this.index >= this.rows.length
				|| this.rows[this.index].length <= 0) {
			return Html.fromHtml("<font color='" + this.colorAt(col) + "'>-"
					+ "</font>");
		}
		// The volume column gets a unit suffix in color -1.
		if (col == 4) {
			return Html
					.fromHtml("<font color='"
							+ this.colorAt(col)
							+ "'>"
							+ this.rows[this.index][col]
							+ "</font>"
							+ "<font color='-1'>"
							+ "亿"
							+ "</font>");
		}
		return Html.fromHtml("<font color='" + this.colorAt(col) + "'>"
				+ this.rows[this.index][col] + "</font>");
	}
}
