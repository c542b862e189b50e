/*
 * Renders an intraday minute chart on a Canvas: a price line and an average line over a volume bar
 * area, plus an optional sub-chart chosen by subChartType (per-slot delta bars, tick bars, two
 * order lines, or a buy/sell queue listing). Byte packets enter through loadMinuteData,
 * loadDeltaData, loadTickData and loadOrderData, which decode them with PacketReader, merge them
 * into per-slot arrays and call invalidate; after their first packet, the other loaders write at
 * the startIndex that the latest loadMinuteData set. onDraw runs computeRanges, drawPriceLines,
 * drawAxisLabels, drawTradeSummary and drawSelectionInfo in that order, using the layout fields
 * that updateLayout fills on size or mode changes. Touch events pick the selected slot and scroll
 * the queue listing, and that selection drives a timed info panel.
 */
package com.melnero.gpad.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.HitRect;
import com.melnero.gpad.R;
import com.melnero.gpad.network.PacketReader;
import com.melnero.gpad.util.CanvasHelper;
import com.melnero.gpad.util.FormatUtil;

/**
 * Drawing coordinates add getLeft() and getTop() to positions measured from the view's corner, so
 * the layout fields are offsets from that corner; updateLayout stores indexTop with getTop()
 * already included, so most uses of indexTop add no further offset.
 */
public class MinuteLineView extends View {
  /**
   * Slot count of the session; 241 by default, and in session mode 2 loadMinuteData rebuilds it
   * from the packet's trading sessions and reallocates data to match. The delta, tick and order
   * arrays stay at 241 rows regardless.
   */
  public int totalMinutes;
  /**
   * Set false in initView and true once drawPriceLines has walked the points.
   */
  private boolean dataReady;
  private String priceText;
  private int lastPrice;
  private int totalVolume;
  /**
   * Type byte from the minute packet; 1 means every point carries a fifth int, which the loader
   * reads as position, and which adds two rows to the info panel.
   */
  private int dataType;
  private byte decimalPlaces;
  /**
   * Reference price: computeRanges centres the price axis on it, fillMissingValues falls back to
   * it for empty slots, and the info panel computes percentage change and colours against it.
   */
  private int basePrice;
  /**
   * When selectedDate differs from lastDate, or needsRefresh is set with a nonzero date,
   * drawPriceLines rebuilds infoArea at the point whose time equals selectedDate (or at the last
   * point) and then copies selectedDate into lastDate.
   */
  private int selectedDate;
  private int lastDate;
  private int auxValue;
  /**
   * Price bounds used only when digitMode is not 0; computeRanges widens them into a band
   * symmetric about basePrice.
   */
  private int fixedHigh;
  private int fixedLow;
  /**
   * Number of filled slots in data, counted from 0; the drawing loops and range scans read only
   * below this.
   */
  private int dataCount;
  /**
   * One row per slot: [0] time, [1] price, [2] average, [3] volume, [4] position when dataType is
   * 1. The loader stores cumulative volume in [3] and fillMissingValues replaces it with the
   * per-slot increment; rows past dataCount stay null.
   */
  private int[][] data;
  /**
   * Cumulative volume per slot, kept apart from data so each merge can recompute the per-slot
   * increments in data[k][3].
   */
  private int[] volumes;
  /**
   * Buy value at [0] and sell value at [1] per slot from loadOrderData, 241 rows, null until the
   * first order packet.
   */
  private int[][] orderBook;
  private int orderMax;
  private int orderMin;
  /**
   * Price and volume extremes, recomputed on every draw by computeRanges and used as the vertical
   * scale of the price lines and volume bars.
   */
  private int maxPrice;
  private int minPrice;
  private int maxVolume;
  private int reserved;
  /**
   * Slot where the latest minute packet began to overwrite data; loadDeltaData, loadTickData and
   * loadOrderData copy their later packets to this same offset.
   */
  private int startIndex;
  /**
   * Selected slot, or -1 for none; touch sets it through selectIndex and ACTION_UP clears it.
   */
  private int selectedIndex;
  /**
   * Hit rectangle over the plot area from updateLayout; touches inside it select a slot.
   */
  private HitRect chartArea;
  private int chartLeft;
  private int chartTop;
  private int chartWidth;
  private String[] infoLabels;
  private String[] infoValues;
  private String[] timeLabels;
  private int[] infoColors;
  /**
   * Rows of [read value, difference from the previous value in the same packet], 241 rows, filled
   * by loadDeltaData; bars are drawn from [1] and the summary row shows both columns.
   */
  private int[][] deltaSeries;
  /**
   * Extremes of the difference column only, widened across packets from 0 and reset by reset();
   * deltaMax therefore stays at or above 0 and deltaMin at or below 0, which deltaToY relies on to
   * place zero inside the band.
   */
  private int deltaMax;
  private int deltaMin;
  /**
   * Per-slot tick values from loadTickData, 241 entries; tickMax and tickMin are widened from 0
   * over every value read, including values that fall past the end of the array.
   */
  private int[] tickDeltas;
  private int tickMax;
  private int tickMin;
  /**
   * Sub-chart choice, read only in chart modes 2 and 3: 0 delta bars, 1 tick bars, 2 buy/sell
   * lines, 3 queue listing; -1 matches no case and draws nothing.
   */
  private int subChartType;
  /**
   * Layout mode: 0, 2 and 4 reserve a left column for axis labels and the info panel, 1, 3 and 5
   * use the full width with a floating info box, 2 and 3 add the sub-chart band below the volume
   * area, and 6 makes onDraw draw nothing and touch select nothing.
   */
  private int chartMode;
  private int pointCount;
  /**
   * One Paint shared by every instance; each drawing path sets the size, colour, alignment, alpha
   * or style it needs first, so new drawing code must set every property it depends on.
   */
  private static Paint textPaint;
  private HitRect infoArea;
  /**
   * Countdown of draws for the selection display: selectIndex sets it to 30 and each onDraw that
   * shows the panel lowers it by one, so the panel goes away after 30 redraws unless a touch
   * renews it.
   */
  private int infoTimer;
  /**
   * Vertical layout from updateLayout: price area height, volume area top and height, and the
   * sub-chart band top and height.
   */
  private int priceHeight;
  private int volumeTop;
  private int volumeHeight;
  private int indexTop;
  private int indexHeight;
  /**
   * True until the middle slot of data holds a row; while true, modes 1, 3 and 5 place axis labels
   * near the right edge of the plot, afterwards at its left edge. Only onDraw changes it, and only
   * to false.
   */
  private boolean compactLabels;
  /**
   * Set by updateLayout so the next drawPriceLines rebuilds infoArea even when selectedDate has
   * not changed; cleared once rebuilt.
   */
  private boolean needsRefresh;
  /**
   * Supplied by the caller; element 6 is subtracted from the first slot's position to give that
   * slot's change in the info panel.
   */
  private int[] prevCloseData;
  /**
   * Queue data from setQueueLabels: each head holds the top price at [0] and a count at [1],
   * parsed as an integer to fill the title and divide the queue total; each queue holds the entry
   * strings listed in the grid.
   */
  private String[] sellQueueHead;
  private String[] sellQueue;
  private String[] buyQueueHead;
  private String[] buyQueue;
  /**
   * Totals from setQueueTotals, shown on the first-level line and divided by the head count for
   * the title's average.
   */
  private int buyQueueTotal;
  private int sellQueueTotal;
  /**
   * Y of the last ACTION_DOWN inside the queue area; each drag scrolls by its distance from this
   * point.
   */
  private float touchStartY;
  /**
   * Index of the first queue entry drawn on each side.
   */
  private int buyScroll;
  private int sellScroll;
  /**
   * Scroll offsets saved at ACTION_UP, so the next drag scrolls relative to where the last one
   * ended.
   */
  private int buyScrollStart;
  private int sellScrollStart;
  /**
   * Entries per grid row in the buy listing, computed while drawing; touch scrolling moves both
   * listings by multiples of it.
   */
  private int queueRows;
  /**
   * Cached info box for modes 1, 3 and 5, redrawn only when selectedIndex differs from
   * cachedIndex; all three are cleared when the selection ends.
   */
  Bitmap infoBitmap;
  Canvas infoCanvas;
  int cachedIndex;
  private int labelGap;
  private String[] headerValues;
  private int[] quoteValues;
  /**
   * Set through setDigitMode: 0 gives a percentage-rounded price band around basePrice, integer
   * price labels and shortened volume labels; other values use fixedHigh and fixedLow.
   */
  private int digitMode;
  /**
   * Time badge drawn under the vertical crosshair; decoded again by every updateLayout call.
   */
  private Bitmap backgroundBitmap;
  private Path path;
  
  public final void allocateData(int count) {
    this.data = new int[count][];
    this.volumes = new int[count];
  }
  
  public final void setFixedRange(int high, int low) {
    this.fixedHigh = high;
    this.fixedLow = low;
  }
  
  /**
   * Both constructors set the same defaults before initView, so a change to one must be repeated
   * in the other; totalMinutes starts at 241 and selectedIndex at -1, meaning no selection.
   */
  public MinuteLineView(Context context, AttributeSet attrs) {
    super(context, attrs);
    totalMinutes = 241;
    priceText = "";
    lastPrice = 0;
    totalVolume = 0;
    selectedDate = 0;
    lastDate = 0;
    auxValue = 0;
    orderBook = null;
    orderMax = 0;
    orderMin = 0;
    dataCount = 0;
    selectedIndex = -1;
    maxPrice = 0;
    minPrice = 0;
    maxVolume = 0;
    reserved = 0;
    startIndex = 0;
    infoLabels = getResources().getStringArray(R.array.minute_ctrl_labels);
    infoValues = (new String[] { "", "", "", "", "", "", "" });
    // X-axis labels: drawFrame places the first at the plot's left edge, the middle two on either
    // side of the centre line and the last at the right edge.
    timeLabels = (new String[] { "09:30", "11:30", "13:00", "15:00" });
    infoColors = (new int[] { Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK });
    deltaSeries = null;
    deltaMax = 0;
    deltaMin = 0;
    tickDeltas = null;
    tickMax = 0;
    tickMin = 0;
    subChartType = -1;
    chartMode = 1;
    compactLabels = true;
    needsRefresh = false;
    path = null;
    cachedIndex = -1;
    initView();
  }
  
