/*
 * Holds the latest quote data given to its setters and draws it as text rows on each onDraw,
 * stacking rows downward from the top of the hit rect. Most setters store their arrays as given
 * and post a redraw; setStockType and setStockInfo only store state. setRawValues converts raw
 * integers using the decimals and base price read from stockInfo, so setStockInfo must come first.
 * Layout comes from UiUtils with the owner class saved by initLayout, which therefore precedes
 * applyLayout and refreshLayout.
 */
package com.melnero.gpad.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.melnero.gpad.HitRect;
import com.melnero.gpad.R;
import com.melnero.gpad.ui.component.BaseComponent;
import com.melnero.gpad.util.FormatUtil;
import com.melnero.gpad.util.UiUtils;

/**
 * Quote detail box of the stock chart screen. Panel mode 2 lists ticks; the other modes (0, 1, 11)
 * list the quote values two to a row, followed by the message or flow rows.
 */
public final class ListPanel extends BaseComponent
{
  /**
   * Mode 2 draws only ticks. Mode 11 draws detail values, the others summary values. Mode 0 then
   * adds level rows, mode 1 message or flow rows.
   */
  private int panelMode;
  /**
   * 0 picks the message rows in onDraw and the index labels.
   */
  private int stockType;
  private int[] stockInfo;
  /**
   * Owner class saved by initLayout and passed to UiUtils again on every applyLayout.
   */
  private Class layoutClass;
  public String[] summaryTexts;
  public int[] summaryColors;
  public String[] detailTexts;
  public int[] detailColors;
  /**
   * Alternating price and volume texts; levelColors has one entry per pair and is read at index
   * i/2.
   */
  private String[] levelTexts;
  private int[] levelColors;
  private String[] buyTexts;
  private int[] buyColors;
  private String[] sellTexts;
  private int[] sellColors;
  /**
   * Each row needs three entries drawn left, centre and right; the two colour arrays need one
   * entry per row.
   */
  private String[][] tickRows;
  private int[] tickPriceColors;
  private int[] tickVolumeColors;
  private String[][] queueData;
  private int[] timeStats;
  private String[][] flowRows;
  private String[] extraValues;
  private String[][] messageRows;
  private String[] labels;
  /**
   * Shared by every drawText call; size is set per onDraw, colour and alignment per text.
   */
  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public ListPanel(Context context)
  {
    super(context);
  }

  public final void initLayout(HitRect rect, Class ownerClass)
  {
    HitRect bounds = rect.copy();
    setHitRect(bounds);
    this.layoutClass = ownerClass;
    UiUtils.applyLayoutParams(ownerClass, this, bounds);
  }

  public final void applyLayout()
  {
    // Needs layoutClass from initLayout; requestLayout then invalidate re-measures and redraws
    // with the new bounds.
    UiUtils.applyLayoutParams(this.layoutClass, this, getModel());
    requestLayout();
    invalidate();
  }

  public final void refreshLayout()
  {
    applyLayout();
  }

  public final void setPanelMode(int mode)
  {
    this.panelMode = mode;
    // postInvalidate lets the mode change come from a non-UI thread.
    postInvalidate();
  }

  /**
   * Also picks the names of the quote values: those of an index or board (0) or of a futures
   * contract (7, 8, 17); other types show none.
   */
  public final void setStockType(int type)
  {
    this.stockType = type;
    // Example: type 8 gives the futures labels, type 3 gives 0, so labels is null and label()
    // returns null for every value.
    int names = type == 0 ? R.array.index_quote_labels : type == 7 || type == 8 || type == 17 ? R.array.futures_quote_labels : 0;
    this.labels = names == 0 ? null : getResources().getStringArray(names);
  }

  /**
   * The 2939 fields: [1] decimals, [3] previous close, [7] settlement base of futures.
   */
  public final void setStockInfo(int[] info)
  {
    // No redraw here; the values are read at the next setRawValues.
    this.stockInfo = info;
  }

  public final void setValues(String[] texts, int[] colors)
  {
    this.summaryTexts = texts;
    this.summaryColors = colors;
    postInvalidate();
  }