  /**
   * Code-only constructor; mirrors the attribute constructor field for field.
   */
  public MinuteLineView(Context context) {
    super(context);
    totalMinutes = 241;
    priceText = "";
    lastPrice = 0;
    totalVolume = 0;
    selectedDate = 0;
    lastDate = 0;
    auxValue = 0;
    orderBook = null;
    orderMax = 0;
    orderMin = 0;
    dataCount = 0;
    selectedIndex = -1;
    maxPrice = 0;
    minPrice = 0;
    maxVolume = 0;
    reserved = 0;
    startIndex = 0;
    infoLabels = getResources().getStringArray(R.array.minute_ctrl_labels);
    infoValues = (new String[] { "", "", "", "", "", "", "" });
    timeLabels = (new String[] { "09:30", "11:30", "13:00", "15:00" });
    infoColors = (new int[] { Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK });
    deltaSeries = null;
    deltaMax = 0;
    deltaMin = 0;
    tickDeltas = null;
    tickMax = 0;
    tickMin = 0;
    subChartType = -1;
    chartMode = 1;
    compactLabels = true;
    needsRefresh = false;
    path = null;
    cachedIndex = -1;
    initView();
  }
  
  static {
    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  }
  
  /**
   * 在倒数第4位（或第8位）插入小数点并截取前五个字符，用于万、亿单位的缩写
   */
  private static String shortenNumber(String number) {
    // The only caller passes digit strings of 7 or more characters, so at least two characters
    // stay before the inserted point and the five-character cut stays in range.
    String result = number.trim();
    int len = result.length();
    StringBuffer sb;
    String str;
    // Fewer than 10 digits: the point goes four places from the end. Example: 1234567 gives
    // 123.4567, cut to 123.4; 12345678 gives 1234.5678, cut to 1234.
    if (len < 10) {
      sb = new StringBuffer();
      sb.append(result.substring(0, len - 4)).append(".")
          .append(result.substring(len - 4, len));
      result = sb.toString();
      sb = new StringBuffer();
      sb.append(result.substring(0, 5));
      str = sb.toString();
      // A point in the fifth position is dropped (1234. becomes 1234); a trailing 0 rebuilds the
      // same five characters; any other fifth character keeps the cut string already in sb.
      if (str.charAt(4) == '.') {
        sb = new StringBuffer();
        sb.append(str.substring(0, 4));
      }
      else {
        if (str.charAt(4) == '0') {
          sb = new StringBuffer();
          sb.append(str.substring(0, 4)).append(str.charAt(4));
        }
      }
      result = sb.toString();
    }
    else {
      // Ten or more digits: the point goes eight places from the end. Example: 1234567890 gives
      // 12.34567890, cut to 12.34.
      sb = new StringBuffer();
      sb.append(result.substring(0, len - 8)).append(".")
          .append(result.substring(len - 8, len));
      result = sb.toString();
      sb = new StringBuffer();
      sb.append(result.substring(0, 5));
      str = sb.toString();
      if (str.charAt(4) == '.') {
        sb = new StringBuffer();
        sb.append(str.substring(0, 4));
      }
      else {
        if (str.charAt(4) == '0') {
          sb = new StringBuffer();
          sb.append(str.substring(0, 4)).append(str.charAt(4));
        }
      }
      result = sb.toString();
    }
    return result;
  }
  
  /**
   * 绘制走势图框架
   */
  private void drawFrame(Canvas canvas) {
    // Outer border first, then the lines above and below the volume area, the vertical line at the
    // label column edge, the price midline and the line under the sub-chart band.
    int top = getTop();
    //绘制外边框
    CanvasHelper.mainPaint.setColor(-10000537);
    CanvasHelper.drawStrokeRectDefault(getLeft() + 1, top + chartTop + 2, 
        getLeft() + getWidth() - 2, getHeight() - chartTop - 2, canvas);
    //绘制分隔线
    CanvasHelper.linePaint.setColor(-10000537);
    CanvasHelper.drawSlantLineDefault(getLeft() + 1, top + volumeTop + 2, 
        getLeft() + getWidth() - 2, top + volumeTop + 2, canvas);
    CanvasHelper.drawSlantLineDefault(getLeft() + 1, top + volumeTop + volumeHeight, 
        getLeft() + getWidth() - 2, top + volumeTop + volumeHeight, canvas);
    CanvasHelper.drawSlantLineDefault(getLeft() + chartLeft - 1, top + chartTop, 
        getLeft() + chartLeft - 1, top + volumeTop + volumeHeight, canvas);
    CanvasHelper.drawSlantLineDefault(getLeft() + chartLeft, top + chartTop + priceHeight / 2, 
        getLeft() + getWidth() - 2, top + chartTop + priceHeight / 2, canvas);
    CanvasHelper.drawSlantLineDefault(getLeft() + 1, top + indexTop + indexHeight, 
        getLeft() + getWidth() - 2, top + indexTop + indexHeight, canvas);
    // Modes 2 and 3 extend the vertical edge line down through the sub-chart band.
    if (chartMode == 3 || chartMode == 2)
      CanvasHelper.drawSlantLineDefault(getLeft() + chartLeft - 1, top + chartTop, 
          getLeft() + chartLeft - 1, top + volumeTop + volumeHeight + indexHeight + FormatUtil.textHeight, canvas);
    //绘制水平网格线
    int gridCount[] = {
        top + chartTop + priceHeight / 4, top + chartTop + priceHeight / 2, top + chartTop + priceHeight * 3 / 4
        , top + volumeTop + volumeHeight / 2, indexTop + (indexHeight - FormatUtil.textHeight) / 2
    };
    // gridCount holds the y positions of dotted lines at the price quarters, the volume midpoint
    // and near the middle of the sub-chart band; that last entry adds no top because indexTop
    // already includes it.
    for (int i = 0, len = gridCount.length; i < len; i++) {
      int gridTop = gridCount[i];
      // Dots are one-pixel lines every 3 pixels along x.
      for (int x = (getLeft() + chartLeft + 1); x < (getWidth() - 1); x += 3)
        CanvasHelper.drawSlantLineDefault(x, gridTop, x, gridTop, canvas);
    }
    //绘制垂直网格线
    int gridLeft = getLeft() + chartLeft;
    // The vertical dotted line sits at the horizontal centre of the plot, between the 11:30 and
    // 13:00 labels.
    int gridCenter = chartWidth / 2;
    gridLeft += gridCenter;
    for (int y = top + chartTop + 1; y <= top + chartTop + priceHeight + indexHeight; y += 3)
      CanvasHelper.drawSlantLineDefault(gridLeft, y, gridLeft, y, canvas);
    for (int y = top + volumeTop + 1; y <= top + volumeTop + volumeHeight + indexHeight + FormatUtil.textHeight; y += 3)
      CanvasHelper.drawSlantLineDefault(gridLeft, y, gridLeft, y, canvas);
    //绘制X轴刻度
    textPaint.setColor(Color.RED);
    // Flag 10 right-aligns and lifts by half a line; flag 6 only lifts, so 13:00 starts just right
    // of the centre line while 11:30 ends just left of it.
    drawAlignedText(canvas, timeLabels[0], getLeft() + chartLeft - 1 - 2, 
        getHeight() + top - FormatUtil.textHeight, 10);
    drawAlignedText(canvas, timeLabels[1], gridLeft - 2, getHeight() + top - FormatUtil.textHeight, 10);
    drawAlignedText(canvas, timeLabels[2], gridLeft + 2, getHeight() + top - FormatUtil.textHeight, 6);
    drawAlignedText(canvas, timeLabels[3], getLeft() + getWidth() - 2, getHeight() + top - FormatUtil.textHeight, 10);
  }
  
  /**
   * Flag bits: 8 right-aligns on x, 1 centres on x, 0x20 lifts by a full text line, 2 lifts by
   * half a line. y is the top of the text, because the baseline is placed at y minus the font
   * ascent.
   */
  private static void drawAlignedText(Canvas canvas, String text, int x, int y, int flags) {
    int width = CanvasHelper.getTextWidth(text);
    //水平右对齐或居中
    if ((flags & 8) != 0)
      x -= width;
    else if ((flags & 1) != 0)
      x -= width / 2;
    //垂直上移整行或半行
    if ((flags & 0x20) != 0) 
      y -= FormatUtil.textHeight;
    else if ((flags & 2) != 0)
      y -= FormatUtil.textHeight / 2;
    //绘制文本
    if (text == null) 
      text = "--";
    textPaint.setTextSize(FormatUtil.textSize);
    textPaint.setTextAlign(Paint.Align.LEFT);
    canvas.drawText(text, x, y - textPaint.getFontMetrics().ascent, textPaint);
  }
  
  /**
   * Draws the crosshair and a time badge at the selected slot while the info timer runs; the
   * horizontal line follows the slot's price.
   */
  private void drawSelectionInfo(Canvas canvas) {
    if (infoTimer > 0 && selectedIndex != -1) {
      canvas.save();
      //限制绘图区域
      CanvasHelper.clipRect(getLeft(), getTop(), getWidth(), getHeight(), canvas);
      // Slot index maps linearly onto the plot width, as in drawPriceLines: with chartLeft 2,
      // chartWidth 480 and data.length 241, slot 120 lands at 2 + 57600 / 241 = 241.
      int x = chartLeft + chartWidth * selectedIndex / data.length;
      //绘制垂直十字线
      CanvasHelper.drawSlantLineColored(getLeft() + x, getTop() + chartTop, getLeft() + x, getTop()
          + getHeight() - FormatUtil.textHeight * 2, -4625664, canvas);
      int y = valueToY(data[selectedIndex][1] - minPrice, maxPrice - minPrice);
      //绘制水平十字线
      CanvasHelper.drawSlantLineColored(getLeft() + 1, getTop() + y + 2, getLeft() + getWidth() - 2, 
          y + getTop() + 2, -4625664, canvas);
      // Badge rectangle four text heights wide, centred on the crosshair in the bottom two text
      // lines of the view; the background bitmap and the time text are each centred inside it.
      Rect picRect = new Rect(
          getLeft() + x - FormatUtil.textHeight * 2
          , getTop() + getHeight() - FormatUtil.textHeight * 2
          , getLeft() + x + FormatUtil.textHeight * 2
          , getTop() + getHeight());
      CanvasHelper.drawBitmapAt(backgroundBitmap, 
          picRect.left + (picRect.right - picRect.left - backgroundBitmap.getWidth() >> 1), 
          picRect.top + (picRect.bottom - picRect.top - backgroundBitmap.getHeight() * GlobalState.scaleFactor) / 2.0F, canvas);
      // A slot time of 0 marks a slot without data and gets a placeholder instead of a formatted
      // time.
      String time = data[selectedIndex][0] == 0 ? " - - " : FormatUtil.formatTime(data[selectedIndex][0]);
      textPaint.setColor(Color.WHITE);
      float leftX = picRect.left + (picRect.right - picRect.left >> 1);
      float topY = picRect.top;
      float baseY = (picRect.bottom - picRect.top - FormatUtil.textSize * GlobalState.scaleFactor) / 2.0F + topY;
      float textX = leftX - CanvasHelper.getTextWidth(time) / 2;
      //在底部绘制时间
      String text = time == null ? "--" : time;
      textPaint.setTextSize(FormatUtil.textSize);
      textPaint.setTextAlign(Paint.Align.LEFT);
      canvas.drawText(text, textX, baseY - textPaint.getFontMetrics().ascent, textPaint);
      canvas.restore();
    }
  }
  
  /**
   * Maps delta in 0..range onto the price area, 0 at its bottom row and range at chartTop.
   * Example: chartTop 0, priceHeight 201, range 100 and delta 50 give 200 - 200 * 50 / 100 = 100.
   */
  private int valueToY(int delta, int range) {
    return chartTop + priceHeight - 1 - (priceHeight - 1) * delta / range;
  }
  
  /**
   * Skipped in modes 1, 3 and 5 while a slot is selected, since the floating info box is shown
   * there instead.
   */
  private void drawAxisLabels(Canvas canvas) {
    if (selectedIndex == -1 || (chartMode != 1 && chartMode != 3 && chartMode != 5)) {
      int currentHigh = maxPrice;
      int currentLow = minPrice;
      byte digit = decimalPlaces;
      for (int gridIndex = 0; gridIndex < 5; gridIndex++) {
        // Five evenly spaced values from high to low: with high 1100 and low 900 they are 1100,
        // 1050, 1000, 950 and 900, coloured red, red, white, green and green; negative values get
        // no label.
        int gridValue = currentHigh - (currentHigh - currentLow) * gridIndex / 4;
        if (gridValue >= 0) {
          int localTop = chartTop + 2;
          int localY = ((priceHeight - FormatUtil.textHeight - 4) * gridIndex) / 4 + localTop;
          String text = FormatUtil.formatFixed(gridValue, digit);
          // In digitMode 0 the fraction is cut off by removing digit characters plus the point
          // from the end.
          if (digitMode == 0)
            text = text.substring(0, text.length() - digit - 1);
          CanvasHelper.textPaint.setColor(gridIndex < 2 ? Color.RED : gridIndex == 2 ? Color.WHITE : Color.GREEN);
          // Modes 0, 2 and 4 put labels in the left column ending 3 pixels before the plot; modes
          // 1, 3 and 5 place them inside the plot, near the right edge while compactLabels holds
          // and at the left edge after.
          if (chartMode == 0 || chartMode == 2 || chartMode == 4)
            FormatUtil.drawAlignedText(canvas, text, getLeft() + chartLeft - 3, 
                localY + getTop(), 24);
          else if (chartMode == 1 || chartMode == 3 || chartMode == 5)
            if (compactLabels)
              FormatUtil.drawAlignedText(canvas, text, getLeft() + chartLeft + chartWidth - 3, 
                  localY + getTop(), 24);
            else
              FormatUtil.drawAlignedText(canvas, text, getLeft() + chartLeft + 2, 
                  localY + getTop(), 20);
        }
            
      }
      // Two volume labels, the maximum at the top of the volume area and half of it at the middle:
      // maxVolume 300 gives 300 and 150.
      int volMax = maxVolume;
      CanvasHelper.textPaint.setColor(Color.YELLOW);
      for (int i = 0; i < 2; i++) {
        int top = volumeTop + 2;
        int localY = ((volumeHeight - FormatUtil.textHeight) * i) / 2 + top;
        String text = String.valueOf((2 - i) * volMax / 2);
        // In digitMode 0, seven to nine digits are shortened with the wan suffix and ten or more
        // with the yi suffix; 12345678 becomes 1234 followed by wan.
        if (digitMode == 0 && text.length() >= 7) {
          if (text.length() < 10) {
            text = shortenNumber(text);
            text += getResources().getString(R.string.wan);
          }
          else {
            text = shortenNumber(text);
            text += getResources().getString(R.string.yi);
          }
        }
        if (chartMode == 0 || chartMode == 2 || chartMode == 4)
          FormatUtil.drawAlignedText(canvas, text, getLeft() + chartLeft - 3, 
              localY + getTop(), 24);
        else if (chartMode == 1 || chartMode == 3 || chartMode == 5) {
          if (compactLabels)
            FormatUtil.drawAlignedText(canvas, text, getLeft() + chartLeft + chartWidth - 3, 
                localY + getTop(), 24);
          else
            FormatUtil.drawAlignedText(canvas, text, getLeft() + chartLeft + 2, 
                localY + getTop(), 20);
        }
      }
    }
  }
  
  /**
   * Walks the filled slots once, each step joining the previous point (x2, y1, y2) to the current
   * one for the average and price lines, drawing the slot's volume bar and, in modes 2 and 3, its
   * sub-chart mark; the first step starts and ends at the same x.
   */
  private void drawPriceLines(Canvas canvas) {
    int x2 = chartLeft;
    int y1 = valueToY(data[0][1] - minPrice, maxPrice - minPrice);
    int y2 = valueToY(data[0][2] - minPrice, maxPrice - minPrice);
    //记录副图绘制坐标
    int lastX = 0;
    int lastY1 = 0;
    // Order lines need a previous point for their first segment, so lastX and lastY1 are seeded
    // from row 0 before the loop.
    if (chartMode == 3 || chartMode == 2)
      switch (subChartType) {
        case 0:
          if (deltaSeries != null)
            lastX = deltaToY(deltaSeries[0][0]);
          break;
        case 2:
          if (orderBook != null) {
            lastX = orderToY(orderBook[0][0]);
            lastY1 = orderToY(orderBook[0][1]);
          }
          break;
      } 
    getLeft();
    getLeft();
    for (int pointIndex = 0; pointIndex < dataCount; pointIndex++) {
      // Same slot-to-x mapping as drawSelectionInfo and onTouchEvent, so all three agree on which
      // slot sits under a given x.
      int x1 = chartLeft + chartWidth * pointIndex / data.length;
      int newY1 = valueToY(data[pointIndex][1] - minPrice, maxPrice - minPrice);
      int newY2 = valueToY(data[pointIndex][2] - minPrice, maxPrice - minPrice);
      int volume = data[pointIndex][3];
      int volMax = maxVolume;
      // Top of the volume bar: volume scaled against maxVolume and measured up from the area's
      // bottom row; volumeHeight 101, maxVolume 500 and volume 250 put it 50 pixels above that
      // row. computeRanges keeps maxVolume at 2 or more.
      int newX = volumeTop + volumeHeight - 1 - volume * (volumeHeight - 1) / volMax;
      // Average line first, then the price line over it.
      CanvasHelper.drawSlantLineColored(getLeft() + x2, y2 + getTop() + 2, getLeft() + x1
          , getTop() + newY2 + 2, -4145152, canvas);
      CanvasHelper.drawSlantLineColored(getLeft() + x2, getTop() + y1 + 2, getLeft()
          + x1, getTop() + newY1 + 2, Color.WHITE, canvas);
      getLeft();
      // Rebuilds infoArea, a 20 by 20 rectangle on the price midline, at the slot matching
      // selectedDate or at the last slot; its left is clamped between the plot's left edge and 10
      // pixels from the view's right edge.
      if ((lastDate != selectedDate || (selectedDate != 0 && needsRefresh))
          && (data[pointIndex][0] == selectedDate || pointIndex == dataCount - 1)) {
        lastDate = selectedDate;
        int barLeft = getLeft() + x2 - 10;
        if (barLeft > getLeft() + getWidth() - 10)
          barLeft = getLeft() + getWidth() - 10;
        else if (barLeft < getLeft() + chartLeft)
          barLeft = getLeft() + chartLeft;
        infoArea = new HitRect(barLeft, 
            getTop() + chartTop + priceHeight / 2 - 10, 20, 20);
        needsRefresh = false;
      }
      // Bars whose top would fall outside the volume area are skipped, and each drawn bar is
      // clipped to that area.
      if (newX >= 0 && getTop() + newX <= getTop() + volumeTop + volumeHeight - 1) {
        canvas.save();
        //限定绘制成交量区域
        CanvasHelper.clipRect(0, volumeTop + 2, GlobalState.screenWidth, volumeTop
            + volumeHeight, canvas);
        CanvasHelper.drawSlantLineColored(getLeft() + x1, getTop() + newX, 
            getLeft() + x1, getTop() + volumeTop + volumeHeight - 1, Color.YELLOW, canvas);
        canvas.restore();
      }
      if (chartMode == 3 || chartMode == 2)
        switch (subChartType) {
        case 0:
          // Delta bars run from the zero line to the slot's difference value, red for zero or
          // above and a second colour below.
          if (deltaSeries != null) {
            lastX = deltaToY(deltaSeries[pointIndex][0]);
            if (deltaSeries[pointIndex][1] >= 0)
              CanvasHelper.linePaint.setColor(Color.RED);
            else
              CanvasHelper.linePaint.setColor(-11337729);
            CanvasHelper.drawSlantLineDefault(getLeft() + x1, deltaToY(0), 
                getLeft() + x1, deltaToY(deltaSeries[pointIndex][1]), canvas);
          } 
          break;
        case 1:
          // Tick bars follow the same pattern against tickToY.
          if (tickDeltas != null) {
            int dataY = tickToY(tickDeltas[pointIndex]);
            if (tickDeltas[pointIndex] >= 0)
              CanvasHelper.linePaint.setColor(Color.RED);
            else
              CanvasHelper.linePaint.setColor(-11337729);
            CanvasHelper.drawSlantLineDefault(getLeft() + x1, tickToY(0), getLeft()
                + x1, dataY, canvas);
          }
          break;
        case 2:
          // Buy (red) and sell (green) lines join the previous slot's values to this slot's; lastX
          // and lastY1 then carry this slot's y values forward.
          if (orderBook != null) {
            int buyY = orderToY(orderBook[pointIndex][0]);
            CanvasHelper.linePaint.setColor(Color.RED);
            CanvasHelper.drawSlantLineDefault(getLeft() + x2, lastX, 
                getLeft() + x1, buyY, canvas);
            int sellY = orderToY(orderBook[pointIndex][1]);
            CanvasHelper.linePaint.setColor(Color.GREEN);
            CanvasHelper.drawSlantLineDefault(getLeft() + x2, lastY1, 
                getLeft() + x1, sellY, canvas);
            lastX = buyY;
            lastY1 = sellY;
          }
          break;
        }
      // The current point becomes the start of the next segment.
      x2 = x1;
      y1 = newY1;
      y2 = newY2;
    }
    dataReady = true;
  }
  