  /**
   * Futures quote: values are shown in packet order, prices (0 to 3) with the stock's decimals.
   * summaryTexts holds price, change, change rate, volume and the base price, the base being the
   * settlement price when one is set and the previous close otherwise.
   */
  public final void setRawValues(int[] values, int[] levels)
  {
    // Without stock info, prices use 0 decimals and the base is 0.
    int decimals = this.stockInfo != null ? this.stockInfo[1] : 0;
    int base = 0;
    if (this.stockInfo != null)
      base = this.stockInfo[7] != 0 ? this.stockInfo[7] : this.stockInfo[3];
    // values needs at least five entries, because summaryTexts reads detailTexts[4] below.
    this.detailTexts = new String[values.length];
    this.detailColors = new int[values.length];
    for (int i = 0; i < values.length; i++)
    {
      if (i < 4)
      {
        this.detailTexts[i] = FormatUtil.formatFixedOrDash(values[i], decimals);
        this.detailColors[i] = FormatUtil.diffColor(values[i], base);
      }
      else
      {
        // 4 and 5 are the packed volume and amount of 2940
        this.detailTexts[i] = i == 4 || i == 5 ? (values[i] == 0 ? "-" : String.valueOf(FormatUtil.unpackLong(values[i]))) : FormatUtil.formatIntOrDash(values[i]);
        // Non-price values all get the fixed colour -256.
        this.detailColors[i] = -256;
      }
    }
    this.summaryTexts = new String[] {
      FormatUtil.formatFixedOrDash(values[0], decimals), FormatUtil.formatRatio(values[0], base, decimals),
      FormatUtil.formatPercentOf(values[0], base), this.detailTexts[4], FormatUtil.formatFixedOrDash(base, decimals)
    };
    // The price, change and rate share one colour from price against base; volume gets -256 and
    // the base -1.
    this.summaryColors = new int[] {
      FormatUtil.diffColor(values[0], base), FormatUtil.diffColor(values[0], base), FormatUtil.diffColor(values[0], base), -256, -1
    };
    this.levelTexts = new String[levels.length];
    // Example: 10 level values give 10 texts and 5 colours, one per price.
    this.levelColors = new int[levels.length / 2];
    for (int i = 0; i < levels.length; i++)
    {
      // Even index is a price with the stock's decimals, odd index a volume as an integer.
      this.levelTexts[i] = i % 2 == 0 ? FormatUtil.formatFixedOrDash(levels[i], decimals) : FormatUtil.formatIntOrDash(levels[i]);
      if (i % 2 == 0)
        this.levelColors[i / 2] = FormatUtil.diffColor(levels[i], base);
    }
    postInvalidate();
  }

  public final void setBuySell(String[] texts, int[] colors)
  {
    // Replaces what setRawValues built; colors needs one entry per pair for onDraw's i/2 lookup.
    this.levelTexts = texts;
    this.levelColors = colors;
    postInvalidate();
  }

  public final void setLevelTwoBuySell(String[] buyData, int[] buyColor, String[] sellData, int[] sellColor)
  {
    this.buyTexts = buyData;
    this.buyColors = buyColor;
    this.sellTexts = sellData;
    this.sellColors = sellColor;
    postInvalidate();
  }

  public final void setTicks(String[][] rows, int[] priceColors, int[] volumeColors)
  {
    this.tickRows = rows;
    this.tickPriceColors = priceColors;
    this.tickVolumeColors = volumeColors;
    postInvalidate();
  }

  public final void setQueueData(String[] sellInfo, String[] sellQueue, String[] buyInfo, String[] buyQueue)
  {
    this.queueData = new String[][] { sellInfo, sellQueue, buyInfo, buyQueue };
    postInvalidate();
  }

  public final void setTimeStats(int[] stats)
  {
    this.timeStats = stats;
    postInvalidate();
  }

  public final void setFlowRows(String[][] rows)
  {
    this.flowRows = rows;
    postInvalidate();
  }

  public final void setExtraValues(String[] values)
  {
    this.extraValues = values;
    postInvalidate();
  }

  public final void setMessageRows(String[][] rows)
  {
    this.messageRows = rows;
    postInvalidate();
  }