  /**
   * Text for the sub-chart band in modes 2 and 3: maximum and minimum labels, the series title,
   * and its value at the selected slot or, with no selection, at the last filled slot;
   * subChartType 3 draws the queue listing instead.
   */
  private void drawTradeSummary(Canvas canvas) {
    if (chartMode == 3 || chartMode == 2) {
      CanvasHelper.textPaint.setColor(Color.RED);
      String text = "";
      String text2 = "";
      switch (subChartType) {
      case 0:
        text = FormatUtil.formatFixedOrDash(deltaMax, 3);
        text2 = FormatUtil.formatFixedOrDash(deltaMin, 3);
        break;
      case 1:
        text = String.valueOf(tickMax);
        text2 = String.valueOf(tickMin);
        break;
      case 2:
        text = String.valueOf(orderMax);
        text2 = String.valueOf(orderMin);
        break;
      default:
        break;
      }
      // Only mode 2 gets the max/min labels in the left column.
      if (chartMode == 0 || chartMode == 2 || chartMode == 4) {
        FormatUtil.drawAlignedText(canvas, text, getLeft() + chartLeft - 3,
            indexTop + 2 - FormatUtil.textHeight, 24);
        FormatUtil.drawAlignedText(canvas, text2, getLeft() + chartLeft - 3, 
            indexTop + indexHeight - 2, 40);
      }
      else if (chartMode == 1) ;
      switch (subChartType) {
      case 0:
        FormatUtil.drawTextScaled(canvas, "ddx", getLeft() + chartLeft,
            indexTop + 2 - FormatUtil.textHeight, 20);
        FormatUtil.drawTextScaled(canvas, getResources().getString(R.string.lei_ji), 
            getLeft() + chartLeft + chartWidth / 2, 
            indexTop + 2 - FormatUtil.textHeight, 20);
        if (deltaSeries == null || deltaSeries.length == 0) 
          break;
        
        // Without a selection the values come from slot dataCount - 1, the latest point.
        if (selectedIndex == -1) {
          CanvasHelper.textPaint.setColor(Color.WHITE);
          FormatUtil.drawAlignedText(canvas, ":"
              + FormatUtil.formatDecimals(deltaSeries[dataCount - 1][1], 3),
              getLeft() + chartLeft + FormatUtil.textHeight * 2, 
              indexTop + 2 - FormatUtil.textHeight, 20);
          CanvasHelper.textPaint.setColor(Color.YELLOW);
          FormatUtil.drawAlignedText(canvas, 
              ":" + FormatUtil.formatDecimals(deltaSeries[dataCount - 1][0], 3), 
              getLeft() + chartLeft + chartWidth / 2 + FormatUtil.textHeight * 2,
              indexTop + 2 - FormatUtil.textHeight, 20);
          
         } else {
           CanvasHelper.textPaint.setColor(Color.WHITE);
           FormatUtil.drawAlignedText(canvas, 
              ":" + FormatUtil.formatDecimals(deltaSeries[selectedIndex][1], 3),
              getLeft() + chartLeft + FormatUtil.textHeight * 2,
              indexTop + 2 - FormatUtil.textHeight, 20);
          CanvasHelper.textPaint.setColor(Color.YELLOW);
          FormatUtil.drawAlignedText(canvas, 
              ":" + FormatUtil.formatDecimals(deltaSeries[selectedIndex][0], 3),
              getLeft() + chartLeft + chartWidth / 2 + FormatUtil.textHeight * 2,
              indexTop + 2 - FormatUtil.textHeight, 20);
         } 
        break;
      case 1:
        FormatUtil.drawTextScaled(canvas, getResources().getString(R.string.dan_shu_cha)
            , getLeft() + chartLeft, indexTop + 2 - FormatUtil.textHeight, 20);
        if (tickDeltas == null || tickDeltas.length == 0)
          break;
        
        //未选中时显示最新值
        if (selectedIndex == -1) {
          CanvasHelper.textPaint.setColor(Color.WHITE);
          FormatUtil.drawAlignedText(canvas, ":"
              + tickDeltas[dataCount - 1], 
              getLeft() + chartLeft + FormatUtil.textHeight * 3,
              indexTop + 2 - FormatUtil.textHeight, 20);
        } else {
          CanvasHelper.textPaint.setColor(Color.WHITE);
          FormatUtil.drawAlignedText(canvas, ":"
              + tickDeltas[selectedIndex], 
              getLeft() + chartLeft + FormatUtil.textHeight * 3,
              indexTop + 2 - FormatUtil.textHeight, 20);
         } 
        break;
      case 2:
        FormatUtil.drawTextScaled(canvas, getResources().getString(R.string.zong_buy),
            getLeft() + chartLeft + chartWidth / 2,
            indexTop + 2 - FormatUtil.textHeight, 20);
        FormatUtil.drawTextScaled(canvas, getResources().getString(R.string.zong_sell),
            getLeft() + chartLeft,
            indexTop + 2 - FormatUtil.textHeight, 20);
        if (orderBook == null || orderBook.length == 0)
          break;
        
        // Sell values follow their title at its measured width plus 2 pixels.
        int sellLabelWidth = CanvasHelper.getTextWidthAtSize(
            getResources().getString(R.string.zong_sell),
            FormatUtil.textHeight) + 2;
        if (selectedIndex == -1) {
          CanvasHelper.textPaint.setColor(Color.RED);
          FormatUtil.drawAlignedText(canvas, ":"
              + orderBook[dataCount - 1][0], 
              getLeft() + chartLeft + chartWidth / 2 + FormatUtil.textHeight * 2,
              indexTop + 2 - FormatUtil.textHeight, 20);
          CanvasHelper.textPaint.setColor(Color.GREEN);
          FormatUtil.drawAlignedText(canvas, ":"
              + orderBook[dataCount - 1][1],
              sellLabelWidth + (getLeft() + chartLeft),
              indexTop + 2 - FormatUtil.textHeight, 20);
          
         } else {
           CanvasHelper.textPaint.setColor(Color.RED);
           FormatUtil.drawAlignedText(canvas, ":"
              + orderBook[selectedIndex][0],
              getLeft() + chartLeft + chartWidth / 2 + FormatUtil.textHeight * 2,
              indexTop + 2 - FormatUtil.textHeight, 20);
          CanvasHelper.textPaint.setColor(Color.GREEN);
          FormatUtil.drawAlignedText(canvas, ":"
              + orderBook[selectedIndex][1],
              sellLabelWidth + (getLeft() + chartLeft),
              indexTop + 2 - FormatUtil.textHeight, 20);
          
         } 
        break;
      // Two half-width panels, sell on the left and buy on the right, each with a title line, a
      // first-level line and a grid of up to five rows of queue entries starting at the scroll
      // offset.
      case 3: {
        int y = indexTop - FormatUtil.textHeight;
        String title = getResources().getString(
            R.string.buysell_queue_title);
        Paint pencil = new Paint(Paint.ANTI_ALIAS_FLAG);
        pencil.setStyle(Paint.Style.STROKE);
        pencil.setColor(Color.WHITE);
        pencil.setStrokeWidth(0.1f);
        pencil.setPathEffect(new DashPathEffect(new float[] { 1f, 2f }, 1f));//虚线
        if (sellQueueHead != null) {
          textPaint.setTextSize(FormatUtil.textHeight);
          textPaint.setColor(Color.WHITE);
          float x = (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().ascent); 
          float descent = textPaint.getFontMetrics().bottom;
          // The title resource holds the placeholders "00" and "11.1": the first becomes the head
          // count, the second the total divided by that count, or 0 when the count is 0. A total
          // of 5000 and a count of 20 give 250.
          String withCount = title.replace("00", String.valueOf(sellQueueHead[1]));
          String num = "";
          if(Integer.parseInt(sellQueueHead[1]) == 0){
        	  num = withCount.replace("11.1","0");
          }else{
        	  num = withCount.replace("11.1", String.valueOf(sellQueueTotal
              		/ Integer.parseInt(sellQueueHead[1])));
          }
          canvas.drawText(getResources().getString(R.string.sell_queue) + "("
          		+ num + ")", getLeft()
              + chartLeft, x + y - descent , textPaint);
          // Detail lines use the text height divided by 1.2, and the line height x and descent are
          // re-read from the font metrics after the size change.
          textPaint.setTextSize((float)(FormatUtil.textHeight/1.2));
          x = (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().ascent); 
          descent = textPaint.getFontMetrics().bottom;
          canvas.drawText(getResources().getString(R.string.sellone) + "   ", getLeft()
              + chartLeft, y + (float)(x *1.2) + 2 + x - descent , textPaint);
          //设置第一档颜色
          textPaint.setColor(Color.RED);
          canvas.drawText(sellQueueHead[0] + "   ", getLeft()
              + chartLeft + textPaint.measureText(getResources().getString(R.string.sellone) + "   "), 
              y + (float)(x *1.2) + 2 + x - descent , textPaint);
          //设置成交量
          textPaint.setColor(Color.WHITE);
          canvas.drawText(sellQueueTotal + "   " + num, getLeft()
                  + chartLeft  + textPaint.measureText(getResources().getString(R.string.sellone) + "   " + sellQueueHead[0] + "   "), 
                  y + (float)(x *1.2) + 2 + x - descent , textPaint);
          
          // Each grid cell is the width of five digits plus 4 pixels, entries are right-aligned in
          // their cell, and m cells fit in half the plot: with chartWidth 480 and w0 36, m is 240
          // / 40 = 6, so five rows show 30 entries.
          float w0 = textPaint.measureText("00000");
          int m = (int) (chartWidth / 2 / (4.0F + w0));
          textPaint.setColor(Color.RED);
          int a = 0;
          int b = 0;
          int k = 1;
          // k is the cell within the current row, a the number of finished rows and b the vertical
          // offset of the current row; a dotted rule is drawn under the row for each entry.
          for (int i = sellScroll; i < sellQueue.length; i++) {
            canvas.drawText(sellQueue[i], getLeft() + chartLeft + k * (4.0F + w0) - textPaint.measureText(sellQueue[i])
          	      , y + (float)(x *1.2) + 2.0F * x - descent + b, textPaint);
            canvas.drawLine(getLeft() + chartLeft
                , b + (y + (float)(x *1.2) + x)
                , getLeft() + chartLeft + chartWidth / 2
                , b + (y + (float)(x *1.2) + x)
                , pencil);
            k++;
            if (k > m) {
              k = 1;
              b += FormatUtil.textHeight / 1.2;
              a++;
            }
            // Stops once five rows are complete.
            if (a == 5) {
              break;
            }
          }
        }
        if (buyQueueHead != null) {
          textPaint.setTextSize(FormatUtil.textHeight);
          textPaint.setColor(Color.WHITE);
          float x = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().ascent; 
          float descent = textPaint.getFontMetrics().bottom;
          String withCount = title.replace("00", String.valueOf(buyQueueHead[1]));
          String num = "";
          if(Integer.parseInt(buyQueueHead[1]) == 0){
        	  num = withCount.replace("11.1","0");
          }else{
        	  num = withCount.replace("11.1", String.valueOf(buyQueueTotal
            		/ Integer.parseInt(buyQueueHead[1])));
          }
          canvas.drawText(getResources().getString(R.string.buy_queue) + "("
              + num + ")", getLeft()
              + chartLeft + chartWidth / 2, x + y - descent , textPaint);
          //设置买一
          textPaint.setTextSize((float)(FormatUtil.textHeight/1.2));
          x = (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().ascent); 
          descent = textPaint.getFontMetrics().bottom;
          canvas.drawText(getResources().getString(R.string.buyone) + "   ", getLeft()
                  + chartLeft + chartWidth / 2, y + (float)(x *1.2) + 2 + x - descent , textPaint);
          //设置买一价格红色
          textPaint.setColor(Color.RED);
          canvas.drawText(buyQueueHead[0] + "   ", getLeft()
                  + chartLeft + chartWidth / 2 + textPaint.measureText(getResources().getString(R.string.buyone) + "   "), 
                  y + (float)(x *1.2) + 2 + x - descent , textPaint);
          //设置成交量
          textPaint.setColor(Color.WHITE);
          canvas.drawText(buyQueueTotal + "   " + num, getLeft()
                  + chartLeft + chartWidth / 2 + textPaint.measureText(getResources().getString(R.string.buyone) + "   " + buyQueueHead[0] + "   "), 
                  y + (float)(x *1.2) + 2 + x - descent , textPaint);
          textPaint.setColor(Color.RED);
          
          float w0 = textPaint.measureText("00000");
          // The buy side stores its cells per row in queueRows so onTouchEvent can scroll by whole
          // rows; the sell side's local m comes out the same because both halves use the same
          // width and text size.
          queueRows = (int) (chartWidth / 2 / (4.0F + w0));
          int a = 0;
          int b = 0;
          int k = 1;
          
          for (int i = buyScroll; i < buyQueue.length; i++) {
            canvas.drawText(buyQueue[i], getLeft() + chartLeft + chartWidth / 2 + k * (4.0F + w0) - textPaint.measureText(buyQueue[i])
              	      , y + (float)(x *1.2) + 2.0F * x - descent + b, textPaint);
            canvas.drawLine(getLeft() + chartLeft + chartWidth / 2
                   , b + (y + (float)(x *1.2) + x)
                   , getLeft() + chartLeft + chartWidth
                   , b + (y + (float)(x *1.2) + x)
                   , pencil);
            k++;
            if (k > queueRows) {
              k = 1;
              b += FormatUtil.textHeight / 1.2;
              a++;
            }
            if (a == 5) {
              break;
            }
          }
        }
        break;
      }
      default:
        break;
      }
    }
  }
  
  /**
   * Maps a value onto the sub-chart band with deltaMax at the top, deltaMin at the bottom and zero
   * between them. Example: deltaMax 30, deltaMin -10, indexHeight 80, indexTop 400 map 30 to 400,
   * 0 to 460 and -10 to 480. A zero range becomes 1 so the division works.
   */
  private int deltaToY(int delta) {
    int range = deltaMax + Math.abs(deltaMin);
    if (range == 0) 
      range = 1;
    if (delta < 0) 
      delta = Math.abs(delta) + deltaMax;
    else 
      delta = deltaMax - delta;
    return delta * indexHeight / range + indexTop;
  }
  
  /**
   * Same mapping as deltaToY using tickMax and tickMin, inset 2 pixels from the top and bottom of
   * the band.
   */
  private int tickToY(int delta) {
    int range = tickMax + Math.abs(tickMin);
    if (range == 0) 
      range = 1;
    if (delta < 0) 
      delta = Math.abs(delta) + tickMax;
    else 
      delta = tickMax - delta;
    return delta * (indexHeight - 4) / range + indexTop + 2;
  }
  
  /**
   * Shared tail of both constructors.
   */
  private void initView() {
    infoLabels = getResources().getStringArray(R.array.minute_ctrl_labels);
    dataReady = false;
    path = new Path();
  }
  
  /**
   * Linear map with orderMin at the bottom of the band and orderMax at its top: orderMin 100,
   * orderMax 300, indexTop 400, indexHeight 80 and value 200 give 480 - 100 * 80 / 200 = 440. A
   * zero range becomes 1.
   */
  private int orderToY(int value) {
    int range = orderMax - orderMin;
    if (range == 0) 
      range = 1;
    value -= orderMin;
    return indexTop + indexHeight - value * indexHeight / range;
  }
  