  @Override
  protected final void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    // Row height is text height plus 6 pixels of padding, or 24 before FormatUtil.textHeight is
    // set. Example: textHeight 18 gives 24-pixel rows and 18-pixel text.
    int rowHeight = FormatUtil.textHeight > 0 ? FormatUtil.textHeight + 6 : 24;
    this.paint.setTextSize(rowHeight - 6);
    // 4-pixel inset on both sides of the rect.
    int left = getRectLeft() + 4;
    int right = getRectLeft() + getRectWidth() - 4;
    // y is a text baseline, so the first row sits one row below the top.
    int y = getRectTop() + rowHeight;
    if (this.panelMode == 2)
    {
      if (this.tickRows == null)
        return;
      for (int i = 0; i < this.tickRows.length; i++, y += rowHeight)
      {
        drawText(canvas, this.tickRows[i][0], left, y, -1, Paint.Align.LEFT);
        drawText(canvas, this.tickRows[i][1], (left + right) / 2, y, this.tickPriceColors[i], Paint.Align.CENTER);
        drawText(canvas, this.tickRows[i][2], right, y, this.tickVolumeColors[i], Paint.Align.RIGHT);
      }
      return;
    }
    // Detail values draw without names, since label() only names entries of summaryTexts.
    String[] texts = this.panelMode == 11 ? this.detailTexts : this.summaryTexts;
    int[] colors = this.panelMode == 11 ? this.detailColors : this.summaryColors;
    if (texts != null)
    {
      // Two values per row, the left pair ending at centre minus 4 and the right pair starting at
      // centre plus 4. Example: 5 texts give 3 rows, the last holding only index 4.
      for (int i = 0; i < texts.length; i += 2, y += rowHeight)
      {
        drawText(canvas, label(i, texts), left, y, -3355444, Paint.Align.LEFT);
        drawText(canvas, texts[i], (left + right) / 2 - 4, y, colors[i], Paint.Align.RIGHT);
        if (i + 1 < texts.length)
        {
          drawText(canvas, label(i + 1, texts), (left + right) / 2 + 4, y, -3355444, Paint.Align.LEFT);
          drawText(canvas, texts[i + 1], right, y, colors[i + 1], Paint.Align.RIGHT);
        }
      }
    }
    // A trailing unpaired level text is skipped by the i + 1 test.
    if (this.panelMode == 0 && this.levelTexts != null)
    {
      for (int i = 0; i + 1 < this.levelTexts.length; i += 2, y += rowHeight)
      {
        drawText(canvas, this.levelTexts[i], (left + right) / 2 - 4, y, this.levelColors[i / 2], Paint.Align.RIGHT);
        drawText(canvas, this.levelTexts[i + 1], right, y, -256, Paint.Align.RIGHT);
      }
    }
    // Index message rows are [time, name, type, value, code]; flow rows are [time, type, value].
    String[][] rows = this.stockType == 0 ? this.messageRows : this.flowRows;
    int valueColumn = this.stockType == 0 ? 3 : 2;
    // The middle column is rows[i][1] in both layouts.
    if (this.panelMode == 1 && rows != null)
    {
      for (int i = 0; i < rows.length; i++, y += rowHeight)
      {
        drawText(canvas, rows[i][0], left, y, -1, Paint.Align.LEFT);
        drawText(canvas, rows[i][1], (left + right) / 2, y, -1, Paint.Align.CENTER);
        drawText(canvas, rows[i][valueColumn], right, y, -256, Paint.Align.RIGHT);
      }
    }
  }

  /** The name of summary value i; the detail values (mode 11) have none. */
  private String label(int i, String[] texts)
  {
    // Also null past the end of the label list, so extra values draw without a name.
    return this.labels == null || texts != this.summaryTexts || i >= this.labels.length ? null : this.labels[i];
  }

  private void drawText(Canvas canvas, String text, int x, int y, int color, Paint.Align align)
  {
    // A null text leaves its cell blank.
    if (text == null)
      return;
    this.paint.setColor(color);
    this.paint.setTextAlign(align);
    canvas.drawText(text, x, y, this.paint);
  }

  @Override
  protected final void onMeasure(int widthSpec, int heightSpec)
  {
    // Ignores the parent's measure specs; the size is always that of the hit rect.
    setMeasuredDimension(getRectWidth(), getRectHeight());
  }
}