  /**
   * Derives the layout fields from the current view size and chartMode; called from onSizeChanged
   * and setChartMode, so a mode set before the view has a size is laid out again once it gets one.
   */
  private void updateLayout() {
  	backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.minute_time_bg);
    needsRefresh = true;
    if (chartMode == 0 || chartMode == 2 || chartMode == 4) {
      // Left column five text sizes wide for labels and the info panel; chartTop keeps its current
      // value in these modes.
      chartLeft =  FormatUtil.textSize * 5;
      chartWidth = getWidth() - chartLeft - 1;
      if (chartMode == 0 || chartMode == 4) {
        // Without a sub-chart the price area takes two thirds of the height and the volume area
        // the rest less two text lines: height 600, textHeight 20 and chartTop 0 give priceHeight
        // 396, volumeTop 397 and volumeHeight 162.
        priceHeight = (getHeight() - chartTop - 5) * 2 / 3;
        volumeTop = chartTop + priceHeight + 1;
        volumeHeight = getHeight() - volumeTop - 1 - FormatUtil.textHeight * 2;
        chartArea = new HitRect(getLeft() + chartLeft, getTop() + chartTop, chartWidth, volumeTop
            + volumeHeight - chartTop);
      }
      else {
        // With a sub-chart the price area takes half, the volume area half of that less two text
        // lines, and the band what remains below one text line: height 600 and textHeight 20 give
        // priceHeight 299, volumeHeight 109, indexTop getTop() + 429 and indexHeight 131.
        priceHeight = (getHeight() - chartTop - 5) * 1 / 2 + 2;
        volumeTop = chartTop + priceHeight + 1;
        volumeHeight = priceHeight / 2 - FormatUtil.textHeight * 2;
        indexTop = getTop() + chartTop + priceHeight + volumeHeight + 1 + FormatUtil.textHeight;
        indexHeight = getHeight() - volumeTop - volumeHeight - FormatUtil.textHeight * 3;
        chartArea = new HitRect(getLeft() + chartLeft, getTop() + chartTop, chartWidth, indexTop
            + indexHeight - chartTop);
      }
    }
    else if (chartMode == 1 || chartMode == 3 || chartMode == 5) {
      // Full-width modes start the plot at x 2 and y 0.
      chartTop = 0;
      chartLeft = 2;
      chartWidth = getWidth() - chartLeft - 1;
      if (chartMode == 1 || chartMode == 5) {
        priceHeight = (getHeight() - chartTop - 5) * 2 / 3;
        volumeTop = chartTop + priceHeight + 1;
        volumeHeight = getHeight() - volumeTop - 1 - FormatUtil.textHeight * 2;
        chartArea = new HitRect(getLeft() + chartLeft, getTop() + chartTop, chartWidth, volumeTop
            + volumeHeight - chartTop);
      }
      else if (chartMode == 3) {
        priceHeight = (getHeight() - chartTop - 5) * 1 / 2 + 2;
        volumeTop = chartTop + priceHeight + 1;
        volumeHeight = priceHeight / 2 - FormatUtil.textHeight * 2;
        indexTop = getTop() + chartTop + priceHeight + volumeHeight + 1 + FormatUtil.textHeight;
        indexHeight = getHeight() - volumeTop - volumeHeight - FormatUtil.textHeight * 3;
        chartArea = new HitRect(getLeft() + chartLeft, getTop() + chartTop, chartWidth, indexTop
            + indexHeight - chartTop);
      }
    }
  }
  
  /**
   * 填充缺失的数据，供绘图使用
   */
  private void fillMissingValues() {
    // Slots with a price, average or cumulative volume of 0 count as missing. The forward pass
    // copies the value from the previous slot, so a gap inherits the last known value; a null
    // neighbour row throws, and the catch ends that pass early.
    try {
      for (int fillIndex = 1; fillIndex < data.length - 1; fillIndex++) {
        if (data[fillIndex] != null) {
          if (data[fillIndex][1] == 0)
            data[fillIndex][1] = data[fillIndex - 1][1];
          if (data[fillIndex][2] == 0)
            data[fillIndex][2] = data[fillIndex - 1][2];
          if (volumes[fillIndex] == 0)
            volumes[fillIndex] = volumes[fillIndex - 1];
        }
      }
    } catch (Exception e) {
    }
    // The backward pass fills remaining zeros from the next slot, which covers gaps before the
    // first nonzero value.
    try {
      for (int k = data.length - 2; k >= 0; k--) {
        if (data[k] != null) {
          if (data[k][1] == 0)
            data[k][1] = data[k + 1][1];
          if (data[k][2] == 0)
            data[k][2] = data[k + 1][2];
          if (volumes[k] == 0)
            volumes[k] = volumes[k + 1];
        }
      }
    } catch (Exception e) {
    }
    // A first slot that is still empty takes basePrice for both price and average.
    if (data[0][1] == 0) {
      data[0][1] = basePrice;
      data[0][2] = basePrice;
    }
    // Any zero left takes basePrice, and [3] becomes the slot's increase in cumulative volume:
    // cumulative 100, 250, 250 gives 100, 150, 0. Each slot has its own try, so a null row skips
    // only that slot.
    for (int k = data.length - 1; k > 0; k--) {
      try {
        if (data[k][1] == 0)
          data[k][1] = basePrice;
        if (data[k][2] == 0)
          data[k][2] = basePrice;
        data[k][3] = volumes[k] - volumes[k - 1];
      } catch (Exception e) {
      }
    }
    data[0][3] = volumes[0];
  }
  
  private void refreshInfoArea() {
    if (infoArea != null) {
      infoArea.getLeft();
      infoArea.getTop();
    }
  }
  
  /**
   * Scans the filled slots for price, average and volume extremes, then replaces the price bounds
   * with a band symmetric about basePrice, which makes the middle axis label equal basePrice.
   */
  private void computeRanges() {
    maxPrice = Integer.MIN_VALUE;
    minPrice = Integer.MAX_VALUE;
    maxVolume = Integer.MIN_VALUE;
    for (int i = 0; i < dataCount; i++) {
      if (data[i][1] > maxPrice)
        maxPrice = data[i][1];
      if (data[i][1] < minPrice)
        minPrice = data[i][1];
      if (data[i][2] > maxPrice)
        maxPrice = data[i][2];
      if (data[i][2] < minPrice)
        minPrice = data[i][2];
      if (data[i][3] > maxVolume)
        maxVolume = data[i][3];
    }
    int maxDiff;
    // digitMode 0 rounds the half-width to whole percent of basePrice plus one: basePrice 1000
    // with prices 980 to 1030 gives 30 * 100 / 1000 + 1 = 4, so the band is 960 to 1040. A
    // basePrice of 0 gives the fixed band 0 to 2.
    if (digitMode == 0) {
      maxDiff = Math.max(Math.abs(maxPrice - basePrice), Math.abs(minPrice - basePrice));
      if (basePrice == 0) {
        maxPrice = 2;
        minPrice = 0;
      }
      else {
        maxDiff = maxDiff * 100 / basePrice + 1;
        maxPrice = basePrice * maxDiff / 100 + basePrice;
        minPrice = basePrice - maxDiff * basePrice / 100;
      }
    }
    else {
      // Other modes widen fixedHigh and fixedLow around basePrice with a half-width of at least 2:
      // 1010 and 995 around 1000 give 990 to 1010.
      maxPrice = fixedHigh;
      minPrice = fixedLow;
      maxDiff = Math.max(Math.abs(maxPrice - basePrice), Math.abs(minPrice - basePrice));
      if (maxDiff < 2)
        maxDiff = 2;
      maxPrice = basePrice + maxDiff;
      minPrice = basePrice - maxDiff;
    }
    // A floor of 2 keeps the volume scale divisor nonzero and the half-volume label above 0.
    if (maxVolume < 2)
      maxVolume = 2;
  }
  
  public final String getPriceText() {
    return priceText;
  }
  
  public final void setQuote(int askPrice, int bidPrice, int refPrice, int topPrice) {
    quoteValues = new int[4];
    quoteValues[0] = askPrice;
    quoteValues[1] = bidPrice;
    quoteValues[2] = refPrice;
    quoteValues[3] = topPrice;
  }
  
  /**
   * Element order differs from setQuote: reference first, then ask, bid and top.
   */
  public final void setHeaderValues(String refPrice, String askPrice
                                     , String bidPrice, String topPrice) {
    headerValues = new String[4];
    headerValues[0] = refPrice;
    headerValues[1] = askPrice;
    headerValues[2] = bidPrice;
    headerValues[3] = topPrice;
  }
  
  /**
   * 读取DDX数据
   */
  public final void loadDeltaData(byte[] response) {
    // Packet is a short count followed by that many ints; a negative count is treated as 0.
    PacketReader in = new PacketReader(response);
    int[][] all = new int[Math.max(0, in.readShort())][2];
    for (int k = 0; k < all.length; k++)
      all[k][0] = in.readInt();
    int num = all.length;
    int offset = -1;
    if (num > 0) {
      // The first packet allocates 241 rows and fills from slot 0; later packets overwrite from
      // startIndex, cut at the array end. Rows are copied by reference, so the rows of all become
      // the stored rows.
      if (deltaSeries == null) {
        deltaSeries = new int[241][2];
        System.arraycopy(all, 0, deltaSeries, 0, Math.min(num, deltaSeries.length));
        offset = 0;
      }
      else if (startIndex >= 0 && startIndex < deltaSeries.length) {
        System.arraycopy(all, 0, deltaSeries, startIndex, Math.min(num, deltaSeries.length - startIndex));
        offset = startIndex;
      }
    }
    // offset stays -1 when nothing was stored, which makes limit 0 without touching deltaSeries.
    int limit = offset < 0 ? 0 : Math.min(all.length, deltaSeries.length - offset);
    // Column 1 is the change between consecutive values of this packet, so the first row of each
    // packet keeps 0: values 10, 15, 12 give 0, 5, -3, and deltaMax and deltaMin widen to include
    // 5 and -3.
    for (int j = 1; j < limit; j++) {
      deltaSeries[offset + j][1] = all[j][0] - all[j - 1][0];
      deltaMax = Math.max(deltaMax, deltaSeries[offset + j][1]);
      deltaMin = Math.min(deltaMin, deltaSeries[offset + j][1]);
    }
    invalidate();
  }
  
  /**
   * Decodes a minute packet and merges it into data; any exception is swallowed and invalidate
   * still runs, so a malformed packet leaves whatever fields were assigned before the failure.
   */
  public final void loadMinuteData(byte[] response, byte decimal) {
    try {
        PacketReader inPkt = new PacketReader(response);
        decimalPlaces = decimal; // 设置小数位数
        // Header: type byte, two skipped bytes, a short volume total (also copied to
        // GlobalState.totalVolume) and a short point count.
        dataType = inPkt.readByte();// 数据类型
        inPkt.readByte();
        inPkt.readByte();
        totalVolume = inPkt.readShort();
        GlobalState.totalVolume = totalVolume;
        pointCount = inPkt.readShort(); // 数据点数
        // In session mode 2 the packet also carries a bar interval and a list of sessions as HHMM
        // start and end shorts, from which the slot count is rebuilt.
        if (GlobalState.sessionMode == 2) {
            int adjInterval = inPkt.readByte(); // 数据周期
            int sectionCount = inPkt.readShort(); // 交易时段数量
            int t = 0;
            for (int x = 0; x < sectionCount; x++) {
                int oldStart = inPkt.readShort(); // 时段起始
                int oldEnd = inPkt.readShort(); // 时段结束
                int sh = oldStart / 100;
                int eh = oldEnd / 100;
                int sm = oldStart % 100;
                int em = oldEnd % 100;
                int times;
                // Same-day session: 0930 to 1130 gives 30 - 30 + 2 * 60 = 120 minutes.
                if (sh <= eh) {
                	times = em - sm + (eh - sh) * 60;
                }
                else {
                	// Session across midnight: 2100 to 0230 gives 60 - 0 + 2 * 60 + (30 + 120) =
                	// 330 minutes.
                	times = 60 - sm + (23 - sh) * 60 + (em + eh * 60);
                }
                // Each session adds its minutes divided by the interval: sessions 0930-1130 and
                // 1300-1500 at interval 1 sum to 240.
                t += times / adjInterval;// 累计数据点数
            }
            if (t < 0) {  //点数异常时默认241个点
              t = 241;
            }
            // One slot more than the summed bars, so 240 becomes 241; data and volumes are
            // reallocated only when the length changes.
            this.totalMinutes = ++t;
            if (data == null || data.length != totalMinutes)
              allocateData(totalMinutes);
        }
        // 数据
        int[][] all = (dataType == 1) ? new int[pointCount][5] : new int[pointCount][4];
        int k = 0;
        for (k = 0; k < all.length; k++) {
            all[k][0] = inPkt.readInt(); // 时间
            all[k][1] = inPkt.readInt(); // 价格
            all[k][3] = inPkt.readInt(); // 累计成交量
            all[k][2] = inPkt.readInt(); // 均价
            if (dataType == 1) {
            	all[k][4] = inPkt.readInt(); // 持仓
            }
            // On the first load, cumulative volumes go straight into volumes by packet index.
            if (dataCount == 0) {
            	volumes[k] = all[k][3];
            }
        }
        int num = all.length; 
        if (num > 0) {
            if (dataCount != 0) {//非第一次获取数据
                int lastTime = all[0][0];//本次数据第一条的时间
                startIndex = dataCount;
                // Later loads search back from the newest slot for the time of this packet's first
                // point and overwrite from there; with no match the packet is appended at
                // dataCount. Example: dataCount 100 and a 5-point packet starting at slot 98's
                // time give startIndex 98 and dataCount 103.
                for (int m = dataCount - 1; m >= 0; m--) {
                    if (data[m][0] == lastTime) {//与已有数据时间相同处开始覆盖
                      startIndex = m;
                      break;
                    }
                }
                // Rows are copied by reference, then their cumulative volumes refresh volumes
                // before fillMissingValues recomputes the increments.
                System.arraycopy(all, 0, data, startIndex, num);//将读取到的数据拷贝到data中
                for (int v = 0; v < num; v++) {
                    volumes[startIndex + v] = all[v][3];
                }
                this.dataCount = startIndex + num;
                fillMissingValues(); // 填充缺失数据
            }
            else {//第一次获取数据
                // First load: startIndex is still 0 from the constructor or reset, and the packet
                // fills from slot 0.
                System.arraycopy(all, 0, data, 0, num);//将读取到的数据拷贝到data中
                this.dataCount = num;
                fillMissingValues(); // 填充缺失数据
            }
        }
        // The latest price and its formatted text come from the last filled slot.
        if (data != null && data.length >= dataCount) {
            this.lastPrice = data[dataCount - 1][1];
            this.priceText = FormatUtil.formatFixedOrDash(data[dataCount - 1][1], decimalPlaces);
        }
    } catch (Exception e) {
    }
    invalidate();
  }
 
  public final void setPrevCloseData(int[] prevCloseData) {
    this.prevCloseData = prevCloseData;
  }
  
  /**
   * The arrays are stored by reference; drawTradeSummary reads them on the next draw.
   */
  public final void setQueueLabels(String[] sellQueueHead, String[] sellQueue, 
      String[] buyQueueHead, String[] buyQueue) {
    this.sellQueueHead = sellQueueHead;
    this.sellQueue = sellQueue;
    this.buyQueueHead = buyQueueHead;
    this.buyQueue = buyQueue;
  }
  
  public final int getLastPrice() {
    return lastPrice;
  }

  public final void setDigitMode(int navigation) {
    this.digitMode = navigation;
  }

  public final void setQueueTotals(int buyQueueTotal, int sellQueueTotal) {
    this.buyQueueTotal = buyQueueTotal;
    this.sellQueueTotal = sellQueueTotal;
  }
  
  /**
   * Same packet shape as loadDeltaData, a short count and ints, but the values are stored
   * unchanged and the extremes come from the raw values.
   */
  public final void loadTickData(byte[] data) {
    PacketReader in = new PacketReader(data);
    int[] all = new int[Math.max(0, in.readShort())];
    for (int j = 0; j < all.length; j++) {
      all[j] = in.readInt();
      tickMax = Math.max(tickMax, all[j]);
      tickMin = Math.min(tickMin, all[j]);
    }
    int num = all.length;
    if (num > 0) {
      // The first packet allocates 241 entries from slot 0; later ones go to startIndex, cut at
      // the array end.
      if (tickDeltas == null) {
        tickDeltas = new int[241];
        System.arraycopy(all, 0, tickDeltas, 0, Math.min(num, tickDeltas.length));
      }
      else if (startIndex >= 0 && startIndex < tickDeltas.length) {
        System.arraycopy(all, 0, tickDeltas, startIndex, Math.min(num, tickDeltas.length - startIndex));
      }
    }
    invalidate();
  }
  
  public final int getBasePrice() {
    return basePrice;
  }
  
  /**
   * Lays out again at once with the current size; updateLayout runs again when the size changes.
   */
  public final void setChartMode(int mode) {
    chartMode = mode;
    updateLayout();
  }
  
  /**
   * Each entry is a buy int followed by a sell int. orderMax widens over both; orderMin is seeded
   * from the first buy value of the first packet instead of staying at 0, then lowered by both
   * values of every other row.
   */
  public final void loadOrderData(byte[] data) {
    PacketReader in = new PacketReader(data);
    int[][] all = new int[Math.max(0, in.readShort())][2];
    for (int m = 0; m < all.length; m++) {
      int b = in.readInt();
      int a = in.readInt();
      all[m][0] = b;
      all[m][1] = a;
      orderMax = Math.max(orderMax, all[m][0]);
      orderMax = Math.max(orderMax, all[m][1]);
      if (m == 0 && orderBook == null) 
        orderMin = all[m][0];
      else {
        orderMin = Math.min(orderMin, all[m][0]);
        orderMin = Math.min(orderMin, all[m][1]);
      }
    }
    int num = all.length;
    if (num > 0) {
      if (orderBook == null) {
        orderBook = new int[241][2];
        System.arraycopy(all, 0, orderBook, 0, Math.min(num, orderBook.length));
      }
      else if (startIndex >= 0 && startIndex < orderBook.length) {
        System.arraycopy(all, 0, orderBook, startIndex, Math.min(num, orderBook.length - startIndex));
      }
    }
    invalidate();
  }
  
  /**
   * Returns to the pre-data state: dataCount 0 makes the next loadMinuteData take its first-load
   * path from slot 0, and the null sub-chart arrays are reallocated by their next packets. data,
   * volumes and the queue entry arrays keep their contents.
   */
  public final void reset() {
    dataCount = 0;
    totalVolume = 0;
    startIndex = 0;
    deltaSeries = null;
    tickDeltas = null;
    orderBook = null;
    buyQueueHead = null;
    sellQueueHead = null;
    tickMax = 0;
    tickMin = 0;
    orderMax = 0;
    orderMin = 0;
    deltaMax = 0;
    deltaMin = 0;
    GlobalState.totalVolume = totalVolume;
    selectedIndex = -1;
  }
  
  public final void setSubChartType(int subChartType) {
    this.subChartType = subChartType;
  }
  
  public final int getPointCount() {
    return pointCount;
  }
  
  public final void setAuxValue(int num) {
    auxValue = num;
  }
  
  public final int getTotalVolume() {
    return totalVolume;
  }
  
  public final void setBasePrice(int v) {
    basePrice = v;
  }
  
  public final int getChartMode() {
    return chartMode;
  }

  /**
   * Indices wrap at both ends: with dataCount 50, -2 selects 49 and 50 clears the selection to -1.
   * Each call restarts the 30-draw timer; with no data the call does nothing.
   */
  public final void selectIndex(int i) {
    if (dataCount != 0) {
      if (i < -1)
        i = dataCount - 1;
      else if (i >= dataCount)
        i = -1;
      selectedIndex = i;
      infoTimer = 30;
    }
  }
  
  public final void setSelectedDate(int date) {
    selectedDate = date;
  }
  
  public final int[][] getDeltaSeries() {
    return deltaSeries;
  }

  public final int[][] getOrderBook() {
    return orderBook;
  }
  
  /**
   * Mode 6 draws nothing; otherwise the frame is drawn even without data, and the series, labels,
   * sub-chart and selection display follow once dataCount is above 0.
   */
  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    CanvasHelper.mainPaint.setTextSize(GlobalState.fontSize);
    canvas.save();
    if (chartMode == 0)
      CanvasHelper.clipRect(getLeft(), getTop() - 15, getWidth() + 20, getHeight() + 15, canvas);
    else {
    	CanvasHelper.clipRect(getLeft(), getTop(), GlobalState.screenWidth, getHeight(), canvas);
    }
    if (chartMode != 6) {
      if (chartMode == 0 || chartMode == 2 || chartMode == 4) {
        drawFrame(canvas);
        refreshInfoArea();
        if (dataCount == 0)
          return;
        computeRanges();
        drawPriceLines(canvas);
        drawAxisLabels(canvas);
        drawTradeSummary(canvas);
        drawSelectionInfo(canvas);
        // Modes 0, 2 and 4 show the selection in the left column, with label lines alternating
        // with value lines and each value right-aligned at chartLeft - 4.
        if (infoTimer > 0 && selectedIndex != -1) {
          // A slot time of 0 marks a slot without data, so every value shows a dash.
          if (data[selectedIndex][0] == 0) {
            infoValues[0] = "-";
            infoValues[1] = "-";
            infoValues[2] = "-";
            infoValues[3] = "-";
            infoValues[4] = "-";
            infoColors[0] = Color.WHITE;
            infoColors[1] = Color.WHITE;
            infoColors[2] = Color.WHITE;
            infoColors[3] = Color.WHITE;
            infoColors[4] = Color.WHITE;
            if (dataType == 1) {
              infoValues[5] = "-";
              infoColors[5] = Color.WHITE;
              infoValues[6] = "-";
              infoColors[6] = Color.WHITE;
            }
          }
          else {
            infoValues[0] = FormatUtil.formatTime(data[selectedIndex][0]);
            infoValues[1] = FormatUtil.formatFixedOrDash(data[selectedIndex][1], decimalPlaces);
            infoValues[2] = FormatUtil.formatPercentOf(data[selectedIndex][1], basePrice);
            infoValues[3] = FormatUtil.formatFixedOrDash(data[selectedIndex][2], decimalPlaces);
            infoValues[4] = String.valueOf(data[selectedIndex][3]);
            //更新字体的颜色
            infoColors[0] = Color.WHITE;
            infoColors[1] = FormatUtil.diffColor(data[selectedIndex][1], basePrice);
            infoColors[2] = infoColors[1];
            infoColors[3] = FormatUtil.diffColor(data[selectedIndex][2], basePrice);
            infoColors[4] = Color.YELLOW;
            if (dataType == 1) {
              infoValues[5] = String.valueOf(data[selectedIndex][4]);
              infoColors[5] = Color.WHITE;
              // Position change against the previous slot; slot 0 compares with prevCloseData[6].
              int change = selectedIndex == 0 ? data[selectedIndex][4] - prevCloseData[6] : data[selectedIndex][4] - data[selectedIndex - 1][4];
              infoValues[6] = String.valueOf(change);
              infoColors[6] = FormatUtil.signColorOf(change);
            }
          }
          // Two fewer rows unless dataType is 1, which adds the position and change rows.
          int rowCount = infoLabels.length - 2;
          if (dataType == 1)
            rowCount = infoLabels.length;
          int panelHeight = (getHeight() - chartTop - 5) * 2 / 3;
          // The gap spreads the height left over in a two-thirds panel across 2 * rowCount + 1
          // gaps: panel 396, five rows and textSize 20 give (396 - 200) / 11 = 17. When the text
          // alone overflows, the gap is 0 and the panel shrinks to fit the text.
          labelGap = (panelHeight - rowCount * 2 * FormatUtil.textSize) / (rowCount * 2 + 1);
          if (labelGap <= 0) {
            labelGap = 0;
            panelHeight = (FormatUtil.textHeight + labelGap) * rowCount * 2 + 2;
          }
          int y = getTop() + chartTop + labelGap;
          CanvasHelper.mainPaint.setColor(Color.BLACK);
          CanvasHelper.fillRect(getLeft() + 1, getTop() + chartTop + 1, chartLeft - 2, panelHeight - 2, canvas);
          for (int row = 0; row < rowCount; row++) {
            textPaint.setColor(Color.WHITE);
            drawAlignedText(canvas, infoLabels[row], getLeft() + 2, y, 20);
            y += (FormatUtil.textHeight + labelGap);
            textPaint.setColor(infoColors[row]);
            drawAlignedText(canvas, infoValues[row], chartLeft - 4, y, 24);
            y += (FormatUtil.textHeight + labelGap);
          }
          infoTimer--;
          if (infoTimer < 0) 
            infoTimer = 0;
        }
      }
      else if (chartMode == 1 || chartMode == 3 || chartMode == 5) {
        drawFrame(canvas);
        refreshInfoArea();
        if (dataCount == 0)
          return;
        // Once the middle slot has a row, axis labels move from the right edge of the plot to the
        // left.
        if (data[data.length / 2] != null)
          compactLabels = false;
        computeRanges();
        drawPriceLines(canvas);
        drawAxisLabels(canvas);
        drawTradeSummary(canvas);
        drawSelectionInfo(canvas);
        if (infoTimer > 0) {
          if (selectedIndex != -1) {
            infoValues[0] = FormatUtil.formatTime(data[selectedIndex][0]);
            infoValues[1] = FormatUtil.formatFixedOrDash(data[selectedIndex][1], decimalPlaces);
            infoValues[2] = FormatUtil.formatPercentOf(data[selectedIndex][1], basePrice);
            infoValues[3] = FormatUtil.formatFixedOrDash(data[selectedIndex][2], decimalPlaces);
            infoValues[4] = String.valueOf(data[selectedIndex][3]);
            infoColors[0] = Color.WHITE;
            infoColors[1] = FormatUtil.diffColor(data[selectedIndex][1], basePrice);
            infoColors[2] = infoColors[1];
            infoColors[3] = FormatUtil.diffColor(data[selectedIndex][2], basePrice);
            infoColors[4] = Color.YELLOW;
            int rowCount = infoLabels.length - 2;
            if (dataType == 1) {
              infoValues[5] = String.valueOf(data[selectedIndex][4]);
              infoColors[5] = Color.WHITE;
              int change = selectedIndex == 0 ? data[selectedIndex][4] - prevCloseData[6] : data[selectedIndex][4] - data[selectedIndex - 1][4];
              infoValues[6] = String.valueOf(change);
              infoColors[6] = FormatUtil.signColorOf(change);
              rowCount = infoLabels.length;
            }
            int y = 0;
            // The box goes to the left edge when the selected slot is right of the plot's centre,
            // else against the right edge; y holds this x position and left the box's top.
            if (chartWidth * selectedIndex / data.length + 1 > chartWidth / 2) {
              y = chartLeft;
            }
            else {
              y = getWidth() - (FormatUtil.textSize * 6);
            }
            int left = getTop() + chartTop + 5;
            // Box height is two text lines plus 2 pixels per row, plus 4: five rows at textHeight
            // 20 give 214.
            int bottom = (FormatUtil.textHeight * 2 + 2) * rowCount + 4;
            // The bitmap is rebuilt only when the selection moves, so redraws during the countdown
            // just blit it.
            if (selectedIndex != cachedIndex) {
              //选中点变化时重绘信息框缓存
              infoBitmap = Bitmap.createBitmap(FormatUtil.textSize * 6 - 1, bottom + 2, Bitmap.Config.ARGB_4444);
              infoCanvas = new Canvas(infoBitmap);
              cachedIndex = selectedIndex;
              textPaint.setColor(Color.BLACK);
              textPaint.setAlpha(128);
              textPaint.setStyle(Paint.Style.FILL);
              infoCanvas.drawRect(0.0F, 1.0F, FormatUtil.textSize * 6 + y - 2, left + bottom + 1, textPaint);//半透明背景
              textPaint.setAlpha(255);
              textPaint.setColor(-6250336);
              textPaint.setStyle(Paint.Style.STROKE);
              infoCanvas.drawRect(0.0F, 0.0F, FormatUtil.textSize * 6 + 0 - 1, bottom + 2, textPaint);
              int rowY = 2;
              for (int row = 0; row < rowCount; row++) {
                textPaint.setColor(Color.WHITE);
                drawAlignedText(infoCanvas, infoLabels[row], 2, rowY + 1, 20);
                rowY += FormatUtil.textHeight;
                textPaint.setColor(infoColors[row]);
                drawAlignedText(infoCanvas, infoValues[row], FormatUtil.textSize * 5 - 3, 
              		  rowY + 1, 24);
                rowY += FormatUtil.textHeight + 2;
              }
            }
            if (infoBitmap != null) 
              CanvasHelper.drawBitmap(infoBitmap, y, left - 1, canvas);
            infoTimer--;
            if (infoTimer < 0) 
              infoTimer = 0;
          }else{
          	// No selection: the cache is dropped and cachedIndex reset, so the next selection
          	// rebuilds the box.
          	if(infoBitmap != null){
          		infoBitmap = null;
          	}
          	if(infoCanvas != null){
          		infoCanvas = null;
          	}
          	cachedIndex = -1; //更新缓存索引
          }
        }
      }
      canvas.restore();
    }
  }
  
  /**
   * Takes an EXACTLY size as given; otherwise uses the suggested minimum, capped by an AT_MOST
   * size.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int a = 0;
    int b = 0;
    int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
    int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
    int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
    int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
    if (widthMode == MeasureSpec.EXACTLY)
      a = widthSize;
    else {
      a = Math.max(0, getSuggestedMinimumWidth());
      if (widthMode == MeasureSpec.AT_MOST)
        a = Math.min(widthSize, a);
    }
    if (heightMode == MeasureSpec.EXACTLY)
      b = heightSize;
    else {
      b = Math.max(0, getSuggestedMinimumHeight());
      if (heightMode == MeasureSpec.AT_MOST)
        b = Math.min(heightSize, b);
    }
    setMeasuredDimension(a, b);
  }

  /**
   * Layout fields depend on width and height, so they are rebuilt on every size change.
   */
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    updateLayout();
  }
  
  /**
   * Down and move select the slot under the finger and scroll the queue listing; up clears the
   * selection and saves the scroll offsets as the base for the next drag. Returning true keeps the
   * gesture's later events coming to this view.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    int action = event.getAction();
    int intX = (int) event.getX();
    int intY = (int) event.getY();
    switch (action) {
    case MotionEvent.ACTION_DOWN:
      // Inverse of the slot-to-x map: with chartLeft 2, chartWidth 480 and data.length 241, x 242
      // gives 241 * 241 / 480 = 121; selectIndex wraps results outside the filled range.
      if (chartMode != 6 && chartArea.containsPoint(intX, intY)) 
        selectIndex((intX - chartLeft + 1) * data.length / chartWidth);
      if (subChartType == 3) 
        if (intY > indexTop - FormatUtil.textHeight 
                && intY < getTop() + getHeight()) 
          if (intX > (getLeft() + chartLeft) && intX < (getLeft() + chartLeft + chartWidth)) {
            // The drag start is recorded only when the touch lands in the queue area, from one
            // text line above the sub-chart band down to the view bottom and within the plot's
            // width.
            touchStartY = event.getY();
          }
        
      invalidate();
      break;
    case MotionEvent.ACTION_UP:
      // Clearing selectedIndex directly leaves infoTimer running, but the panels need a selection,
      // so they disappear on the next draw.
      selectedIndex = -1;
      if (subChartType == 3) 
        if (intY > indexTop - FormatUtil.textHeight 
                && intY < getTop() + getHeight()) 
          if (intX > (getLeft() + chartLeft) && intX < (getLeft() + chartLeft + chartWidth)) {
            buyScrollStart = buyScroll;
            sellScrollStart = sellScroll;
          }
        
      invalidate();
      break;
    case MotionEvent.ACTION_MOVE:
      if (chartMode != 6 && chartArea.containsPoint(intX, intY)) 
        selectIndex((intX - chartLeft + 1) * data.length / chartWidth);
      if (subChartType == 3) 
        if (intY > indexTop - FormatUtil.textHeight 
                && intY < getTop() + getHeight()) 
          if (intX > (getLeft() + chartLeft) && intX < (getLeft() + chartLeft + chartWidth)) {
            // The left half scrolls the sell listing, the right half the buy listing.
            if (intX < (getLeft() + chartLeft + chartWidth / 2)) {
              if (sellQueue != null) {
                // Drag distance in grid rows, times the entries per row, shifts the offset, so
                // dragging up shows later entries: with textHeight 20 a row is about 16.7 pixels,
                // and a 48-pixel upward drag with 6 entries per row adds 12.
                sellScroll = -(int) ((intY - touchStartY) / (FormatUtil.textHeight / 1.2)) * queueRows
                    + sellScrollStart;
                // An offset past the end is pulled back to one row of entries before the end, and
                // a negative one is clamped to 0.
                if (sellScroll > sellQueue.length)
                  sellScroll = sellQueue.length - queueRows;
                if (sellScroll < 0) 
                  sellScroll = 0;
              }
            }
            else if (buyQueue != null) {
              buyScroll = -(int) ((intY - touchStartY) / (FormatUtil.textHeight / 1.2)) * queueRows
                  + buyScrollStart;
              if (buyScroll > buyQueue.length) 
                buyScroll = buyQueue.length - queueRows;
              if (buyScroll < 0) 
                buyScroll = 0;
            }
          }
        
      invalidate();
      break;
    default:
      break;
    }
    return true;
  }
}
