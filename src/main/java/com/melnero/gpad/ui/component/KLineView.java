/*
 * Draws a candlestick chart with a volume or indicator sub-chart, and handles scrolling, pinch
 * zoom and column selection. setKlineData parses a packet into klineData, volumes, dates and
 * signFlags, and can rescale the prices with the adjust factors. It then replaces the held rows,
 * puts the batch in front of them or joins it after them, and rebuilds every average and
 * indicator. The DDX, DDY, DDZ, SUPL and signal setters reuse the replacing flag it leaves, so it
 * must run first for each batch. onSizeChanged sets the layout that onDraw needs. Scrolling or
 * zooming past the oldest row sets busy and asks the hosting StockChartScreen for earlier rows.
 */
package com.melnero.gpad.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.HitRect;
import com.melnero.gpad.R;
import com.melnero.gpad.network.PacketReader;
import com.melnero.gpad.util.CanvasHelper;
import com.melnero.gpad.util.FormatUtil;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.TextUtil;
import com.melnero.gpad.view.StockChartScreen;

import java.util.Vector;

public class KLineView extends View implements GestureDetector.OnGestureListener {
	/**
	 * Only the value 7 makes setKlineData recompute BOLL, WR and DMA. The value also picks
	 * chartTitle in the switch at the end of setKlineData, and values missing from that switch
	 * keep the previous title.
	 */
	private int period = 7; // k线周期
	/**
	 * Chooses what onDraw puts in the sub-chart: 0 volume averages, 1 MACD, 2 KDJ, 3 RSI, 4 BIAS,
	 * 5 CCI, 6 WR, 7 volume averages plus BOLL bands over the candles, 8 DMA, 9 DDX, 10 DDY, 11
	 * DDZ, 12 SUPL, 13 the signal text panel with buy and sell markers on the candles. drawKLines
	 * draws volume bars only for 0 and 7, and drawMaLines skips the price averages for 7 and 13.
	 */
	private int chartType = 0;
	/**
	 * When true, setKlineData stores dates through TextUtil.formatDate and skips all rights
	 * handling for every row. drawInfoPanel then shows dates[n] from its sixth character instead
	 * of the raw date number.
	 */
	private boolean dateMode = false; // 显示日期模式

	/**
	 * With 0, onDraw cuts the fraction off the Y-axis price labels and shortens volume labels of
	 * seven or more digits with a unit suffix. Any other value draws them in full.
	 */
	private int formatMode; // 格式化模式
	private String labelA;
	private String labelB;

	/**
	 * Number of decimals passed to FormatUtil for prices. It is replaced on every non-empty
	 * setKlineData call.
	 */
	private int precision; // 价格精度

	// --------均线数据----------------
	private int[] maPeriods = { 5, 10, 20, 30 };
	/**
	 * ARGB colours matched by index to maPeriods. drawMaLines and drawVolumeBars loop over
	 * maColors.length and index maPeriods with the same i, so both arrays must keep the same
	 * length, and drawMaValues assumes four entries.
	 */
	private int[] maColors = { 0xffffff00, 0xffff00ff, 0xff00ff00, 0xffffffff };
	/**
	 * One row per klineData row and one column per maPeriods entry, holding the rounded mean
	 * close. Rows before period-1 stay 0, which drawMaLines treats as no line.
	 */
	private int[][] maValues;
	/**
	 * Same layout as maValues but built from volumes, truncated instead of rounded.
	 */
	private long[][] volumeMa;
	/**
	 * Rows of 8 ints: [0] date number, [1] open, [2] high, [3] low, [4] close, [5] volume divided
	 * by 10000, [6] a second unpacked value divided by 100, [7] read only in dataMode 1. A row
	 * whose open is 0 ends candle drawing in drawKLines.
	 */
	private int[][] klineData;

	/**
	 * -1 means no pending action. 0 is set when a pinch-out needs earlier rows, 1 when that
	 * request came back empty, and 2 (zoomState) after a pinch-in step. scrollOrZoom acts on it
	 * and always resets it to -1.
	 */
	private byte scrollAction = -1;
	/**
	 * idleState and zoomState are the two values touchState takes; zoomState also serves as the
	 * scrollAction value after a pinch-in.
	 */
	private final int idleState = 0;
	private final int zoomState = 2;
	private int touchState = idleState;
	/**
	 * In pixels: the finger spread must exceed this to start a pinch, and the spread must change
	 * by more than this for one zoom step.
	 */
	private final float pinchThreshold = 10.0f;
	/**
	 * Finger spread recorded at ACTION_POINTER_DOWN; each zoom step is judged against it.
	 */
	private float pinchStartDistance = 0;
	/**
	 * Set through setVolumeFactor. drawInfoPanel passes volume plus this base, and the base
	 * itself, to FormatUtil.formatPercentOf, and shows "-" when it is 0.
	 */
	private int shareBase = 0;

	private final int defaultBarWidth = 6;
	private final int defaultCount = 200;

	/**
	 * Filled once at field initialisation and again in initResources. drawInfoPanel draws names[i]
	 * beside price[i], so each array needs at least as many entries as the rows built there: nine
	 * in dataMode 0 and ten in dataMode 1. ctrlLabels2 is the one used in dataMode 1.
	 */
	private String[] ctrlLabels = getResources().getStringArray(R.array.k_line_ctrl_labels);
	private String[] ctrlLabels2 = getResources().getStringArray(R.array.k_line_ctrl_labels2);

	/**
	 * Layout in pixels relative to the view, set in onSizeChanged. chartLeft is the width of the
	 * left label column, the main chart spans chartTop to chartTop+mainHeight, and the sub-chart
	 * spans subChartTop to subChartTop+subHeight. onDraw adds getLeft() and getTop() when
	 * painting.
	 */
	private int chartWidth;
	private int chartLeft;
	private int chartTop;
	private int mainHeight;
	private int subChartTop;
	private int subHeight;
	/**
	 * Covers both charts to the right of the label column. ACTION_DOWN inside it keeps the
	 * selection, and ACTION_MOVE inside it selects or drags.
	 */
	private HitRect chartArea;
	/**
	 * Static, so every KLineView shares one title; initResources and each setKlineData overwrite
	 * it.
	 */
	private static String chartTitle = "日K线";
	private HitRect volumeArea;
	/**
	 * Static paint used only by the local drawAlignedText and shared by all instances; callers set
	 * its colour just before each call.
	 */
	private static Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Visible rows run from here to min(startIndex+visibleCount, klineData.length)-1. Zooming,
	 * scrolling, selectIndex and scrollOrZoom all move it and keep it at 0 or more.
	 */
	private int startIndex; // 数据开始位置(针对klineData)
	/**
	 * Equals chartWidth / barWidth and is recomputed whenever either changes; for example 600 / 6
	 * gives 100 columns.
	 */
	private int visibleCount;
	/**
	 * Column offset from startIndex of the crosshair, so the data row is selectedIndex+startIndex.
	 * -1 means nothing is picked, and -100, set by scrollBy, also hides the crosshair and value
	 * rows. DDX, DDY, DDZ, SUPL and the signal panel show the last row for any negative value.
	 */
	private int selectedIndex = -1;
	/**
	 * True while a horizontal drag is scrolling. drawInfoPanel draws nothing meanwhile, and
	 * ACTION_DOWN and ACTION_UP clear it.
	 */
	private boolean dragging;
	/**
	 * downX moves to the current x after each scroll step, so every further 15 px of drag gives
	 * one more step.
	 */
	private int downY;
	private int downX;
	/**
	 * Column width in pixels. Pinch-in adds 2 while it is under 9 and pinch-out subtracts 2 while
	 * it is over 3, so from 6 it steps through 2, 4, 6, 8 and 10. It must stay above 0, since it
	 * divides chartWidth and tap positions.
	 */
	private int barWidth = 6;
	/**
	 * Offset of a column's centre line inside its width, barWidth/2 - 1; wicks, average lines and
	 * indicator points all use it.
	 */
	private int barOffset;
	/**
	 * Price range of the visible rows. It is rebuilt at the start of each onDraw and read by every
	 * priceToY caller during the same draw.
	 */
	private int maxPrice = 0;
	private int minPrice = 0;
	/**
	 * Full volume per row, parallel to klineData and merged with it. Volume bars and the volume
	 * averages read it.
	 */
	private long[] volumes;
	/**
	 * Largest visible volume, set in onDraw and floored at 2 so that volumeToY never divides by 0.
	 */
	private long maxVolume = 0;
	/**
	 * Measured in initResources. Value rows under the sub-chart start this far from the left so
	 * they clear the chart title.
	 */
	public int labelWidth = 0;
	/**
	 * Hit rects of the two arrow bitmaps, placed in onSizeChanged over the boundary between the
	 * charts. onTouchEvent only uses them to keep the selection on ACTION_DOWN.
	 */
	public HitRect leftButtonArea;
	public HitRect rightButtonArea;
	/**
	 * Row count of the latest non-empty packet. setSuplData sizes its arrays by it, so SUPL data
	 * lines up only when it follows the matching setKlineData.
	 */
	private int dataCount;
	/**
	 * First byte of each K-line packet. The value 1 adds column [7] per row and switches
	 * drawInfoPanel to ctrlLabels2 and its difference columns.
	 */
	private int dataMode;
	private int dataFlag;
	/**
	 * Date of the last row of the first load; forward adjustment leaves rows with this date
	 * unscaled.
	 */
	private int lastDate;

	/**
	 * Parallel arrays from setAdjustFactors. Each date has a ratio and an offset, and a price p
	 * becomes (p*ratio + offset*100)/10000. The range tests in setKlineData compare each date with
	 * its neighbours, so the dates must be ascending.
	 */
	private int[] adjustDates;
	private int[] adjustRatio;
	private int[] adjustOffset;
	/**
	 * Holds 1 for each row whose date equals an adjust date, parallel to klineData; drawKLines
	 * puts a small triangle under such a column.
	 */
	private int[] signFlags;

	private String[] dates = null;
	/**
	 * Slot 0 holds the date of the oldest row from the first load or from the last batch put in
	 * front. clearData swaps in a new Vector, so a reference taken from getDateList before that no
	 * longer tracks the view.
	 */
	private Vector dateList = new Vector();

	/**
	 * Set from resources during setKlineData according to rightsMode.
	 */
	private String rightsLabel;
	/**
	 * Public switch: when true, every setter replaces its held arrays with the new batch instead
	 * of merging.
	 */
	public boolean fullReload;

	/**
	 * True while a packet is parsed and while earlier rows have been requested. Until setKlineData
	 * clears it, onTouchEvent swallows every event and scrollBy does nothing.
	 */
	public boolean busy;

	/**
	 * True when the latest K-line batch is dated before the held rows and was put in front of
	 * them; the other setters then put their own batches in front. When false, those setters
	 * ignore batches unless nothing is held or fullReload is set.
	 */
	private boolean replacing;

	/**
	 * The values 1 and 2 rescale prices in setKlineData with the adjust factors, each with its own
	 * date layout; any other value only marks adjust dates. drawKLines also picks the triangle
	 * shape from it.
	 */
	private int rightsMode;

	/**
	 * Built in initResources with this view as listener and fed every touch in onTouchEvent; of
	 * its callbacks, only onSingleTapUp acts.
	 */
	private GestureDetector gestureDetector;

	/**
	 * Hit rects built in onSizeChanged with height chartTop, which is set to 0 there.
	 */
	public HitRect leftSwitchArea;
	public HitRect rightSwitchArea;
	/**
	 * Derived from GlobalState.widthUnit in onSizeChanged.
	 */
	private int buttonWidth1, buttonWidth2;
	private int halfWidth;

	private int switchWidth;

	private int switchGap;

	private int tabIndex;

	private int stockType;

	/**
	 * Stored by setScale.
	 */
	private int scaleNum, scaleDen;

	// Quote values handed over with each 2939/2940 reply.
	private int prevClose, latestPrice, highPrice, lowPrice;

	private int spareCount = 0;

	// --------MACD----------------
	private int[][] macdValues = null;
	/**
	 * Recomputed in drawMacd over the visible rows and drawn as the sub-chart's axis labels.
	 */
	private int macdMax = 0;
	private int macdMin = 0;

	// --------KDJ----------------
	private int[][] kdjValues = null;

	// ----RSI-----------
	private int[][] rsiValues = null;

	// ----BIAS----------
	private int[][] biasValues = null;
	/**
	 * Recomputed in drawBias over the visible rows and used both for scaling and for the axis
	 * labels.
	 */
	private int biasMax = 0;
	private int biasMin = 0;

	// ----CCI----------
	private int[] cciValues = null;
	/**
	 * Recomputed in drawCci over the visible rows and used both for scaling and for the axis
	 * labels.
	 */
	private int cciMax = 0;
	private int cciMin = 0;

	// ----DDX----------
	private int ddxMax = 0;
	private int ddxMin = 0;
	private int ddyMax = 0;
	private int ddyMin = 0;
	private int ddzMin = 0;
	private int ddzMax = 0;
	/**
	 * Row 0 holds one value per day from the packet. The other rows of the four-row arrays stay 0
	 * but are still copied when batches are put in front.
	 */
	private int[][] ddxValues = null;
	private int[][] ddyValues = null;
	/**
	 * Row 0 holds a short value per day and row 1 a byte per day, as read by setDdzData.
	 */
	private int[][] ddzValues = null;
	/**
	 * Fixed-point scale set by drawSupl, in pixels per 10000 value units, and read back when
	 * placing SUPL points and bars.
	 */
	int maScale;

	// ----SUPL----------
	private int[] suplDays = null;
	/**
	 * Number of SUPL values actually received, summed over the batches put in front; drawSupl
	 * draws change bars only when it is above 1.
	 */
	private int suplCount = 0;
	/**
	 * One value per K-line row (length dataCount), zero-filled where the packet had fewer days;
	 * drawSupl shows each value with 5000 added.
	 */
	private int[] suplValues = null;
	/**
	 * Absolute step between neighbouring SUPL values; drawSupl refills it and uses the largest
	 * step to widen the axis range.
	 */
	private int[] suplDiffs = null;
	/**
	 * Axis bounds and largest step, recomputed on each drawSupl call.
	 */
	private int suplMinBase = 0;
	private int suplMaxBase = 0;
	private int suplMaxGap = 0;

	// ----WR / DMA / BOLL----------
	private int[][] dmaValues;
	/**
	 * Two WR columns per row, in hundredths of a percent, shown with two decimals.
	 */
	private int[][] wrValues;
	/**
	 * Three columns per row (mid, upper and lower band) in tenths of price units, from
	 * computeBoll; rows before 26 are 0.
	 */
	private int[][] bollValues;

	// Signal------
	private int[][] signalValues = null;
	/**
	 * [count][3] flags from the mask bits read by setSignalData. Where column 0 changes from 0 to
	 * 1 or from 1 to 0, buy and sell markers are placed.
	 */
	private int[][] signalFlags = null;

	/**
	 * Both constructors load resources and build the gesture detector; the layout fields stay 0
	 * until onSizeChanged runs.
	 */
	public KLineView(Context context) {
		super(context);
		initResources();
	}

	public KLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources();
	}

	/**
	 * Maps a volume from 0..maxVol onto the sub-chart, with 0 on its bottom pixel and maxVol at
	 * subChartTop. For example, subChartTop 300, subHeight 101, volume 50 and maxVol 100 give
	 * 300+100-(100*50/100)=350. maxVol must not be 0; onDraw keeps maxVolume at 2 or more.
	 */
	private int volumeToY(long volume, long maxVol) {
		return subChartTop + subHeight - 1 - (int) ((subHeight - 1) * volume / maxVol);
	}

	/**
	 * Shortens a digit string for a unit suffix. Under ten characters it inserts a point four
	 * digits from the end, otherwise eight, then keeps the first five characters and drops a
	 * trailing point. For example, "1234567" becomes "123.4567" then "123.4", "123456789" becomes
	 * "12345", and "1234567890" becomes "12.34". Callers pass only strings of seven or more
	 * characters, which keeps substring(0, 5) in range.
	 */
	private static String shortenNumber(String numStr) {
		String shortNum = "";
		numStr = numStr.trim();
		int len = numStr.length();
		if (len < 10) {
			StringBuffer str = new StringBuffer();
			str.append(numStr.substring(0, len - 4)).append(".").append(numStr.substring(len - 4, len));
			String tmp = str.toString();
			str = new StringBuffer();
			str.append(tmp.substring(0, 5));
			tmp = str.toString();
			if (tmp.charAt(4) == '.') {
				str = new StringBuffer();
				str.append(tmp.substring(0, 4));
				shortNum = str.toString();
			} else if (tmp.charAt(4) == '0') {
				str = new StringBuffer();
				str.append(tmp.substring(0, 4)).append("0");
				shortNum = str.toString();
			} else {
				shortNum = str.toString();
			}
		} else {
			StringBuffer str = new StringBuffer();
			str.append(numStr.substring(0, len - 8)).append(".").append(numStr.substring(len - 8, len));
			String tmp = str.toString();
			str = new StringBuffer();
			str.append(tmp.substring(0, 5));
			tmp = str.toString();
			if (tmp.charAt(4) == '.') {
				str = new StringBuffer();
				str.append(tmp.substring(0, 4));
				shortNum = str.toString();
			} else if (tmp.charAt(4) == '0') {
				str = new StringBuffer();
				str.append(tmp.substring(0, 4)).append("0");
				shortNum = str.toString();
			} else {
				shortNum = str.toString();
			}
		}
		return shortNum;
	}

	/**
	 * Prints the four price averages across the top of the main chart, a quarter of chartWidth
	 * apart, for the last row or for the selected row clamped to the last index. Each value
	 * follows its label by half a text size per label character.
	 */
	private void drawMaValues(Canvas canvas) {
		if (maValues == null) {
			return;
		}
		int index = maValues.length - 1;
		if (selectedIndex != -1 && selectedIndex != -100) {
			index = selectedIndex + this.startIndex;
			if (index > (maValues.length - 1)) {
				index = maValues.length - 1;
			}
		}
		StringBuffer label = new StringBuffer();
		int y = chartTop + 2;
		int x = chartLeft + 2;
		int offSet = this.chartWidth / 4;
		int len = 0;
		for (int i = 0; i < 4; i++) {
			label = new StringBuffer();
			label.append(maPeriods[i] + ":");
			CanvasHelper.mainPaint.setColor(0xffadadad);
			FormatUtil.drawColoredText(canvas, label.toString(), x + offSet * i, y, 0xffadadad, 20);
			len = (label.toString().length() * FormatUtil.textSize) / 2;
			FormatUtil.drawColoredText(canvas, FormatUtil.formatFixed(maValues[index][i], this.precision), offSet * i + x + len, y, maColors[i], 20);
		}
	}

	// align: 8 右对齐, 1 水平居中, 0x20 底部对齐, 2 垂直居中
	private static void drawAlignedText(Canvas canvas, String text, int x, int y, int align) {
		// Only bits 8, 1, 0x20 and 2 are tested, and all other bits are ignored. So the value 20
		// that drawInfoPanel passes draws left-aligned from the top, and 24 draws right-aligned
		// from the top. Width is measured with CanvasHelper, while drawing uses textPaint at
		// FormatUtil.textSize.
		int textWidth = CanvasHelper.getTextWidth(text);
		if ((align & 8) != 0) {
			x -= textWidth;
		} else if ((align & 1) != 0) {
			x -= textWidth / 2;
		}
		if ((align & 0x20) != 0) {
			y -= FormatUtil.textHeight;
		} else if ((align & 2) != 0) {
			y -= FormatUtil.textHeight / 2;
		}
		String str = text == null ? "--" : text;
		textPaint.setTextSize(FormatUtil.textSize);
		textPaint.setTextAlign(Paint.Align.LEFT);
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		// y is taken as the top of the text, so the baseline moves down by the font's ascent,
		// which Android reports as a negative number.
		float adjust = -fontMetrics.ascent;
		canvas.drawText(str, x, y + adjust, textPaint);
	}

	/**
	 * Colours column type of row y against the previous row's close through FormatUtil.diffColor.
	 * The first row has no previous close, so it is compared with its own open. drawInfoPanel
	 * calls it with columns 1 to 4.
	 */
	private int getBarColor(int y, int type) {
		int color = 0;
		if (y == 0) {
			color = FormatUtil.diffColor(klineData[y][type], klineData[y][1]);
		} else {
			color = FormatUtil.diffColor(klineData[y][type], klineData[y - 1][4]);
		}
		return color;
	}

	/**
	 * Draws the candles of the visible rows, the volume bars for chartType 0 and 7, the buy and
	 * sell markers for 13, and a triangle under each adjust date. The clip runs from chartTop to
	 * the view bottom, so only the top edge of the main chart bounds the drawing.
	 */
	private void drawKLines(Canvas canvas) {
		canvas.save();
		CanvasHelper.clipRect(getLeft(), getTop() + chartTop, getWidth(), getHeight(), canvas);
		// Clamps the window, so a startIndex near the end draws only the rows that exist.
		int end = (visibleCount + startIndex) > klineData.length ? klineData.length : (visibleCount + startIndex);

		int red = getResources().getColor(R.color.kline_red);
		int blue = getResources().getColor(R.color.kline_blue);

		int lineColor = 0;
		for (int i = startIndex; i < end; i++) {
			int x = chartLeft + (i - startIndex) * barWidth;
			// ---------------------------画日K线-----------------------
			if (klineData[i][1] < klineData[i][4]) { // 表示收盘价比开盘价高,即红线
				lineColor = red;
			} else if (klineData[i][1] == klineData[i][4]) { // 表示收盘价等于开盘价
				if (i == 0) {
					lineColor = red;
				} else {
					if (klineData[i][4] > klineData[i - 1][4]) {
						lineColor = red;
					} else if (klineData[i][4] < klineData[i - 1][4]) {
						lineColor = blue;
					}
				}
			} else { // 表示收盘价比开盘价低,即阴线
				lineColor = blue;
			}
			// ---------------------------画成交量-----------------------
			int volumeColor = 0;
			// Volume colour compares closes only, and the first row of all data is always blue.
			if (i > 0 && klineData[i][4] >= klineData[i - 1][4]) {
				volumeColor = red;
			} else {
				volumeColor = blue;
			}
			int closeY[] = new int[4]; // open,high,low,close
			for (int j = 0; j < closeY.length; j++) {
				// Each price is offset by minPrice before scaling, so the lowest visible low sits
				// on the bottom pixel of the main chart.
				closeY[j] = priceToY(klineData[i][j + 1] - minPrice, maxPrice - minPrice);
			}
			int volumeY = volumeToY(volumes[i], maxVolume);

			CanvasHelper.mainPaint.setColor(lineColor);
			CanvasHelper.linePaint.setColor(lineColor);
			// The wick is two segments, open to low and high to close, which together span low to
			// high whatever the candle's direction.
			if (klineData[i][1] != 0) {
				CanvasHelper.drawSlantLineDefault(getLeft() + x + barOffset, getTop() + closeY[0], getLeft() + x + barOffset, getTop() + closeY[2], canvas);
				CanvasHelper.drawSlantLineDefault(getLeft() + x + barOffset, getTop() + closeY[1], getLeft() + x + barOffset, getTop() + closeY[3], canvas);
			}
			// Rising candles are hollow and two pixels narrower; falling ones are filled and one
			// pixel narrower, from open down to close. An open of 0 marks the end of usable rows
			// and stops the whole loop, skipping later rows and their markers.
			if (lineColor == red) {
				if (klineData[i][1] == 0) {
					canvas.restore();
					return; // end of data
				}
				int barWidth2 = barWidth - 2;
				if (barWidth2 <= 0)
					barWidth2 = 1;
				CanvasHelper.drawStrokeRectColored(getLeft() + x, getTop() + closeY[3], barWidth2, closeY[0] - closeY[3], lineColor, canvas);
			} else {
				if (klineData[i][1] == 0) {
					canvas.restore();
					return; // end of data
				}
				CanvasHelper.fillRectColored(getLeft() + x, getTop() + closeY[0], barWidth - 1, closeY[3] - closeY[0] + 1, lineColor, canvas);
			}
			if (volumeColor == red) {

				if (klineData[i][1] == 0) {
					canvas.restore();
					return; // end of data
				}

				int barWidth2 = barWidth - 2;
				if (barWidth2 <= 0)
					barWidth2 = 1;
				// For chart types other than 0, 7 and 13, no volume bar is drawn here.
				if (chartType == 0 || chartType == 7) {
					// ----------------空心成交量-----------------------------
					CanvasHelper.drawStrokeRectColored(getLeft() + x, getTop() + volumeY, barWidth2, subChartTop + subHeight - 1 - volumeY, volumeColor, canvas);
				} else if (chartType == 13) {
					// continue skips the rest of this row, including its adjust triangle, when
					// signal data is missing or shorter than the rows.
					if (signalFlags == null || i >= signalFlags.length) {
						continue;
					}
					int prevFlag = -1;
					if (i > 0) {
						prevFlag = signalFlags[i - 1][0];
					}

					// A buy marker appears where flag 0 turns on after an off row, and a sell
					// marker where it turns off. The first row gets neither, because prevFlag
					// stays -1.
					if (signalFlags[i][0] == 1 && prevFlag == 0) {
						// --------买点标志-----
						CanvasHelper.drawBitmapAligned(GlobalState.buyPointBitmap, getLeft() + x + (barWidth2 >> 1), (getTop() + closeY[3]) + (closeY[0] - closeY[3]), 17, canvas);
					} else if (signalFlags[i][0] == 0 && prevFlag == 1) {
						// --------卖点标志-----
						CanvasHelper.drawBitmapAligned(GlobalState.sellPointBitmap, getLeft() + x + (barWidth2 >> 1), (getTop() + closeY[3]), 33, canvas);
					}
				}
			} else {
				if (klineData[i][1] == 0) {
					canvas.restore();
					return; // end of data
				}
				if (chartType == 0 || chartType == 7) {
					// ----------------实心成交量--------------------------------
					CanvasHelper.fillRectColored(getLeft() + x, getTop() + volumeY, barWidth - 1, subChartTop + subHeight - 1 - volumeY + 1, volumeColor, canvas);
				} else if (chartType == 13) {
					if (signalFlags == null || i >= signalFlags.length) {
						continue;
					}
					int prevFlag = -1;
					if (i > 0) {
						prevFlag = signalFlags[i - 1][0];
					}

					if (signalFlags[i][0] == 1 && prevFlag == 0) {
						// --------买点标志-----
						CanvasHelper.drawBitmapAligned(GlobalState.buyPointBitmap, getLeft() + x + (barWidth - 1 >> 1), (getTop() + closeY[0]) + (closeY[3] - closeY[0]) + 1, 17, canvas);
					} else if (signalFlags[i][0] == 0 && prevFlag == 1) {
						// --------卖点标志-----
						CanvasHelper.drawBitmapAligned(GlobalState.sellPointBitmap, getLeft() + x + (barWidth - 1 >> 1), (getTop() + closeY[0]), 33, canvas);
					}
				}
			}

			// The triangle sits on the top edge of the sub-chart and is barWidth+2 in size. In
			// mode 0 it points up; mode 1 and the other modes point left and right respectively.
			if (signFlags != null && i < signFlags.length && signFlags[i] == 1) {
				int signWidth = barWidth + 2;
				int signX = getLeft() + x + (signWidth >> 1);
				int signY = getTop() + subChartTop;
				if (rightsMode == 0) {
					// --------------除权标志-----
					CanvasHelper.mainPaint.setColor(0xff777777);
					CanvasHelper.fillTriangle(signX, signY - signWidth, signX - (signWidth >> 1), signY, signX + (signWidth >> 1), signY, canvas);
				} else if (rightsMode == 1) {
					// --------------向前复权标志-----
					CanvasHelper.mainPaint.setColor(0xffff00ff);
					CanvasHelper.fillTriangle(signX - (signWidth >> 1), signY - (signWidth >> 1), signX + (signWidth >> 1), signY - signWidth, signX + (signWidth >> 1), signY, canvas);
				} else {
					// --------------向后复权标志-----
					CanvasHelper.mainPaint.setColor(0xffff00ff);
					CanvasHelper.fillTriangle(signX + (signWidth >> 1), signY - (signWidth >> 1), signX - (signWidth >> 1), signY - signWidth, signX - (signWidth >> 1), signY, canvas);
				}
			}
		}
		canvas.restore();
	}

	/**
	 * Maps a price, already offset by minPrice, out of totalPrice onto the main chart, with 0 on
	 * its bottom pixel. For example, chartTop 0, mainHeight 201, totalPrice 400 and price 100 give
	 * 200 - 200*100/400 = 150. Results above the chart are clamped to chartTop+1. totalPrice must
	 * not be 0; onDraw keeps the range at 4 or more.
	 */
	private int priceToY(int price, int totalPrice) {
		int temp = chartTop + mainHeight - 1 - (mainHeight - 1) * price / totalPrice;
		// 不超出主图上边界
		if (temp < chartTop + 1)
			temp = chartTop + 1;
		return temp;
	}

	/**
	 * Draws each price average as a polyline over the main chart, skipping averages longer than
	 * the data. Each line starts at max(startIndex, period-1), so the zero rows before an average
	 * exists are not joined, and runs to the last data row, leaving off-screen parts to the clip.
	 */
	private void drawMaLines(Canvas canvas) {
		if (chartType == 13 || chartType == 7 || maValues == null)
			return;
		canvas.save();
		CanvasHelper.clipRect(getLeft(), getTop() + chartTop, getWidth(), mainHeight, canvas);
		for (int i = 0; i < maColors.length; i++) {
			if (klineData.length >= maPeriods[i]) {
				int color = maColors[i];
				CanvasHelper.linePaint.setColor(color);

				int preStart = Math.max(startIndex, maPeriods[i] - 1);
				int preX = getLeft() + chartLeft + (preStart - startIndex) * barWidth;
				preX = preX + barOffset;
				int preY = getTop() + priceToY(maValues[preStart][i] - minPrice, maxPrice - minPrice);

				for (int j = preStart; j < klineData.length; j++) {
					int x = getLeft() + chartLeft + (j - startIndex) * barWidth;
					x = x + barOffset;
					int y = getTop() + priceToY(maValues[j][i] - minPrice, maxPrice - minPrice);
					// A segment is drawn only into a positive value, but the point still advances,
					// so the next segment starts from here.
					if (maValues[j][i] > 0) {
						CanvasHelper.drawSlantLineDefault(preX, preY, x, y, canvas);
					}
					preX = x;
					preY = y;
				}

			}
		}
		canvas.restore();
	}

	/** 设置K线周期 */
	public final void setPeriod(int period) {
		this.period = period;
	}

	/**
	 * Returns the constant 200, the same value as defaultCount.
	 */
	public static int getDefaultCount() {
		return 200;
	}

	/**
	 * Draws the volume averages as polylines in the sub-chart, using volumeMa and the maxVolume
	 * from the same onDraw; the bars themselves come from drawKLines. volumeMa exists once
	 * setKlineData has parsed rows.
	 */
	private void drawVolumeBars(Canvas canvas) {

		canvas.save();
		CanvasHelper.clipRect(getLeft() + chartLeft, getTop() + subChartTop, chartWidth, subHeight, canvas);
		for (int i = 0; i < maColors.length; i++) {
			if (klineData.length >= maPeriods[i]) {
				int color = maColors[i];

				CanvasHelper.linePaint.setColor(color);
				int preStart = Math.max(startIndex, maPeriods[i] - 1);
				int preX = getLeft() + chartLeft + (preStart - startIndex) * barWidth;
				preX = preX + barOffset;
				int preY = getTop() + volumeToY(volumeMa[preStart][i], maxVolume);
				for (int j = preStart; j < klineData.length; j++) {
					int x = getLeft() + chartLeft + (j - startIndex) * barWidth;
					x = x + barOffset;
					int y = getTop() + volumeToY(volumeMa[j][i], maxVolume);
					if (volumeMa[j][i] > 0) {
						CanvasHelper.drawSlantLineDefault(preX, preY, x, y, canvas);
					}
					preX = x;
					preY = y;

				}
			}
		}
		canvas.restore();
	}

	/**
	 * Draws the DIFF and DEA lines and the MACD histogram in the sub-chart, then the axis labels
	 * and, when a column is picked, its DIFF and DEA values. The range covers the visible rows
	 * except the very last data row, and the histogram counts at half its value there.
	 */
	private void drawMacd(Canvas canvas) {
		canvas.save();
		CanvasHelper.clipRect(getLeft() + chartLeft, getTop() + subChartTop, chartWidth, subHeight, canvas);
		macdMax = 0;
		macdMin = 0;
		for (int i = startIndex; i < macdValues.length - 1; i++) {

			macdMax = Math.max(macdMax, macdValues[i][2]);
			macdMax = Math.max(macdMax, macdValues[i][3]);
			macdMax = Math.max(macdMax, macdValues[i][4] / 2);
			macdMin = Math.min(macdMin, macdValues[i][2]);
			macdMin = Math.min(macdMin, macdValues[i][3]);
			macdMin = Math.min(macdMin, macdValues[i][4] / 2);
		}

		// The span is |max| + |min| with both bounds starting at 0, so zero always lies in range.
		// If every value is 0, nothing is drawn, not even the labels.
		int diffMax = Math.abs(macdMax) + Math.abs(macdMin);
		if (diffMax == 0) {
			canvas.restore();
			return;
		}
		// topHeight is the zero line's distance below subChartTop. For example, subHeight 100, max
		// 30 and min -10 give diffMax 40 and topHeight 100 - 25 = 75, so a DIFF of 20 lands 75 -
		// 50 = 25 px below the top.
		int topHeight = 0;
		if (macdMin < 0) {
			topHeight = subHeight - ((subHeight * Math.abs(macdMin)) / diffMax);
		} else {
			topHeight = 0;
		}
		for (int i = startIndex; i < macdValues.length; i++) {
			int x = getLeft() + chartLeft + (i - startIndex) * barWidth + barOffset;
			int x2 = getLeft() + chartLeft + (i + 1 - startIndex) * barWidth + barOffset;
			if (i < macdValues.length - 1) {
				// 绘制DIFF
				CanvasHelper.linePaint.setColor(0xffffffff);
				CanvasHelper.drawSlantLineDefault(x, getTop() + subChartTop + topHeight - (subHeight * (macdValues[i][2])) / diffMax, x2, getTop() + subChartTop + topHeight - (subHeight * (macdValues[i + 1][2])) / diffMax, canvas);
				// 绘制DEA
				CanvasHelper.linePaint.setColor(0xffffff00);
				CanvasHelper.drawSlantLineDefault(x, getTop() + subChartTop + topHeight - (subHeight * (macdValues[i][3])) / diffMax, x2, getTop() + subChartTop + topHeight - (subHeight * (macdValues[i + 1][3])) / diffMax, canvas);
			}

			// 绘制MACD柱
			int topY = getTop() + subChartTop + topHeight;
			int bottomY = topY;
			// Both branches scale the same way and differ only in colour; a negative value puts
			// topY below the zero line.
			if (macdValues[i][4] > 0) {
				CanvasHelper.linePaint.setColor(0xffff5252);
				topY = topY - ((subHeight * (macdValues[i][4])) / diffMax);
			} else {
				CanvasHelper.linePaint.setColor(0xff52ffff);
				topY = topY - ((subHeight * (macdValues[i][4])) / diffMax);
			}
			CanvasHelper.drawSlantLineDefault(x, bottomY, x, topY, canvas);

		}
		canvas.restore();

		{
			// ----------------------绘制MACD相关参数----------------------------
			canvas.save();
			// Clears the label column left of the sub-chart before writing the max, min and
			// midpoint labels.
			CanvasHelper.clipRect(getLeft(), getTop() + subChartTop, getWidth() - chartWidth - 2, subHeight, canvas);
			CanvasHelper.fillRectColored(getLeft() + 1, getTop() + subChartTop, getWidth() - chartWidth - 1, subHeight, 0xff000000, canvas);
			CanvasHelper.mainPaint.setColor(0xffffff00);
			FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixedOrDash(macdMax, precision), getLeft() + chartLeft - 3, getTop() + subChartTop + 2, 24);
			FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixedOrDash(macdMin, precision), getLeft() + chartLeft - 3, getTop() + subChartTop + subHeight - 2, 40);

			FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixedOrDash((macdMax + macdMin) / 2, precision), getLeft() + chartLeft - 3, getTop() + subChartTop + subHeight / 2 - 2, 24);
			canvas.restore();

			// ---------------------------绘制MACD数值-----------------------
			if (selectedIndex != -1 && selectedIndex != -100) {
				int index = this.selectedIndex + this.startIndex;
				int y = getTop() + subChartTop + subHeight + 5;
				int preX = getLeft() + this.labelWidth;
				// 将前一笔遮掉
				CanvasHelper.fillRectColored(preX, y, getWidth(), GlobalState.valueRowHeight, 0xff000000, canvas);

				// --------------绘制DIFF--------------
				CanvasHelper.mainPaint.setColor(0xffffff00);
				FormatUtil.drawTextScaled(canvas, "DIFF: ", preX, y, 20);
				// The advance is measured on "DIFF:: " with an extra colon, leaving a little more
				// room than the drawn label needs.
				preX += CanvasHelper.getTextWidth("DIFF:: ");
				FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixedOrDash(macdValues[index][2], precision), preX, y, 20);
				preX += FormatUtil.textSize * 10;

				// --------------绘制DEA--------------
				FormatUtil.drawTextScaled(canvas, "DEA: ", preX, y, 20);
				preX += CanvasHelper.getTextWidth("DEA:: ");
				FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixedOrDash(macdValues[index][3], precision), preX, y, 20);
			}
		}
	}

	/**
	 * Draws K, D and J in the sub-chart on a fixed 0..1000 scale (the values carry one implied
	 * decimal), then fixed labels and the picked column's values. K and D are not clamped, while J
	 * is pinned to the top or bottom pixel when it leaves 0..1000.
	 */
	private void drawKdj(Canvas canvas) {
		{
			// ---------------------绘制KDJ------------------------
			canvas.save();
			CanvasHelper.clipRect(getLeft() + chartLeft, getTop() + subChartTop, chartWidth, subHeight, canvas);
			// Stops one row before the end, because each step joins row i to row i+1.
			for (int i = startIndex; i < kdjValues.length - 1; i++) {
				int x = getLeft() + chartLeft + (i - startIndex) * barWidth + barOffset;
				int x2 = getLeft() + chartLeft + (i + 1 - startIndex) * barWidth + barOffset;

				// 绘制K线
				CanvasHelper.drawSlantLineColored(x, getTop() + subChartTop + subHeight - (subHeight * (kdjValues[i][0])) / 1000, x2, getTop() + subChartTop + subHeight - (subHeight * (kdjValues[i + 1][0])) / 1000, 0xffffffff, canvas);
				// 绘制D线
				CanvasHelper.drawSlantLineColored(x, getTop() + subChartTop + subHeight - (subHeight * (kdjValues[i][1])) / 1000, x2, getTop() + subChartTop + subHeight - (subHeight * (kdjValues[i + 1][1])) / 1000, 0xffffff00, canvas);
				// 绘制J线
				int j1 = getTop() + subChartTop + subHeight - (subHeight * (kdjValues[i][2])) / 1000;
				if (kdjValues[i][2] > 1000) {
					j1 = getTop() + subChartTop + 1;
				} else if (kdjValues[i][2] < 0) {
					j1 = getTop() + subChartTop + subHeight - 1;
				}
				int j2 = getTop() + subChartTop + subHeight - (subHeight * (kdjValues[i + 1][2])) / 1000;
				if (kdjValues[i + 1][2] > 1000) {
					j2 = getTop() + subChartTop + 1;
				} else if (kdjValues[i + 1][2] < 0) {
					j2 = getTop() + subChartTop + subHeight - 1;
				}
				CanvasHelper.drawSlantLineColored(x, j1, x2, j2, 0xffff00ff, canvas);
			}
			canvas.restore();
		}
		{
			// ----------------------绘制KDJ相关参数----------------------------
			canvas.save();
			CanvasHelper.clipRect(getLeft(), getTop() + subChartTop, getWidth() - chartWidth - 2, subHeight, canvas);
			CanvasHelper.fillRectColored(getLeft() + 1, getTop() + subChartTop, getWidth() - chartWidth - 1, subHeight, 0xff000000, canvas);
			CanvasHelper.mainPaint.setColor(0xffffff52);
			FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixedOrDash(1000, 1), getLeft() + chartLeft - 3, getTop() + subChartTop + 2, 24);
			FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixed(0, 1), getLeft() + chartLeft - 3, getTop() + subChartTop + subHeight - 2, 40);

			FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixedOrDash(500, 1), getLeft() + chartLeft - 3, getTop() + subChartTop + subHeight / 2 - 2, 24);
			canvas.restore();
			// ---------------------------绘制KDJ数值-----------------------
			if (selectedIndex != -1 && selectedIndex != -100) {
				int index = selectedIndex + this.startIndex;
				int y = getTop() + subChartTop + subHeight + 5;
				int preX = getLeft() + this.labelWidth;
				// 将前一笔遮掉
				CanvasHelper.fillRectColored(preX, y, getWidth(), GlobalState.valueRowHeight, 0xff000000, canvas);

				// --------------绘制K--------------
				CanvasHelper.mainPaint.setColor(0xffcccc41);
				FormatUtil.drawTextScaled(canvas, "K: ", preX, y, 20);
				preX += CanvasHelper.getTextWidth("K:: ");
				FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixedOrDash(kdjValues[index][0], 1), preX, y, 20);
				preX += FormatUtil.textSize * 4;
				// --------------绘制D--------------
				FormatUtil.drawTextScaled(canvas, "D: ", preX, y, 20);
				preX += CanvasHelper.getTextWidth("D:: ");
				FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixedOrDash(kdjValues[index][1], 1), preX, y, 20);
				// --------------绘制J--------------
				preX += FormatUtil.textSize * 4;
				FormatUtil.drawTextScaled(canvas, "J: ", preX, y, 20);
				preX += CanvasHelper.getTextWidth("J: ");
				FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixedOrDash(kdjValues[index][2], 1), preX, y, 20);
			}
		}
	}

	/**
	 * 根据scrollAction缩放柱宽或调整数据开始位置
	 * 
	 * @param code 新加入的数据条数
	 */
	private void scrollOrZoom(int code) {
		// Re-anchors startIndex after new rows arrive or a zoom-out request ends; code is the
		// number of rows put in front of the held ones, or the packet size on a first load. When
		// earlier rows answer a pinch-out, the zoom step is applied now, and startIndex moves by
		// the change in visibleCount plus code. For example, chartWidth 600, barWidth 6 to 4
		// (visibleCount 100 to 150), start 0 and code 200 give 100 - 150 + 0 + 200 = 150.
		if (replacing && scrollAction == 0) {
			int lastVC2 = visibleCount;
			int lastStart2 = startIndex;
			selectedIndex = -1;
			if (barWidth > 3) {
				barWidth = barWidth - 2;
			}
			visibleCount = chartWidth / barWidth;
			barOffset = barWidth / 2 - 1;

			startIndex = lastVC2 - visibleCount + lastStart2 + code;
			if (startIndex < 0) {
				startIndex = 0;
			}
		} else if (scrollAction == 1) {
			int lastVC2 = visibleCount;
			int lastStart2 = startIndex;
			selectedIndex = -1;
			{
				if (barWidth > 6) {
					barWidth = barWidth - 2;
					if (barWidth < 6) {
						barWidth = 6;
					}
				}

			}
			visibleCount = chartWidth / barWidth;
			barOffset = barWidth / 2 - 1;

			startIndex = lastVC2 - visibleCount + lastStart2;
			if (startIndex < 0) {
				startIndex = 0;
			}
		} else if (replacing && scrollAction == -1) {
			startIndex = Math.max(0, code);
		} else if (!replacing) {
			updateBarSize();
			startIndex = Math.max(0, code - visibleCount);
		}
		// Reset in every case, so a zoomState left by a pinch-in also ends here.
		scrollAction = -1;
	}

	/**
	 * Draws three RSI lines on the fixed 0..1000 scale used by drawKdj, pinning only the third to
	 * the chart edges, then fixed labels and the picked column's values.
	 */
	private void drawRsi(Canvas canvas) {
		canvas.save();
		CanvasHelper.clipRect(getLeft() + chartLeft, getTop() + subChartTop, chartWidth, subHeight, canvas);
		// ---------------------绘制RSI------------------------
		for (int i = startIndex; i < rsiValues.length - 1; i++) {
			int x = getLeft() + chartLeft + (i - startIndex) * barWidth + barOffset;
			int x2 = getLeft() + chartLeft + (i + 1 - startIndex) * barWidth + barOffset;

			// 绘制RSI1
			CanvasHelper.drawSlantLineColored(x, getTop() + subChartTop + subHeight - (subHeight * (rsiValues[i][0])) / 1000, x2, getTop() + subChartTop + subHeight - (subHeight * (rsiValues[i + 1][0])) / 1000, 0xffffffff, canvas);
			// 绘制RSI2
			CanvasHelper.drawSlantLineColored(x, getTop() + subChartTop + subHeight - (subHeight * (rsiValues[i][1])) / 1000, x2, getTop() + subChartTop + subHeight - (subHeight * (rsiValues[i + 1][1])) / 1000, 0xffffff00, canvas);
			// 绘制RSI3
			int j1 = getTop() + subChartTop + subHeight - (subHeight * (rsiValues[i][2])) / 1000;
			if (rsiValues[i][2] > 1000) {
				j1 = getTop() + subChartTop + 1;
			} else if (rsiValues[i][2] < 0) {
				j1 = getTop() + subChartTop + subHeight - 1;
			}
			int j2 = getTop() + subChartTop + subHeight - (subHeight * (rsiValues[i + 1][2])) / 1000;
			if (rsiValues[i + 1][2] > 1000) {
				j2 = getTop() + subChartTop + 1;
			} else if (rsiValues[i + 1][2] < 0) {
				j2 = getTop() + subChartTop + subHeight - 1;
			}
			CanvasHelper.drawSlantLineColored(x, j1, x2, j2, 0xffff00ff, canvas);
		}
		canvas.restore();
		// ----------------------绘制RSI相关参数----------------------------
		canvas.save();
		CanvasHelper.clipRect(getLeft(), getTop() + subChartTop, getWidth() - chartWidth - 2, subHeight, canvas);
		CanvasHelper.fillRectColored(getLeft() + 1, getTop() + subChartTop, getWidth() - chartWidth - 1, subHeight, 0xff000000, canvas);
		CanvasHelper.mainPaint.setColor(0xffffff52);
		FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixedOrDash(1000, 1), getLeft() + chartLeft - 3, getTop() + subChartTop + 2, 24);
		FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixed(0, 1), getLeft() + chartLeft - 3, getTop() + subChartTop + subHeight - 2, 40);
		FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixedOrDash(500, 1), getLeft() + chartLeft - 3, getTop() + subChartTop + subHeight / 2 - 2, 24);

		canvas.restore();

		// ------------------------------绘制RSI数值-----------------------
		if (selectedIndex != -1 && selectedIndex != -100) {
			int index = selectedIndex + this.startIndex;
			int y = getTop() + subChartTop + subHeight + 5;
			int preX = getLeft() + this.labelWidth;
			// 将前一笔遮掉
			CanvasHelper.fillRectColored(preX, y, getWidth(), GlobalState.valueRowHeight, 0xff000000, canvas);

			// --------------绘制RSI1--------------
			CanvasHelper.mainPaint.setColor(0xffcccc41);
			FormatUtil.drawTextScaled(canvas, "RSI1: ", preX, y, 20);
			preX += CanvasHelper.getTextWidth("RSI1:: ");
			FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixedOrDash(rsiValues[index][0], 1), preX, y, 20);
			preX += FormatUtil.textSize * 3;
			// --------------绘制RSI2--------------
			FormatUtil.drawTextScaled(canvas, "RSI2: ", preX, y, 20);
			preX += CanvasHelper.getTextWidth("RSI2:: ");
			FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixedOrDash(rsiValues[index][1], 1), preX, y, 20);
			// --------------绘制RSI3--------------
			preX += FormatUtil.textSize * 3;
			FormatUtil.drawTextScaled(canvas, "RSI3: ", preX, y, 20);
			preX += CanvasHelper.getTextWidth("RSI3: ");
			FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixedOrDash(rsiValues[index][2], 1), preX, y, 20);
		}
	}

	/**
	 * dx 5 moves the window toward newer rows and dx 6 toward older ones, each by 15 / barWidth
	 * columns: 2 at width 6 and 1 at width 8 or 10. At startIndex 0, a move toward older rows
	 * instead sets busy and asks the hosting StockChartScreen for earlier data; the reply goes
	 * through the replacing branch of scrollOrZoom.
	 */
	private void scrollBy(int dx) {
		if (busy) {
			String msg = "isReadData = " + busy;
			TextBuffer.reset();
			return;
		}
		// Any scroll sets -100, which hides the crosshair and the value rows.
		this.selectedIndex = -100;
		if (dx == 5) {
			// Steps toward newer rows only while rows remain after the window.
			if (klineData != null && (this.startIndex + visibleCount) < klineData.length) {
				this.startIndex += 15 / this.barWidth;
			}
		} else if (dx == 6) {
			if (this.startIndex > 0) {
				this.startIndex -= 15 / this.barWidth;
				if (this.startIndex < 0) {
					this.startIndex = 0;
				}
			} else {
				// 已到最左端,请求更早的数据
				this.scrollAction = (byte) (-1);
				busy = true;
				if (getContext() instanceof StockChartScreen) {
					StockChartScreen customScreen = (StockChartScreen) (getContext());
					customScreen.refreshMinuteData();
				}
			}
		}
	}

	/**
	 * Draws three BIAS lines with the zero-based span used by drawMacd, then the labels and the
	 * picked column's values, all with one decimal.
	 */
	private void drawBias(Canvas canvas) {
		canvas.save();
		CanvasHelper.clipRect(getLeft() + chartLeft, getTop() + subChartTop, chartWidth, subHeight, canvas);
		biasMax = 0;
		biasMin = 0;
		for (int i = startIndex; i < biasValues.length - 1; i++) {

			biasMax = Math.max(biasMax, biasValues[i][0]);
			biasMax = Math.max(biasMax, biasValues[i][1]);
			biasMax = Math.max(biasMax, biasValues[i][2]);
			biasMin = Math.min(biasMin, biasValues[i][0]);
			biasMin = Math.min(biasMin, biasValues[i][1]);
			biasMin = Math.min(biasMin, biasValues[i][2]);
		}
		int diffMax = Math.abs(biasMax) + Math.abs(biasMin);
		if (diffMax == 0) {
			canvas.restore();
			return;
		}
		int topHeight = 0;
		if (biasMin < 0) {
			topHeight = subHeight - ((subHeight * Math.abs(biasMin)) / diffMax);
		} else {
			topHeight = 0;
		}
		for (int i = startIndex; i < biasValues.length - 1; i++) {
			int x = getLeft() + chartLeft + (i - startIndex) * barWidth + barOffset;
			int x2 = getLeft() + chartLeft + (i + 1 - startIndex) * barWidth + barOffset;
			// 绘制BIAS1
			CanvasHelper.drawSlantLineColored(x, getTop() + subChartTop + topHeight - (subHeight * (biasValues[i][0])) / diffMax, x2, getTop() + subChartTop + topHeight - (subHeight * (biasValues[i + 1][0])) / diffMax, 0xffffffff, canvas);
			// 绘制BIAS2
			CanvasHelper.drawSlantLineColored(x, getTop() + subChartTop + topHeight - (subHeight * (biasValues[i][1])) / diffMax, x2, getTop() + subChartTop + topHeight - (subHeight * (biasValues[i + 1][1])) / diffMax, 0xffffff00, canvas);
			// 绘制BIAS3
			CanvasHelper.drawSlantLineColored(x, getTop() + subChartTop + topHeight - (subHeight * (biasValues[i][2])) / diffMax, x2, getTop() + subChartTop + topHeight - (subHeight * (biasValues[i + 1][2])) / diffMax, 0xffff00ff, canvas);
		}
		canvas.restore();

		{
			// ----------------------绘制BIAS相关参数----------------------------
			canvas.save();
			CanvasHelper.clipRect(getLeft(), getTop() + subChartTop, getWidth() - chartWidth - 2, subHeight, canvas);
			CanvasHelper.fillRectColored(getLeft() + 1, getTop() + subChartTop, getWidth() - chartWidth - 1, subHeight, 0xff000000, canvas);
			CanvasHelper.mainPaint.setColor(0xffffff52);
			FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixedOrDash(biasMax, 1), getLeft() + chartLeft - 3, getTop() + subChartTop + 2, 24);
			FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixedOrDash(biasMin, 1), getLeft() + chartLeft - 3, getTop() + subChartTop + subHeight - 2, 40);
			FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixedOrDash((biasMax + biasMin) / 2, 1), getLeft() + chartLeft - 3, getTop() + subChartTop + subHeight / 2 - 2, 24);
			canvas.restore();

			// ---------------------------绘制BIAS数值-----------------------
			if (selectedIndex != -1 && selectedIndex != -100) {
				int index = selectedIndex + this.startIndex;
				int y = getTop() + subChartTop + subHeight + 5;
				int preX = getLeft() + this.labelWidth;
				// 将前一笔遮掉
				CanvasHelper.fillRectColored(preX, y, getWidth(), GlobalState.valueRowHeight, 0xff000000, canvas);

				// --------------绘制BIAS1--------------
				CanvasHelper.mainPaint.setColor(0xffcccc41);
				FormatUtil.drawTextScaled(canvas, "BIAS1: ", preX, y, 20);
				preX += CanvasHelper.getTextWidth("BIAS1:: ");
				FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixedOrDash(biasValues[index][0], 1), preX, y, 20);
				preX += FormatUtil.textSize * 2;

				// --------------绘制BIAS2--------------
				FormatUtil.drawTextScaled(canvas, "BIAS2: ", preX, y, 20);
				preX += CanvasHelper.getTextWidth("BIAS2:: ");
				FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixedOrDash(biasValues[index][1], 1), preX, y, 20);
				// --------------绘制BIAS3--------------
				preX += FormatUtil.textSize * 2;
				FormatUtil.drawTextScaled(canvas, "BIAS3: ", preX, y, 20);
				preX += CanvasHelper.getTextWidth("BIAS3:: ");
				FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixedOrDash(biasValues[index][2], 1), preX, y, 20);

			}
		}
	}

	/**
	 * Picks a column and scrolls by one row when it falls outside. endColumn is the last visible
	 * column, min(visibleCount, rows) - 1, so 300 rows and 100 columns give startColumn 200 and
	 * endColumn 99. A column past it moves startIndex one step toward newer rows, if any, and pins
	 * to endColumn. A negative column moves one step back if possible and pins to 0. -100 is
	 * stored unchanged, and without data nothing happens.
	 */
	private void selectIndex(int index) {
		if (klineData != null && klineData.length != 0) {
			int startColumn = Math.max(0, klineData.length - visibleCount);
			int endColumn = klineData.length - startColumn - 1;

			if (index != -100) {
				if (index > endColumn) {
					if ((startIndex + visibleCount) < klineData.length) {
						this.startIndex++;
						index = endColumn;
					} else {
						index = endColumn;
					}
				} else if (index < 0) {
					if (this.startIndex > 0)
						this.startIndex--;
					index = 0;
				}
			}

			selectedIndex = index;
		}
	}

	/**
	 * Draws one CCI line with the zero-based span used by drawMacd, then the labels and the picked
	 * value, all with one decimal.
	 */
	private void drawCci(Canvas canvas) {
		canvas.save();
		CanvasHelper.clipRect(getLeft() + chartLeft, getTop() + subChartTop, chartWidth, subHeight, canvas);
		cciMax = 0;
		cciMin = 0;
		for (int i = startIndex; i < cciValues.length - 1; i++) {
			cciMax = Math.max(cciMax, cciValues[i]);
			cciMin = Math.min(cciMin, cciValues[i]);
		}
		int diffMax = Math.abs(cciMax) + Math.abs(cciMin);
		if (diffMax == 0) {
			canvas.restore();
			return;
		}
		int topHeight = 0;
		if (cciMin < 0) {
			topHeight = subHeight - ((subHeight * Math.abs(cciMin)) / diffMax);
		} else {
			topHeight = 0;
		}
		// 绘制CCI
		for (int i = startIndex; i < cciValues.length - 1; i++) {
			int x = getLeft() + chartLeft + (i - startIndex) * barWidth + barOffset;
			int x2 = getLeft() + chartLeft + (i + 1 - startIndex) * barWidth + barOffset;
			CanvasHelper.drawSlantLineColored(x, getTop() + subChartTop + topHeight - (subHeight * (cciValues[i])) / diffMax, x2, getTop() + subChartTop + topHeight - (subHeight * (cciValues[i + 1])) / diffMax, 0xffffffff, canvas);
		}
		canvas.restore();

		// ----------------------绘制CCI相关参数----------------------------
		canvas.save();
		CanvasHelper.clipRect(getLeft(), getTop() + subChartTop, getWidth() - chartWidth - 2, subHeight, canvas);
		CanvasHelper.fillRectColored(getLeft() + 1, getTop() + subChartTop, getWidth() - chartWidth - 1, subHeight, 0xff000000, canvas);
		CanvasHelper.mainPaint.setColor(0xffffff52);
		FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixedOrDash(cciMax, 1), getLeft() + chartLeft - 3, getTop() + subChartTop + 2, 24);
		FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixedOrDash(cciMin, 1), getLeft() + chartLeft - 3, getTop() + subChartTop + subHeight - 2, 40);
		FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixedOrDash((cciMax + cciMin) / 2, 1), getLeft() + chartLeft - 3, getTop() + subChartTop + subHeight / 2 - 2, 24);
		canvas.restore();

		// ---------------------------绘制CCI数值-----------------------
		if (selectedIndex != -1 && selectedIndex != -100) {
			int index = selectedIndex + this.startIndex;
			int y = getTop() + subChartTop + subHeight + 5;
			int preX = getLeft() + this.labelWidth;
			// 将前一笔遮掉
			CanvasHelper.fillRectColored(preX, y, getWidth(), GlobalState.valueRowHeight, 0xff000000, canvas);

			CanvasHelper.mainPaint.setColor(0xffcccc41);
			FormatUtil.drawTextScaled(canvas, "CCI: ", preX, y, 20);
			preX += CanvasHelper.getTextWidth("CCI:: ");
			FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixedOrDash(cciValues[index], 1), preX, y, 20);
		}
	}

	/**
	 * Draws DDX as bars around a zero line in the sub-chart and prints one value under it. ddx0 is
	 * the zero line's depth below y_1: h 98, max 300 and min -100 give 98*300/400 = 73, and it is
	 * raised to at least 12 so the "0.00" label fits. Bar height is |value| * ddx0 / ddxMax, at
	 * least 1 px, pointing upward for values of 0 or more and downward otherwise.
	 */
	private void drawDdx(Canvas canvas) {
		if (ddxValues == null) {
			return;
		}
		ddxMin = 0;
		ddxMax = 0;
		// The scan starts at startIndex but runs to the end of the data, not just to the end of
		// the visible window.
		for (int i = startIndex; i < ddxValues[0].length; i++) {

			ddxMax = Math.max(ddxMax, ddxValues[0][i]);
			ddxMin = Math.min(ddxMin, ddxValues[0][i]);
		}
		int x = 0;
		int x_1 = getLeft() + chartLeft;
		int y_1 = getTop() + subChartTop + 2;
		int h = subHeight - 2;
		int maxNumericValue = (ddxMax + Math.abs(ddxMin)) == 0 ? 1 : (ddxMax + Math.abs(ddxMin));

		int ddx0 = h * ddxMax / maxNumericValue;
		if (ddx0 < 12) {
			ddx0 = 12; // 保证数字显示
		}

		canvas.save();
		CanvasHelper.clipRect(getLeft(), getTop() + subChartTop, getWidth() - chartWidth - 2, subHeight, canvas);
		// -- clear left bar --
		CanvasHelper.mainPaint.setColor(0xFF000000);
		CanvasHelper.fillRect(getLeft() + 1, getTop() + subChartTop, getWidth() - chartWidth - 1, subHeight, canvas);
		CanvasHelper.textPaint.setColor(0xffff0000);
		FormatUtil.drawAlignedText(canvas, "0.00", getLeft() + chartLeft - 3, y_1 + ddx0, 24);
		{
			canvas.restore();
			canvas.save();
			CanvasHelper.clipRect(getLeft() + chartLeft, getTop() + subChartTop, chartWidth, subHeight, canvas);
			CanvasHelper.mainPaint.setColor(0xFF000000);
			CanvasHelper.fillRect(getLeft() + chartLeft, getTop() + subChartTop, chartWidth, subHeight, canvas);
			if (ddxValues == null || ddxValues.length == 0) {
				canvas.restore();
				return;
			}
			int length = ddxValues[0].length;
			for (int i = startIndex; i < length; i++) {
				x = (i - startIndex) * this.barWidth;

				int ddxH = 0;
				if (this.ddxMax != 0) {
					ddxH = (Math.abs(ddxValues[0][i]) * ddx0) / ddxMax;
				}
				if (ddxH <= 0) {
					ddxH = 1;
				}
				if (ddxValues[0][i] >= 0) {
					CanvasHelper.mainPaint.setColor(0xffff0000);
					CanvasHelper.drawStrokeRectDefault(x_1 + x, (y_1 + ddx0) - ddxH, this.barWidth - 2, ddxH, canvas);
					CanvasHelper.fillRect(x + x_1, (y_1 + ddx0) - ddxH, this.barWidth - 2, ddxH, canvas);
				} else {
					CanvasHelper.mainPaint.setColor(0xff52ffff);
					CanvasHelper.drawStrokeRectDefault(x_1 + x, (y_1 + ddx0), this.barWidth - 2, ddxH, canvas);
					CanvasHelper.fillRect(x + x_1, (y_1 + ddx0), this.barWidth - 2, ddxH, canvas);
				}
			}
		}
		// A negative selection, including -100, shows the last row, and the try block swallows an
		// index beyond the DDX data.
		int index;
		if (selectedIndex < 0) {
			index = klineData.length - 1;
		} else {
			index = selectedIndex + this.startIndex;
		}
		canvas.restore();

		int y = getTop() + this.subChartTop + this.subHeight + 5;
		int preX = getLeft() + this.chartLeft + this.chartWidth / 2 - 10;
		FormatUtil.drawTextScaled(canvas, "DDX:", preX, y, 24);
		preX += FormatUtil.textSize * 3 + 7;
		try {
			FormatUtil.drawAlignedText(canvas, FormatUtil.formatDecimals(ddxValues[0][index], 3), preX, y, 24);
		} catch (Exception e) {
		}
	}

	/**
	 * Reloads the label arrays and the static title, and measures labelWidth as the width of the
	 * R.string.liu_shi_minute_xian text plus 10 px. It also creates the gesture detector that
	 * onTouchEvent feeds.
	 */
	private void initResources() {
		ctrlLabels = getResources().getStringArray(R.array.k_line_ctrl_labels);
		ctrlLabels2 = getResources().getStringArray(R.array.k_line_ctrl_labels2);
		chartTitle = getResources().getString(R.string.ri_k_xian);

		labelWidth = (int) CanvasHelper.measureTextWidth(FormatUtil.textHeight, getResources().getString(R.string.liu_shi_minute_xian)) + 10;

		gestureDetector = new GestureDetector(this);
	}

	/**
	 * Draws the DDY values the same way drawDdx draws DDX.
	 */
	private void drawDdy(Canvas canvas) {
		if (ddyValues == null) {
			return;
		}
		ddyMin = 0;
		ddyMax = 0;
		for (int i = startIndex; i < ddyValues[0].length; i++) {

			ddyMax = Math.max(ddyMax, ddyValues[0][i]);
			ddyMin = Math.min(ddyMin, ddyValues[0][i]);
		}

		int x = 0;
		int x_1 = getLeft() + chartLeft;
		int y_1 = getTop() + subChartTop + 2;
		int h = subHeight - 2;
		int maxNumericValue = (ddyMax + Math.abs(ddyMin)) == 0 ? 1 : (ddyMax + Math.abs(ddyMin));

		int ddy0 = h * ddyMax / maxNumericValue;
		if (ddy0 < 12) {
			ddy0 = 12; // 保证数字显示
		}

		canvas.save();
		CanvasHelper.clipRect(getLeft(), getTop() + subChartTop, getWidth() - chartWidth - 2, subHeight, canvas);
		CanvasHelper.mainPaint.setColor(0xFF000000);
		CanvasHelper.fillRect(getLeft() + 1, getTop() + subChartTop, getWidth() - chartWidth - 1, subHeight, canvas);
		CanvasHelper.textPaint.setColor(0xffff0000);
		FormatUtil.drawAlignedText(canvas, "0.00", getLeft() + chartLeft - 3, y_1 + ddy0, 24);
		canvas.restore();
		{
			canvas.save();
			CanvasHelper.clipRect(getLeft() + chartLeft, getTop() + subChartTop, chartWidth, subHeight, canvas);
			CanvasHelper.mainPaint.setColor(0xFF000000);
			CanvasHelper.fillRect(getLeft() + chartLeft, getTop() + subChartTop, chartWidth, subHeight, canvas);
			if (ddyValues == null || ddyValues.length == 0) {
				canvas.restore();
				return;
			}
			int length = ddyValues[0].length;
			for (int i = startIndex; i < length; i++) {
				x = (i - startIndex) * this.barWidth;

				int ddyH = 0;
				if (this.ddyMax != 0) {
					ddyH = (Math.abs(ddyValues[0][i]) * ddy0) / ddyMax;
				}
				if (ddyH <= 0) {
					ddyH = 1;
				}
				if (ddyValues[0][i] >= 0) {
					CanvasHelper.mainPaint.setColor(0xffff0000);
					CanvasHelper.drawStrokeRectDefault(x_1 + x, (y_1 + ddy0) - ddyH, this.barWidth - 2, ddyH, canvas);
					CanvasHelper.fillRect(x + x_1, (y_1 + ddy0) - ddyH, this.barWidth - 2, ddyH, canvas);
				} else {
					CanvasHelper.mainPaint.setColor(0xff52ffff);
					CanvasHelper.drawStrokeRectDefault(x_1 + x, (y_1 + ddy0), this.barWidth - 2, ddyH, canvas);
					CanvasHelper.fillRect(x + x_1, (y_1 + ddy0), this.barWidth - 2, ddyH, canvas);
				}
			}
		}
		canvas.restore();
		int index;
		if (selectedIndex < 0) {
			index = klineData.length - 1;
		} else {
			index = selectedIndex + this.startIndex;
		}

		int y = getTop() + this.subChartTop + this.subHeight + 5;
		int preX = getLeft() + this.chartLeft + this.chartWidth / 2 - 10;
		FormatUtil.drawTextScaled(canvas, "DDY:", preX, y, 24);
		preX += FormatUtil.textSize * 3 + 7;
		try {
			FormatUtil.drawAlignedText(canvas, FormatUtil.formatDecimals(ddyValues[0][index], 3), preX, y, 24);
		} catch (Exception e) {
		}
	}

	/**
	 * Draws DDZ as a line around a zero line. Values above zero scale into ddz0 pixels by ddzMax,
	 * and values below zero scale into the remaining ddz00 pixels by |ddzMin|, so each side has
	 * its own scale.
	 */
	private void drawDdz(Canvas canvas) {
		if (ddzValues == null || ddzValues.length == 0) {
			return;
		}
		ddzMin = 0;
		ddzMax = 0;
		for (int i = startIndex; i < ddzValues[0].length; i++) {
			ddzMax = Math.max(ddzMax, ddzValues[0][i]);
			ddzMin = Math.min(ddzMin, ddzValues[0][i]);
		}

		// A negative max is raised to 0 so the zero line stays inside the chart, and if both
		// bounds are 0, max becomes 1 to avoid dividing by zero.
		ddzMax = ddzMax < 0 ? 0 : ddzMax;

		canvas.save();
		int x_1 = getLeft() + chartLeft;
		int y_1 = getTop() + subChartTop + 2;
		int h = subHeight - 2;
		if (ddzMax == 0 && ddzMin == 0) {
			ddzMax = 1;
		}
		// 零轴以上与以下的高度
		int ddz0 = h * ddzMax / (ddzMax + Math.abs(ddzMin));
		// For example, h 98, max 300 and min -100 give ddz0 = 98*300/400 = 73 px above the zero
		// line and ddz00 = 25 px below it.
		int ddz00 = h - ddz0;
		int y00 = y_1 + ddz0;
		// Keeps the "0.00" label at least one text height above the sub-chart bottom.
		if (y00 > subChartTop + subHeight - FormatUtil.textHeight) {
			y00 = subChartTop + subHeight - FormatUtil.textHeight;
		}
		CanvasHelper.clipRect(getLeft(), getTop() + subChartTop, getWidth() - chartWidth - 2, subHeight, canvas);
		// -- clear left bar --
		CanvasHelper.mainPaint.setColor(0xFF000000);
		CanvasHelper.fillRect(getLeft() + 1, getTop() + subChartTop, getWidth() - chartWidth - 1, subHeight, canvas);
		CanvasHelper.textPaint.setColor(0xffff0000);
		FormatUtil.drawAlignedText(canvas, "0.00", getLeft() + chartLeft - 3, y00, 24);
		canvas.restore();
		canvas.save();
		CanvasHelper.clipRect(getLeft() + chartLeft, getTop() + subChartTop, chartWidth, subHeight, canvas);
		CanvasHelper.mainPaint.setColor(0xFF000000);
		CanvasHelper.fillRect(getLeft() + chartLeft, getTop() + subChartTop, chartWidth, subHeight, canvas);

		CanvasHelper.linePaint.setColor(0xffc00000);
		CanvasHelper.drawSlantLineDefault(x_1, y_1 + ddz0, chartWidth + x_1, y_1 + ddz0, canvas);

		for (int i = startIndex; i < ddzValues[0].length - 1; i++) {
			int x1 = x_1 + (i - startIndex) * barWidth;
			int y1 = 0;
			if (ddzValues[0][i] > 0) {
				try {
					y1 = ddz0 - ddzValues[0][i] * ddz0 / ddzMax;
				} catch (Exception e) {
				}
			} else {
				// When ddzMin is 0, the division throws for a zero value, and the catch puts the
				// point on the zero line.
				try {
					y1 = Math.abs(ddzValues[0][i]) * ddz00 / Math.abs(ddzMin) + ddz0;
				} catch (Exception e) {
					y1 = ddz0;
				}
			}

			y1 += y_1;
			int x2 = x_1 + (i + 1 - startIndex) * barWidth;
			int y2 = 0;
			if (ddzValues[0][i + 1] > 0) {
				try {
					y2 = ddz0 - ddzValues[0][i + 1] * ddz0 / ddzMax;
				} catch (Exception e) {
				}
			} else {
				try {
					y2 = Math.abs(ddzValues[0][i + 1]) * ddz00 / Math.abs(ddzMin) + ddz0;
				} catch (Exception e) {
					y2 = ddz0;
				}
			}

			y2 += y_1;
			CanvasHelper.linePaint.setColor(0xffffffff);
			CanvasHelper.drawSlantLineDefault(x1, y1, x2, y2, canvas);

		}
		canvas.restore();
		int index;
		if (selectedIndex < 0) {
			index = klineData.length - 1;
		} else {
			index = selectedIndex + this.startIndex;
		}
		int y = getTop() + this.subChartTop + this.subHeight + 2;
		int preX = getLeft() + this.chartLeft + this.chartWidth / 2 - 10;
		FormatUtil.drawTextScaled(canvas, "DDZ: ", preX, y, 24);
		preX += FormatUtil.textSize * 3 + 7;
		try {
			FormatUtil.drawAlignedText(canvas, FormatUtil.formatDecimals(ddzValues[0][index], 3), preX, y, 24);
		} catch (Exception e) {
		}

	}

	/**
	 * DMA is the 10-row mean close minus the 50-row mean close, from row 50 on, and AMA is the
	 * 10-row mean of DMA, from row 60 on. Earlier rows hold 0, and drawDma starts its lines at
	 * those rows. Each mean is truncated by integer division.
	 */
	private void computeDma() {
		int dma1 = 0; // 收盘价10日均值
		int dma2 = 0; // 收盘价50日均值
		int dma = 0;
		int ama = 0; // DMA的10日均值
		dmaValues = new int[klineData.length][2];
		for (int i = 0; i < klineData.length; i++) {

			if (i < 50) {
				dma1 = 0;
			} else {
				dma1 = 0;
				for (int j = (i - 10 + 1); j <= i; j++) {
					dma1 += klineData[j][4];
				}
				dma1 /= 10;
			}
			if (i < 50) {
				dma2 = 0;
			} else {
				dma2 = 0;
				for (int j = (i - 50 + 1); j <= i; j++) {
					dma2 += klineData[j][4];
				}
				dma2 /= 50;
			}

			dma = dma1 - dma2;
			dmaValues[i][0] = dma;
			if (i < 60) {
				ama = 0;
			} else {
				ama = 0;
				for (int j = (i - 10 + 1); j <= i; j++) {
					ama += dmaValues[j][0];
				}
				ama /= 10;
			}
			dmaValues[i][1] = ama;

		}

	}

	/**
	 * Draws SUPL over the visible rows as a line plus a change bar per column, with axis labels
	 * and one value under the chart. The bounds start at 0, get 5000 added, then widen by the
	 * largest visible step, and maScale gives pixels per 10000 units. For example, subHeight 102
	 * and a range of 400 give 100*10000/400 = 2500, so a point 100 units above suplMinBase - 5000
	 * sits 25 px above base_y.
	 */
	private void drawSupl(Canvas canvas) {
		if (suplValues == null) {
			return;
		}

		int num = 0;
		if ((this.visibleCount + this.startIndex) > this.suplValues.length) {
			num = this.suplValues.length;
		} else {
			num = this.visibleCount + this.startIndex;
		}
		suplMinBase = 0;
		suplMaxBase = 0;
		suplMaxGap = 0;

		// Also refreshes suplDiffs for each visible row from startIndex on; the largest step
		// counts only rows before the last visible one.
		for (int i = startIndex; i < num; i++) {

			suplMaxBase = Math.max(suplMaxBase, suplValues[i]);
			suplMinBase = Math.min(suplMinBase, suplValues[i]);
			if (i > 0) {
				suplDiffs[i - 1] = Math.abs(suplValues[i] - suplValues[i - 1]);
				if (i >= this.startIndex && i < num - 1) {
					suplMaxGap = Math.max(suplDiffs[i - 1], suplMaxGap);
				}

			} else {
				suplDiffs[0] = 0;
				suplMaxGap = 0;
			}
		}
		suplMinBase = suplMinBase + 5000;
		suplMaxBase = suplMaxBase + 5000;
		suplMinBase = suplMinBase - suplMaxGap;
		suplMaxBase = suplMaxBase + suplMaxGap;

		int diff = suplMaxBase - suplMinBase == 0 ? 1 : suplMaxBase - suplMinBase;
		maScale = ((subHeight - 2) * 10000 / diff);

		int x = getLeft() + chartLeft + 2;
		int y = getTop() + subChartTop + 2;
		int h = subHeight - 2;
		canvas.save();
		CanvasHelper.clipRect(getLeft(), getTop() + subChartTop, getWidth() - chartWidth - 2, subHeight, canvas);
		// -- clear left bar --
		CanvasHelper.fillRectColored(getLeft() + 1, getTop() + subChartTop, getWidth() - chartWidth - 1, subHeight, 0xff000000, canvas);
		CanvasHelper.textPaint.setColor(0xffff0000);
		FormatUtil.drawAlignedText(canvas, "" + FormatUtil.formatDecimals(suplMaxBase, 2), getLeft() + chartLeft - 3, y, 24);
		FormatUtil.drawAlignedText(canvas, "" + FormatUtil.formatDecimals((suplMaxBase + suplMinBase) / 2, 2), getLeft() + chartLeft - 3, (h / 2 + y), 10);
		FormatUtil.drawAlignedText(canvas, "" + FormatUtil.formatDecimals(suplMinBase, 2), getLeft() + chartLeft - 3, (y + h), 40);

		canvas.restore();
		{
			canvas.save();
			int base_y = 0;
			// With no data, both bounds equal 5000. Setting the min to 0 here affects only the
			// drawing below, not the labels already drawn.
			if (suplMaxBase == 5000 && suplMinBase == 5000) {
				suplMinBase = 0;
			}
			base_y = getTop() + subChartTop + h;
			CanvasHelper.clipRect(getLeft(), getTop() + subChartTop, getWidth(), subHeight, canvas);
			for (int i = startIndex; i < num; i++) {
				int x0 = x + (i - startIndex) * barWidth;
				int x1 = x + (i - startIndex + 1) * barWidth;
				if (i < (num - 1)) {
					CanvasHelper.drawSlantLineColored(x0, base_y - (((suplValues[i] - suplMinBase + 5000) * this.maScale) / 10000), x1, base_y - (((suplValues[i + 1] - suplMinBase + 5000) * this.maScale) / 10000), 0xfff59300, canvas);
				}

				// Change from the previous value; the first row, and data with a single value,
				// draw a flat bar.
				int tmp = 0;
				if (i == 0) {
					tmp = 0;
				} else if (suplCount > 1) {
					tmp = suplValues[i] - suplValues[i - 1];
				} else {
					tmp = 0;
				}
				int absTmp = Math.abs(tmp);
				// 柱宽随涨跌幅度变化
				int width = 0;
				// Bar width grows with the size of the change, in steps at 50, 100 and 200, from
				// barOffset/2 up to 2*barOffset, and is at least 1 px. For example, barOffset 2
				// and a change of 120 give width 3.
				int _wi = barOffset;
				if (absTmp >= 0 && absTmp < 50) {
					width = _wi / 2;
				}
				if (absTmp >= 50 && absTmp < 100) {
					width = _wi;
				}
				if (absTmp >= 100 && absTmp < 200) {
					width = (_wi * 3) / 2;
				}
				if (absTmp >= 200) {
					width = _wi * 2;
				}
				if (width <= 0) {
					width = 1;
				}

				// A rise draws a red bar from current-plus-change down to the current value. A
				// fall or no change draws a cyan bar from the current value down by the same
				// height.
				int yy0 = base_y - ((((suplValues[i] + tmp) - suplMinBase + 5000) * this.maScale) / 10000);
				int yy1 = base_y - (((suplValues[i] - suplMinBase + 5000) * this.maScale) / 10000);
				int bTmp = Math.abs(yy1 - yy0);
				if (bTmp == 0) {
					bTmp = 1;
				}
				if (tmp <= 0) {
					if (width > 1) {
						CanvasHelper.fillRectColored(x0 - width / 2, yy1, width, bTmp, 0xff00ffff, canvas);
					} else {
						CanvasHelper.drawSlantLineColored(x0, yy1, x0, yy0, 0xff00ffff, canvas);
					}
				} else {
					if (width > 1) {
						CanvasHelper.fillRectColored(x0 - width / 2, yy0, width, bTmp, 0xffff0000, canvas);
					} else {
						CanvasHelper.drawSlantLineColored(x0, yy0, x0, yy1, 0xffff0000, canvas);
					}
				}
			}
			canvas.restore();
		}

		int index;
		if (selectedIndex < 0) {
			index = klineData.length - 1;
		} else {
			index = selectedIndex + this.startIndex;
		}
		y = getTop() + this.subChartTop + this.subHeight + 5;
		int preX = getLeft() + this.chartLeft + this.chartWidth / 2 - 10;

		CanvasHelper.mainPaint.setColor(0xff000000);
		FormatUtil.drawTextScaled(canvas, "SUPL: ", preX, y, 24);
		preX += CanvasHelper.getTextWidth("SUPL: ");
		try {
			CanvasHelper.textPaint.setColor(0xffffffff);
			// Shown with 5000 added and two decimals; an index past the data is swallowed.
			FormatUtil.drawAlignedText(canvas, FormatUtil.formatDecimals(suplValues[index] + 5000, 2), preX, y, 24);
		} catch (Exception e) {
		}
	}

	/**
	 * WR over 14 and 28 rows is (highest high - close) * 10000 / (highest high - lowest low),
	 * shown with two decimals; rows before 14 and 28 stay 0. A window whose high equals its low
	 * is divided by 1 instead.
	 */
	private void computeWilliamsR() {
		wrValues = new int[klineData.length][2];
		for (int i = 0; i < klineData.length; i++) {

			if (i >= 14) {
				int max = 0;
				int min = 100000;
				for (int j = (i - 14 + 1); j <= i; j++) {
					if (max < klineData[j][2]) {
						max = klineData[j][2];
					}
					if (min > klineData[j][3]) {
						min = klineData[j][3];
					}
				}
				// For example, a highest high of 120, a lowest low of 100 and a close of 105 give
				// (120 - 105) * 10000 / 20 = 7500, shown as 75.00.
				wrValues[i][0] = (max - klineData[i][4]) * 10000 / Math.max(1, max - min);
			} else {
				wrValues[i][0] = 0;
			}
			if (i >= 28) {
				int max = 0;
				int min = 100000;
				for (int j = (i - 28 + 1); j <= i; j++) {
					if (max < klineData[j][2]) {
						max = klineData[j][2];
					}
					if (min > klineData[j][3]) {
						min = klineData[j][3];
					}
				}
				wrValues[i][1] = (max - klineData[i][4]) * 10000 / Math.max(1, max - min);
			} else {
				wrValues[i][1] = 0;
			}
		}
	}

	/**
	 * The EMAs use integer fractions: EMA12 keeps 11/13 of the previous value plus 2/13 of the
	 * close, EMA26 keeps 25/27 plus 2/27, DEA keeps 8/10 of the previous value plus 2/10 of DIFF,
	 * and the histogram is 2*(DIFF - DEA). Each term is truncated separately. At least one row is
	 * needed, because row 0 is seeded from the first close.
	 */
	private void computeMacd() {
		// --------计算MACD相应数据----------------
		macdValues = new int[klineData.length][5]; // ema12,ema26,dif,dea,macd
		// Seeding both EMAs with the first close makes DIFF, DEA and the histogram 0 on row 0.
		macdValues[0][0] = klineData[0][4];
		macdValues[0][1] = klineData[0][4];
		macdValues[0][2] = macdValues[0][0] - macdValues[0][1];
		macdValues[0][3] = macdValues[0][2];
		macdValues[0][4] = macdValues[0][2] - macdValues[0][3];
		for (int i = 1; i < klineData.length; i++) {
			// For example, a previous EMA12 of 1000 and a close of 1130 give 1000*11/13 = 846 plus
			// 1130*2/13 = 173, which is 1019.
			int ema12 = (macdValues[i - 1][0] * 11 / 13) + (klineData[i][4] * 2 / 13);
			int ema26 = (macdValues[i - 1][1] * 25 / 27) + (klineData[i][4] * 2 / 27);
			int dif = ema12 - ema26;
			int dea = (macdValues[i - 1][3] * 8 / 10) + (dif * 2 / 10);
			macdValues[i][0] = ema12;
			macdValues[i][1] = ema26;
			macdValues[i][2] = dif;
			macdValues[i][3] = dea;
			macdValues[i][4] = (dif - dea) * 2;
		}
	}

	/**
	 * Draws the three BOLL bands over the candles from row 26 or startIndex, whichever is later.
	 * The bands are in tenths, so minPrice and maxPrice are multiplied by 10 before priceToY
	 * scales them. With a column picked, it blanks the value row and writes MID, UPP and LOW with
	 * three decimals in the band colours.
	 */
	private void drawBoll(Canvas canvas) {
		if (bollValues == null) {
			return;
		}
		canvas.save();

		int colors[] = { 0xffffffff, 0xffffff00, 0xffff00ff }; // MID UP DOWN

		CanvasHelper.clipRect(getLeft() + chartLeft, getTop() + chartTop, chartWidth, mainHeight, canvas);
		for (int i = 0; i < colors.length; i++) {
			if (klineData.length >= 26) {
				int color = colors[i];

				CanvasHelper.linePaint.setColor(color);

				int preStart = Math.max(startIndex, 26);
				if ((preStart >= bollValues.length) || preStart < 0) {
					continue;
				}
				int preX = getLeft() + chartLeft + (preStart - startIndex) * barWidth;
				preX += barOffset;
				int preY = getTop() + priceToY(bollValues[preStart][i] - minPrice * 10, maxPrice * 10 - minPrice * 10);

				for (int k = preStart; k < bollValues.length; k++) {
					int x = getLeft() + chartLeft + (k - startIndex) * barWidth;
					x += barOffset;
					int y = getTop() + priceToY(bollValues[k][i] - minPrice * 10, maxPrice * 10 - minPrice * 10);
					if (bollValues[k][i] > 0) {
						CanvasHelper.drawSlantLineDefault(preX, preY, x, y, canvas);
					}
					preX = x;
					preY = y;

				}
			}
		}
		canvas.restore();

		if (selectedIndex == -1 || selectedIndex == -100) {
			return;
		}

		int preX = getLeft() + labelWidth;
		int preY = getTop() + subChartTop + subHeight + 5;
		// 将前一笔遮掉
		CanvasHelper.mainPaint.setColor(0xff000000);
		CanvasHelper.fillRect(preX, preY, getWidth(), getHeight() - (subChartTop + subHeight), canvas);

		// ---------------------------绘制 BOLL 值-----------------------
		int pos = 0;
		int x = preX;
		String[] labels = { "MID: ", "UPP: ", "LOW: " };
		for (int i = 0; i < 3; i++) {
			CanvasHelper.textPaint.setColor(colors[i]);
			FormatUtil.drawTextCentered(canvas, labels[i], x, preY + (GlobalState.valueRowHeight - FormatUtil.textHeight >> 1), 20);
			pos = CanvasHelper.getTextWidth(labels[i]);
			x += pos + 2;
			FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixedOrDash(bollValues[selectedIndex + startIndex][i], 3), x, preY + (GlobalState.valueRowHeight - FormatUtil.textHeight >> 1), 20);
			x += FormatUtil.textSize * 4;
		}

	}

	/**
	 * Draws the two WR lines scaled between their own visible min and max, then the labels and the
	 * picked values with two decimals. The range scan and the lines skip the last data row, and
	 * when min equals max nothing is drawn.
	 */
	private void drawWr(Canvas canvas) {

		canvas.save();

		CanvasHelper.clipRect(getLeft() + chartLeft, getTop() + subChartTop, chartWidth, subHeight, canvas);
		int max = 0;
		int min = Integer.MAX_VALUE;
		for (int i = startIndex; i < wrValues.length - 1; i++) {
			if (max < wrValues[i][0]) {
				max = wrValues[i][0];
			}
			if (max < wrValues[i][1]) {
				max = wrValues[i][1];
			}
			if (min > wrValues[i][0]) {
				min = wrValues[i][0];
			}
			if (min > wrValues[i][1]) {
				min = wrValues[i][1];
			}
		}

		int diffMax = max - min;

		if (diffMax == 0) {
			canvas.restore();
			return;
		}

		for (int i = startIndex; i < wrValues.length - 1; i++) {
			int x = getLeft() + chartLeft + (i - startIndex) * barWidth + barOffset;
			int x2 = getLeft() + chartLeft + (i + 1 - startIndex) * barWidth + barOffset;
			// 绘制WR1
			CanvasHelper.linePaint.setColor(0xffffffff);
			CanvasHelper.drawSlantLineDefault(x, getTop() + subChartTop + subHeight - (subHeight * (wrValues[i][0] - min)) / diffMax, x2, getTop() + subChartTop + subHeight - (subHeight * (wrValues[i + 1][0] - min)) / diffMax, canvas);
			// 绘制WR2
			CanvasHelper.linePaint.setColor(0xffffff00);
			CanvasHelper.drawSlantLineDefault(x, getTop() + subChartTop + subHeight - (subHeight * (wrValues[i][1] - min)) / diffMax, x2, getTop() + subChartTop + subHeight - (subHeight * (wrValues[i + 1][1] - min)) / diffMax, canvas);
		}
		canvas.restore();

		{

			// ----------------------绘制WR相关参数----------------------------
			canvas.save();
			CanvasHelper.clipRect(getLeft(), getTop() + subChartTop, getWidth() - chartWidth - 2, subHeight, canvas);
			CanvasHelper.mainPaint.setColor(0xFF000000);
			CanvasHelper.fillRect(getLeft() + 1, getTop() + subChartTop, getWidth() - chartWidth - 1, subHeight, canvas);
			CanvasHelper.textPaint.setARGB(255, 255, 255, 82);
			FormatUtil.drawTextCentered(canvas, FormatUtil.formatFixedOrDash(max, 2), getLeft() + chartLeft - 3, getTop() + subChartTop + 2, 24);
			FormatUtil.drawTextCentered(canvas, FormatUtil.formatFixed(min, 2), getLeft() + chartLeft - 3, getTop() + subChartTop + subHeight - 2, 40);
			FormatUtil.drawTextCentered(canvas, FormatUtil.formatFixedOrDash((min + max) / 2, 2), getLeft() + chartLeft - 3, getTop() + subChartTop + subHeight / 2 - 2, 10);
			canvas.restore();
		}
		// ---------------------------绘制WR数值-----------------------
		if (selectedIndex != -1 && selectedIndex != -100) {
			int index = selectedIndex + this.startIndex;
			int y = getTop() + subChartTop + subHeight + 5;
			int preX = getLeft() + this.labelWidth;
			// 将前一笔遮掉
			CanvasHelper.mainPaint.setColor(0xFF000000);
			CanvasHelper.fillRect(preX, y, getWidth(), GlobalState.valueRowHeight, canvas);

			// --------------绘制WR1--------------
			FormatUtil.drawTextScaled(canvas, "WR1: ", preX, GlobalState.valueRowHeight / 2 + y, 6);
			preX += CanvasHelper.getTextWidth("WR1: ");
			FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixedOrDash(wrValues[index][0], 2), preX, GlobalState.valueRowHeight / 2 + y, 6);
			// --------------绘制WR2--------------
			preX += FormatUtil.textSize * 7;
			CanvasHelper.textPaint.setARGB(255, 204, 204, 65);
			FormatUtil.drawTextCentered(canvas, "WR2: ", preX, GlobalState.valueRowHeight / 2 + y, 6);
			preX += CanvasHelper.getTextWidth("WR2: ");
			FormatUtil.drawTextCentered(canvas, FormatUtil.formatFixedOrDash(wrValues[index][1], 2), preX, y + GlobalState.valueRowHeight / 2, 6);
		}
	}

	/**
	 * Draws DMA (labelled DDD) and AMA scaled between their visible min and max. The lines start
	 * only where values exist, at row 50 for DMA and row 60 for AMA. The range scan includes the
	 * zero rows before them, so 0 lies inside the range whenever those rows are visible.
	 */
	private void drawDma(Canvas canvas) {
		canvas.save();

		CanvasHelper.clipRect(getLeft() + chartLeft, getTop() + subChartTop, chartWidth, subHeight, canvas);
		int max = 0;
		int min = Integer.MAX_VALUE;
		for (int i = startIndex; i < dmaValues.length - 1; i++) {
			if (max < dmaValues[i][0]) {
				max = dmaValues[i][0];
			}
			if (max < dmaValues[i][1]) {
				max = dmaValues[i][1];
			}
			if (min > dmaValues[i][0]) {
				min = dmaValues[i][0];
			}
			if (min > dmaValues[i][1]) {
				min = dmaValues[i][1];
			}
		}

		int diffMax = max - min;

		if (diffMax == 0) {
			canvas.restore();
			return;
		}

		for (int i = startIndex; i < dmaValues.length - 1; i++) {
			int x = getLeft() + chartLeft + (i - startIndex) * barWidth + barOffset;
			int x2 = getLeft() + chartLeft + (i + 1 - startIndex) * barWidth + barOffset;
			// 绘制DDD
			if (i >= 50) {
				CanvasHelper.linePaint.setColor(0xffffffff);
				CanvasHelper.drawSlantLineDefault(x, getTop() + subChartTop + subHeight - (subHeight * (dmaValues[i][0] - min)) / diffMax, x2, getTop() + subChartTop + subHeight - (subHeight * (dmaValues[i + 1][0] - min)) / diffMax, canvas);
				// 绘制AMA
				if (i >= 60) {
					CanvasHelper.linePaint.setColor(0xffffff00);
					CanvasHelper.drawSlantLineDefault(x, getTop() + subChartTop + subHeight - (subHeight * (dmaValues[i][1] - min)) / diffMax, x2, getTop() + subChartTop + subHeight - (subHeight * (dmaValues[i + 1][1] - min)) / diffMax, canvas);
				}
			}
		}
		canvas.restore();

		{

			// ----------------------绘制DMA相关参数----------------------------
			canvas.save();
			CanvasHelper.clipRect(getLeft(), getTop() + subChartTop, getWidth() - chartWidth - 2, subHeight, canvas);
			CanvasHelper.mainPaint.setColor(0xFF000000);
			CanvasHelper.fillRect(getLeft() + 1, getTop() + subChartTop, getWidth() - chartWidth - 1, subHeight, canvas);
			CanvasHelper.textPaint.setARGB(255, 255, 255, 82);
			FormatUtil.drawTextCentered(canvas, FormatUtil.formatFixedOrDash(max, 2), getLeft() + chartLeft - 3, getTop() + subChartTop + 2, 24);
			FormatUtil.drawTextCentered(canvas, FormatUtil.formatFixed(min, 2), getLeft() + chartLeft - 3, getTop() + subChartTop + subHeight - 2, 40);
			FormatUtil.drawTextCentered(canvas, FormatUtil.formatFixedOrDash((min + max) / 2, 2), getLeft() + chartLeft - 3, getTop() + subChartTop + subHeight / 2 - 2, 10);
			canvas.restore();
		}
		// ---------------------------绘制DMA数值-----------------------
		if (selectedIndex != -1 && selectedIndex != -100) {
			int index = selectedIndex + this.startIndex;
			int y = getTop() + subChartTop + subHeight + 2;
			// 将前一笔遮掉
			int preX = getLeft() + this.labelWidth;
			CanvasHelper.mainPaint.setColor(0xff000000);
			CanvasHelper.fillRect(preX, y, getWidth(), GlobalState.valueRowHeight, canvas);

			// --------------绘制DDD--------------
			FormatUtil.drawTextScaled(canvas, "DDD: ", preX, GlobalState.valueRowHeight / 2 + y, 6);
			preX += CanvasHelper.getTextWidth("DDD: ");
			FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixedOrDash(dmaValues[index][0], 2), preX, GlobalState.valueRowHeight / 2 + y, 6);
			preX += FormatUtil.textSize * 7;
			// --------------绘制AMA--------------
			FormatUtil.drawColoredText(canvas, "AMA: ", preX, y + GlobalState.valueRowHeight / 2, 0xffcccc41, 6);
			preX += CanvasHelper.getTextWidth("AMA: ");
			FormatUtil.drawColoredText(canvas, FormatUtil.formatFixedOrDash(dmaValues[index][1], 2), preX, y + GlobalState.valueRowHeight / 2, 0xffcccc41, 6);
		}
	}

	/**
	 * Builds BOLL from 26-row windows of closes, in tenths. m is the mean close times 10, and b is
	 * the standard deviation times 100: the square root of the summed squared tenth-deviations
	 * times 100 / 26. The bands are m ± 2b/10, that is, the mean ± 2 standard deviations. For
	 * example, a standard deviation of 5 price units gives b 500 and bands 100 tenths from m. With
	 * fewer than 26 rows, the method returns and bollValues keeps whatever it held.
	 */
	private void computeBoll() {
		if (klineData.length < 26) {
			return;
		}
		bollValues = new int[klineData.length][3]; // MID UP DOWN

		for (int i = 0; i < 26; i++) {
			bollValues[i][0] = 0;
			bollValues[i][1] = 0;
			bollValues[i][2] = 0;
		}
		for (int i = 26; i < klineData.length; i++) {
			long sum = 0;
			for (int j = (i - 26 + 1); j <= i; j++) {
				sum += klineData[j][4];
			}
			// Multiplying before dividing keeps one extra decimal of the mean.
			int m = (int) ((sum * 10) / (long) 26);
			long mParams = 0;
			for (int j = (i - 26 + 1); j <= i; j++) {
				mParams += (klineData[j][4] * 10 - m) * (klineData[j][4] * 10 - m);
			}

			int flag = mParams > 0 ? 1 : 0;

			int b = (int) Math.sqrt(Math.abs(mParams) * 100 / 26);
			if (flag == 0) {
				b *= -1;
			}
			int up = m + (b * 2) / 10;
			int down = m - (b * 2) / 10;
			bollValues[i][0] = m;
			bollValues[i][1] = up;
			bollValues[i][2] = down;

		}

	}

	/**
	 * Fills the left label column with the picked row's date, prices, volume and further figures.
	 * Each entry is a name from ctrlLabels (or ctrlLabels2 in dataMode 1) above a value, with
	 * prices coloured against the previous close. Nothing is drawn while dragging, without
	 * averages, or without a selection.
	 */
	private void drawInfoPanel(Canvas canvas) {
		if (this.dragging || maValues == null)
			return;
		int length = ctrlLabels.length;
		String names[] = ctrlLabels;
		if (this.dataMode == 1) {
			length = ctrlLabels2.length;
			names = ctrlLabels2;
		}

		String price[] = new String[length];
		int color[] = new int[length];
		if (selectedIndex == -1 || selectedIndex == -100)
			return;
		int n = selectedIndex + startIndex;
		if (n > maValues.length - 1) {
			n = maValues.length - 1;
		}
		if (n < 0 || n >= klineData.length) {
			return;
		}
		// The date drops its first two characters.
		price[0] = String.valueOf(klineData[n][0]);
		price[0] = price[0].substring(2, price[0].length());
		// In dateMode, the text comes from dates[] instead, from its sixth character.
		if (this.dateMode) {
			price[0] = dates[n];
			price[0] = price[0].substring(5, price[0].length());
		}
		price[1] = FormatUtil.formatFixedOrDash(klineData[n][1], precision);
		price[2] = FormatUtil.formatFixedOrDash(klineData[n][2], precision);
		price[3] = FormatUtil.formatFixedOrDash(klineData[n][3], precision);
		price[4] = FormatUtil.formatFixedOrDash(klineData[n][4], precision);
		price[5] = String.valueOf(volumes[n]);

		color[0] = 0xffffffff;
		color[1] = getBarColor(n, 1);
		color[2] = getBarColor(n, 2);
		color[3] = getBarColor(n, 3);
		color[4] = getBarColor(n, 4);
		color[5] = 0xffffff00;
		// In dataMode 0, column 6 gets six zeros appended, which sends it to the unit branch
		// below. Then come the close formatted by FormatUtil.formatPercentOf against the previous
		// close, and the shareBase figure. In dataMode 1, the rows are the close ratio, column 7
		// and its change, and the change in volume.
		if (this.dataMode == 0) {
			price[6] = String.valueOf(klineData[n][6]) + "000000";
			color[6] = 0xff00ffff;

			if (n > 0) {
				price[7] = FormatUtil.formatPercentOf(klineData[n][4], klineData[n - 1][4]);
				color[7] = FormatUtil.diffColor(klineData[n][4], klineData[n - 1][4]);
			} else {
				price[7] = "";
				color[7] = 0;
			}
			if (shareBase != 0) {
				price[8] = FormatUtil.formatPercentOf((int) volumes[n] + shareBase, shareBase);
				color[8] = 0xffffffff;
			} else {
				price[8] = "-";
				color[8] = 0xffffffff;
			}
		} else {
			if (n > 0) {
				price[6] = FormatUtil.formatRatio(klineData[n][4], klineData[n - 1][4], precision);
				color[6] = FormatUtil.diffColor(klineData[n][4], klineData[n - 1][4]);
			} else {
				price[6] = "";
				color[6] = 0;
			}
			price[7] = String.valueOf(klineData[n][7]);
			color[7] = 0xffffffff;
			int diffVal = n == 0 ? 0 : klineData[n][7] - klineData[n - 1][7];
			price[8] = String.valueOf(diffVal);
			color[8] = FormatUtil.signColorOf(diffVal);
			long volumeDiff = n == 0 ? 0L : volumes[n] - volumes[n - 1];
			price[9] = String.valueOf(volumeDiff);
			color[9] = FormatUtil.signColorOf((int) volumeDiff);
		}

		// Spaces the price.length rows evenly down the column: h is the free height split into
		// price.length + 1 gaps.
		int y = getHeight() - chartTop - 2 - FormatUtil.textHeight - 5;
		int h = (y - FormatUtil.textHeight * price.length) / (price.length + 1);

		CanvasHelper.fillRectColored(getLeft() + 1, getTop() + chartTop + 1, chartLeft - 2, y, 0xff000000, canvas);

		y = getTop() + chartTop + 1 + h;

		for (int i = 0; i < price.length; i++) {
			// 成交量与成交额以万/亿为单位显示
			if (i == 5 || (i == 6 && this.dataMode == 0)) {
				textPaint.setColor(0xffffffff);
				drawAlignedText(canvas, names[i], getLeft() + 1, y + 1, 20);
				// Volume, and column 6 in dataMode 0, are shortened with shortenNumber: 7 to 9
				// characters take the R.string.wan suffix and 10 or more take R.string.yi. Shorter
				// strings are drawn as they are.
				if (price[i].length() < 7) {
					textPaint.setColor(color[i]);
					drawAlignedText(canvas, price[i], getLeft() + chartLeft - 1, y + 1, 24);
				} else if (price[i].length() < 10) {
					textPaint.setColor(0xffffffff);
					drawAlignedText(canvas, getResources().getString(R.string.wan), chartLeft - 2 - FormatUtil.textHeight - getLeft(), y + 1 - 2, 20);
					textPaint.setColor(color[i]);
					drawAlignedText(canvas, shortenNumber(price[i]), chartLeft - 2 - FormatUtil.textHeight - getLeft(), y + 1, 24);
				} else {
					textPaint.setColor(0xffffffff);
					drawAlignedText(canvas, getResources().getString(R.string.yi), chartLeft - 2 - FormatUtil.textHeight - getLeft(), y + 1 - 2, 20);
					textPaint.setColor(color[i]);
					drawAlignedText(canvas, shortenNumber(price[i]), chartLeft - 2 - FormatUtil.textHeight - getLeft(), y + 1, 24);
				}
				y += FormatUtil.textHeight + h;
				continue;
			}
			textPaint.setColor(0xffffffff);
			drawAlignedText(canvas, names[i], getLeft() + 1, y + 1, 20);
			textPaint.setColor(color[i]);

			drawAlignedText(canvas, price[i], getLeft() + chartLeft - 2, y + 1, 24);
			y += FormatUtil.textHeight + h;
		}

	}

	/**
	 * Computes KDJ on a 0..1000 scale. RSV is where the close sits in the high-low range of up to
	 * 9 rows ending at i, times 1000. K keeps 2/3 of the previous K plus 1/3 of RSV, D keeps 2/3
	 * of the previous D plus 1/3 of K, and J = 3K - 2D, all starting at 500 on row 0. For example,
	 * a previous K and D of 500 and an RSV of 800 give K = 266 + 333 = 599, D = 333 + 199 = 532
	 * and J = 1797 - 1064 = 733.
	 */
	private void computeKdj() {
		kdjValues = new int[klineData.length][3]; // K D J
		kdjValues[0][0] = 500;
		kdjValues[0][1] = 500;
		kdjValues[0][2] = 500;
		int high = 0;
		int low = 0;
		for (int i = 1; i < klineData.length; i++) {
			// 取最近9个周期的最高价与最低价
			for (int j = 0; j < 9; j++) {
				// j = 0 seeds high and low from row i. Rows before 0 are skipped, so early rows
				// use a shorter window.
				if (j == 0) {
					low = klineData[i - j][3];
					high = klineData[i - j][2];
				}
				if (i - j >= 0) {
					if (low > klineData[i - j][3]) {
						low = klineData[i - j][3];
					}
					if (high < klineData[i - j][2]) {
						high = klineData[i - j][2];
					}
				}
			}
			// A flat window would divide by 0, so the range is kept at least 1.
			int range = high - low;
			if (range == 0) {
				range = 1;
			}
			int rsv = (klineData[i][4] - low) * 1000 / range;
			int k = rsv / 3 + kdjValues[i - 1][0] * 2 / 3;
			int d = kdjValues[i - 1][1] * 2 / 3 + k / 3;
			kdjValues[i][0] = k;
			kdjValues[i][1] = d;
			kdjValues[i][2] = k * 3 - d * 2;
		}
	}

	/**
	 * Computes RSI over 6, 12 and 24 close-to-close changes ending at row i, as up*1000 / (up +
	 * |down|). The loop walks back once and snapshots the running sums after 6, 12 and 24 steps,
	 * or after fewer when fewer rows precede. No movement gives 0. For example, changes +2, +2,
	 * -1, +2, -1, +2 give up 8, down -2 and 8000 / 10 = 800.
	 */
	private void computeRsi() {
		rsiValues = new int[klineData.length][3];
		rsiValues[0][0] = 0;
		rsiValues[0][1] = 0;
		rsiValues[0][2] = 0;
		for (int i = 1; i < klineData.length; i++) {

			int up = 0;
			int down = 0;
			int up0 = 0;
			int down0 = 0;
			int up1 = 0;
			int down1 = 0;
			int up2 = 0;
			int down2 = 0;
			for (int j = 0; j < 24; j++) {
				if ((i - j) <= 0) {
					break;
				}
				int currPrice = klineData[i - j][4];
				int prePrice = klineData[i - j - 1][4];
				int dif = currPrice - prePrice;
				if (dif > 0) {
					up += dif;
				} else {
					down += dif;
				}
				if (j < 6) {
					up0 = up;
					down0 = down;
				}
				if (j < 12) {
					up1 = up;
					down1 = down;
				}
				if (j < 24) {
					up2 = up;
					down2 = down;
				}

			}

			if (up0 + Math.abs(down0) == 0) {
				rsiValues[i][0] = 0;
			} else {
				rsiValues[i][0] = (up0) * 1000 / (up0 + Math.abs(down0));
			}
			if (up1 + Math.abs(down1) == 0) {
				rsiValues[i][1] = 0;
			} else {
				rsiValues[i][1] = (up1) * 1000 / (up1 + Math.abs(down1));
			}
			if (up2 + Math.abs(down2) == 0) {
				rsiValues[i][2] = 0;
			} else {
				rsiValues[i][2] = (up2) * 1000 / (up2 + Math.abs(down2));
			}
		}
	}

	/**
	 * Computes BIAS of the close against its 6-, 12- and 24-row means, as (close - mean) * 1000 /
	 * mean, so a close of 105 over a mean of 100 gives 50, shown as 5.0. The window stops before
	 * row 0, so row 0 never enters a mean and early rows use fewer rows; row 0 itself stays 0.
	 */
	private void computeBias() {
		biasValues = new int[klineData.length][3]; // 乖离率
		biasValues[0][0] = 0;
		biasValues[0][1] = 0;
		biasValues[0][2] = 0;
		for (int i = 1; i < klineData.length; i++) {
			int currPrice = klineData[i][4];
			int avg0 = 0;
			int avg1 = 0;
			int avg2 = 0;
			int avg = 0;
			for (int j = 0; j < 24; j++) {
				if ((i - j) <= 0) {
					break;
				}
				avg += klineData[i - j][4];
				if (j < 6) {
					avg0 = avg / (j + 1);
				}
				if (j < 12) {
					avg1 = avg / (j + 1);
				}
				if (j < 24) {
					avg2 = avg / (j + 1);
				}

			}

			biasValues[i][0] = (currPrice - avg0) * 1000 / avg0;
			biasValues[i][1] = (currPrice - avg1) * 1000 / avg1;
			biasValues[i][2] = (currPrice - avg2) * 1000 / avg2;
		}

	}

	/**
	 * Computes CCI over up to 14 closes. avg is their mean, md is their mean absolute deviation
	 * from avg, and the typical price is (high + low + close) / 3. The result is (tp - avg) * 2000
	 * / 3 / md, ten times (tp - avg) / (0.015 * md), so the one-decimal display reads in the usual
	 * CCI units. When md is 0, the value stays 0.
	 */
	private void computeCci() {
		cciValues = new int[klineData.length]; // CCI
		for (int i = 0; i < klineData.length; i++) {
			int avg = 0;
			int md = 0;
			int mdsum = 0;
			int sum = 0;
			for (int j = 0; j < 14; j++) {
				if ((i - j) < 0) {
					break;
				}
				sum += klineData[i - j][4];
				avg = sum / (j + 1);
			}
			for (int j = 0; j < 14; j++) {
				if ((i - j) < 0) {
					break;
				}
				mdsum += Math.abs(avg - klineData[i - j][4]);
				md = mdsum / (j + 1);
			}
			int _tp = (klineData[i][2] + klineData[i][3] + klineData[i][4]) / 3;
			cciValues[i] = 0;
			if (md != 0) {
				cciValues[i] = (_tp - avg) * 2000 / 3 / md;
			}
		}
	}

	public final int getChartType() {
		return chartType;
	}

	public final void setFormatMode(final int mode) {
		this.formatMode = mode;
	}

	public final void setScale(int scaleNum, int scaleDen) {
		this.scaleNum = scaleNum;
		this.scaleDen = scaleDen;
	}

	public final void setLabels(String labelA, String labelB) {
		this.labelA = labelA;
		this.labelB = labelB;
	}

	/** 显示日期而不是数字 */
	public final void setDateMode(boolean flag) {
		dateMode = flag;
	}

	/**
	 * Reads a short day count, then a date int and a value int per day into row 0 of a new
	 * four-row array. With nothing held, or with fullReload set, the array replaces ddxValues.
	 * When the last K-line batch was put in front, it goes in front of the held values; otherwise
	 * it is ignored. A count of 0 or less changes nothing.
	 */
	public final void setMaData(byte[] cacheData) {
		if (cacheData == null) {
			return;
		}
		PacketReader ptKLineData = new PacketReader(cacheData);
		int period = ptKLineData.readShort();
		if (period > 0) {
			int[] _madays = new int[period];
			int _ma[][] = new int[4][period];
			for (int i = 0; i < period; i++) {
				_madays[i] = ptKLineData.readInt();
				String msg = "ddx day[" + i + "] = " + _madays[i];
				TextBuffer.reset();
				_ma[0][i] = ptKLineData.readInt();
			}
			if (ddxValues == null || fullReload) {
				// 没有数据刷新
				ddxValues = _ma;
			} else if (ddxValues != null && replacing) {
				int tmpma[][] = new int[4][period + ddxValues[0].length];
				int length = ddxValues[0].length;
				for (int i = 0; i < tmpma.length; i++) {
					System.arraycopy(_ma[i], 0, tmpma[i], 0, period);
					System.arraycopy(ddxValues[i], 0, tmpma[i], period, length);
				}
				ddxValues = tmpma;
			}
		}
	}

	/**
	 * Parses one K-line packet, rescales it for rightsMode, merges it with the held rows and
	 * rebuilds every average and indicator. Unless dateMode is on, setAdjustFactors must already
	 * have supplied non-null arrays, because every rights branch walks adjustDates. busy is set
	 * while parsing, and it is cleared at the end and on the empty-packet return.
	 */
	public final void setKlineData(final byte[] cacheData, int precision, int rightsMode) {
		this.rightsMode = rightsMode;
		// An empty packet while a pinch-out waits for earlier rows means there are none:
		// scrollAction becomes 1, and scrollOrZoom applies that branch's limited zoom-out without
		// new rows. A null packet changes only rightsMode and busy.
		if (cacheData == null || cacheData.length == 0) {
			if (cacheData != null && cacheData.length == 0) {
				if (this.scrollAction == 0) {
					this.scrollAction = 1;
					this.scrollOrZoom(0);
				} else {
					this.scrollAction = -1;
				}
			}
			this.busy = false;
			return;
		}
		TextBuffer.reset();
		busy = true;
		PacketReader ptKLineData = new PacketReader(cacheData);
		int tmp = 0;
		int num = 0;

		this.precision = precision;
		// Packet layout: a byte dataMode and a short row count, then, per row, ints for date,
		// open, high, low, close, packed volume and a second packed value, plus one more int in
		// dataMode 1.
		dataMode = ptKLineData.readByte();
		dataCount = ptKLineData.readShort();
		// Cleared before the first row is read, so a first load with no held rows counts as not
		// replacing.
		replacing = false;
		if (dataCount > 0) {
			int[][] data = new int[dataCount][8];
			long[] v1 = new long[dataCount];
			String[] _dates = new String[dataCount];
			int[] _signFlags = new int[dataCount];
			for (int s = 0; s < dataCount; s++) {
				data[s][0] = ptKLineData.readInt();
				// The first new date, compared with the first held date, decides the merge: a date
				// that is not earlier means newer rows to join at the end, and an earlier date
				// means history to put in front.
				if (s == 0 && this.klineData != null) {
					String msg = "" + data[s][0] + "------" + klineData[0][0];
					TextBuffer.reset();
					if (data[s][0] >= klineData[0][0]) {
						TextBuffer.reset();
						replacing = false; // 当日新数据
					} else {
						TextBuffer.reset();
						replacing = true; // 更早的历史数据
					}
				}

				// Only the first row of a first load, or of a batch put in front, updates dateList
				// slot 0; on a first load the last row's date is also kept as lastDate.
				if ((s == 0 && (replacing || this.klineData == null))) {
					// --- 如果数据为前置,则只需要第一个时间
					if (dateList.size() <= 0) {
						dateList.add(new Integer(data[s][0]));
					} else {
						dateList.set(0, new Integer(data[s][0]));
					}
				} else if (this.klineData == null && s == dataCount - 1) {
					// 保存最后一个时间
					lastDate = data[s][0];
				}
				_dates[s] = Integer.toString(data[s][0]);
				String dayMsg = "day[" + s + "]=" + _dates[s];
				TextBuffer.reset();
				if (dateMode) {
					_dates[s] = TextUtil.formatDate(data[s][0]);
				}
				data[s][1] = ptKLineData.readInt();
				data[s][2] = ptKLineData.readInt();
				data[s][3] = ptKLineData.readInt();
				data[s][4] = ptKLineData.readInt();
				// volumes keep the full unpacked value, and column 5 keeps it divided by 10000.
				v1[s] = FormatUtil.unpackLong(ptKLineData.readInt());
				data[s][5] = (int) (v1[s] / (long) 10000);
				data[s][6] = (int) (FormatUtil.unpackLong(ptKLineData.readInt()) / 100L);
				if (dataMode == 1) {
					data[s][7] = ptKLineData.readInt();
				}
				// In dateMode, no row is marked or rescaled.
				if (dateMode) {
					continue;
				}
				// Forward mode: rows dated before adjustDates[0] use factor 0, and rows in
				// [adjustDates[i-1], adjustDates[i]) use factor i. Rows on or after the last date,
				// and the row dated lastDate, stay as sent. For example, ratio 8000, offset 50 and
				// open 1000 give (8000000 + 5000) / 10000 = 800, and the volume grows by
				// 10000/8000.
				if (rightsMode == 1) { // 向前复权

					this.rightsLabel = getResources().getString(R.string.xiang_qian_fu_quan);
					tmp = data[s][0];

					// --- 查看当前时间是否已经到了最新配股日期,到了则不计算复权
					if (tmp != lastDate) {

						for (int i = 0; i < adjustDates.length; i++) {

							if (tmp == adjustDates[i]) {
								_signFlags[s] = 1;
								String msg2 = "t=" + tmp;
								TextBuffer.reset();
							}
							if (i == 0 && tmp < adjustDates[i]) {
								data[s][1] = (data[s][1] * adjustRatio[i] + adjustOffset[i] * 100) / 10000;
								data[s][2] = (data[s][2] * adjustRatio[i] + adjustOffset[i] * 100) / 10000;
								data[s][3] = (data[s][3] * adjustRatio[i] + adjustOffset[i] * 100) / 10000;
								data[s][4] = (data[s][4] * adjustRatio[i] + adjustOffset[i] * 100) / 10000;
								v1[s] = v1[s] * 10000 / adjustRatio[i];
							} else if (i > 0 && tmp >= adjustDates[i - 1] && tmp < adjustDates[i]) {
								data[s][1] = (data[s][1] * adjustRatio[i] + adjustOffset[i] * 100) / 10000;
								data[s][2] = (data[s][2] * adjustRatio[i] + adjustOffset[i] * 100) / 10000;
								data[s][3] = (data[s][3] * adjustRatio[i] + adjustOffset[i] * 100) / 10000;
								data[s][4] = (data[s][4] * adjustRatio[i] + adjustOffset[i] * 100) / 10000;
								v1[s] = v1[s] * 10000 / adjustRatio[i];
							}
						}
					}
				} else if (rightsMode == 2) { // 向后复权

					this.rightsLabel = getResources().getString(R.string.xiang_hou_fu_quan);
					tmp = data[s][0];

					// Backward mode: rows in [adjustDates[i], adjustDates[i+1]) use factor i, and
					// rows on or after the last date use the last factor; rows before the first
					// date stay as sent.
					for (int i = 0; i < adjustDates.length; i++) {

						if (tmp == adjustDates[i]) {
							_signFlags[s] = 1;
							String msg2 = "t=" + tmp;
							TextBuffer.reset();
						}
						if (i == (adjustDates.length - 1) && tmp >= adjustDates[i]) {
							data[s][1] = (data[s][1] * adjustRatio[i] + adjustOffset[i] * 100) / 10000;
							data[s][2] = (data[s][2] * adjustRatio[i] + adjustOffset[i] * 100) / 10000;
							data[s][3] = (data[s][3] * adjustRatio[i] + adjustOffset[i] * 100) / 10000;
							data[s][4] = (data[s][4] * adjustRatio[i] + adjustOffset[i] * 100) / 10000;
							v1[s] = v1[s] * 10000 / adjustRatio[i];
						} else if (i < (adjustDates.length - 1) && tmp >= adjustDates[i] && tmp < adjustDates[i + 1]) {
							data[s][1] = (data[s][1] * adjustRatio[i] + adjustOffset[i] * 100) / 10000;
							data[s][2] = (data[s][2] * adjustRatio[i] + adjustOffset[i] * 100) / 10000;
							data[s][3] = (data[s][3] * adjustRatio[i] + adjustOffset[i] * 100) / 10000;
							data[s][4] = (data[s][4] * adjustRatio[i] + adjustOffset[i] * 100) / 10000;
							v1[s] = v1[s] * 10000 / adjustRatio[i];
						}
					}

				} else {
					// 除权: 只标记除权日
					for (int i = 0; i < adjustDates.length; i++) {
						// Other modes leave the prices unchanged and only mark rows that fall on
						// an adjust date.
						tmp = data[s][0];

						if (tmp == adjustDates[i]) {
							_signFlags[s] = 1;
							String msg2 = "t=" + tmp;
							TextBuffer.reset();
						}
					}
					this.rightsLabel = getResources().getString(R.string.chu_quan);
				}
			}

			// There are three merges: newer rows joined at the end, earlier rows put in front, or,
			// with nothing held or with fullReload set, the batch replacing everything.
			if (klineData != null && !fullReload) {

				// klineData is non-null here, so this tests only for a newer batch.
				if (klineData == null || !replacing) {
					TextBuffer.reset();
					num = data[0][0];

					// --- 找到行情中，历史数据与最新数据接合处 ---
					int n = klineData.length;
					// n is the first held row to be replaced: the last held row dated on the first
					// new row's date, or the one after the last row dated earlier. Held rows from n
					// on are dropped and the batch follows them.
					for (int i = klineData.length - 1; i >= 0; i--) {
						if (klineData[i][0] <= num) {
							n = klineData[i][0] < num ? i + 1 : i;
							break;
						}
					}

					// --- 合并日K数据(放到this.klineData中) ---
					int kd[][] = new int[n + dataCount][];
					// For example, held dates 1, 2, 3, 4 and a first new date of 3 give n = 2, so
					// the batch replaces the rows from date 3 on. A first new date of 5 gives n =
					// 4, a plain append. startIndex stays as it was.
					System.arraycopy(klineData, 0, kd, 0, n);
					System.arraycopy(data, 0, kd, n, dataCount);

					// --- 合并总成交量数据(放到this.volumes中) ---
					long v2[] = new long[n + dataCount];
					System.arraycopy(volumes, 0, v2, 0, n);
					System.arraycopy(v1, 0, v2, n, dataCount);

					String[] v3 = new String[n + dataCount];
					System.arraycopy(dates, 0, v3, 0, n);
					System.arraycopy(_dates, 0, v3, n, dataCount);
					int[] sign2 = new int[n + dataCount];
					System.arraycopy(signFlags, 0, sign2, 0, n);
					System.arraycopy(_signFlags, 0, sign2, n, dataCount);

					klineData = kd;
					volumes = v2;
					dates = v3;
					signFlags = sign2;
					// Only period 7 refreshes BOLL, WR and DMA. Each call's exception is printed
					// and does not stop the others.
					if (this.period == 7) {
						try {
							computeBoll(); // 重新计算技术指标
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							computeWilliamsR(); // 重新计算技术指标
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							computeDma(); // 重新计算技术指标
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					TextBuffer.reset();
					// Earlier history goes in front of the held rows, so every held index shifts
					// by dataCount, and scrollOrZoom compensates.
					int n = klineData.length;
					int kd[][] = new int[n + dataCount][];
					System.arraycopy(data, 0, kd, 0, dataCount);
					System.arraycopy(klineData, 0, kd, dataCount, n);

					long v2[] = new long[n + dataCount];
					System.arraycopy(v1, 0, v2, 0, dataCount);
					System.arraycopy(volumes, 0, v2, dataCount, n);

					String[] v3 = new String[n + dataCount];
					System.arraycopy(_dates, 0, v3, 0, dataCount);
					System.arraycopy(dates, 0, v3, dataCount, n);

					// ----- 除权动作数据 -----
					int[] sign2 = new int[n + dataCount];
					System.arraycopy(_signFlags, 0, sign2, 0, dataCount);
					System.arraycopy(signFlags, 0, sign2, dataCount, n);

					klineData = kd;
					volumes = v2;
					dates = v3;
					signFlags = sign2;
					scrollOrZoom(dataCount);
					if (this.period == 7) {
						try {
							computeBoll(); // 重新计算技术指标
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							computeWilliamsR(); // 重新计算技术指标
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							computeDma(); // 重新计算技术指标
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else { // --- 接收的日K线数据为行情数据 ---

				// First load or full reload: the parsed arrays become the held ones, and
				// scrollOrZoom shows the newest rows.
				TextBuffer.reset();
				klineData = data;
				volumes = v1;
				dates = _dates;
				signFlags = _signFlags;
				scrollOrZoom(dataCount);
				if (this.period == 7) {
					try {
						computeBoll(); // 重新计算技术指标
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						computeWilliamsR(); // 重新计算技术指标
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						computeDma(); // 重新计算技术指标
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// --- 价格均线 ---
			maValues = new int[klineData.length][maPeriods.length];
			// Rolling sums: each step subtracts the close that leaves the window and adds the new
			// one. Means carry one extra digit for rounding, and only a tenth digit above 5 rounds
			// up. For example, five closes summing to 5013 give mt 10026, ma 1002 and md 6, so
			// 1003.
			for (int value = 0; value < maPeriods.length; value++) {
				int sum = 0;
				for (int key = 0; key < klineData.length; key++) {
					if (key >= maPeriods[value]) {
						sum -= klineData[key - maPeriods[value]][4];
					}
					sum = klineData[key][4] + sum;
					if (key >= (maPeriods[value] - 1)) {
						// 多算一位小数用于舍入
						int mt = sum * 10 / Math.min(key + 1, maPeriods[value]);
						int md = mt % 10;
						int ma = mt / 10;
						if (md > 5) {
							ma++;
						}
						maValues[key][value] = ma;
					}
				}
			}

			// --- 成交量均线 ---
			volumeMa = new long[klineData.length][maPeriods.length];
			// Volume averages use the same rolling sum without rounding.
			for (int value = 0; value < maPeriods.length; value++) {
				long sum = 0;
				for (int key = 0; key < klineData.length; key++) {
					if (key >= maPeriods[value]) {
						sum -= volumes[key - maPeriods[value]];
					}
					sum += volumes[key];
					if (key >= (maPeriods[value] - 1)) {
						volumeMa[key][value] = sum / Math.min(key + 1, maPeriods[value]);
					}
				}
			}
		}
		// These indicators are rebuilt from the held rows on every call that passes the
		// empty-packet check, for any period.
		computeMacd(); // 重新计算技术指标
		computeKdj();
		computeRsi();
		computeBias();
		computeCci();

		// Periods not listed keep the previous title.
		switch (period) {
			case 1:
				chartTitle = getResources().getString(R.string.yi_minute_xian);
				break;
			case 2:
				chartTitle = getResources().getString(R.string.wu_minute_xian);
				break;
			case 3:
				chartTitle = getResources().getString(R.string.shi_wu_minute_xian);
				break;
			case 4:
				chartTitle = getResources().getString(R.string.san_shi_minute_xian);
				break;
			case 5:
				chartTitle = getResources().getString(R.string.liu_shi_minute_xian);
				break;
			case 7:
				chartTitle = getResources().getString(R.string.ri_k_xian);
				break;
			case 8:
				chartTitle = getResources().getString(R.string.zhou_k_xian);
				break;
			case 9:
				chartTitle = getResources().getString(R.string.yue_k_xian);
				break;
			default:
				break;
		}
		busy = false;
		TextBuffer.reset();
	}

	/** 设置配股信息 */
	public final void setAdjustFactors(final int[] adjustDates, final int[] adjustRatio, final int[] adjustOffset) {

		// Stores the given arrays as they are. setKlineData reads them for every row unless
		// dateMode is on, and clearData nulls them, so they must be set again after a clear.
		this.adjustDates = adjustDates;
		this.adjustRatio = adjustRatio;
		this.adjustOffset = adjustOffset;
	}

	public final Vector getDateList() {
		return dateList;
	}

	public final void setStockType(int t) {
		this.stockType = t;
	}

	public final void setPrevClose(int price) {
		this.prevClose = price;
	}

	public final void setLatestPrice(int price) {
		this.latestPrice = price;
	}

	public final void setHighLow(int high, int low) {
		this.highPrice = high;
		this.lowPrice = low;
	}

	/** 设置ddy */
	public final void setDdyData(final byte[] cacheData) {
		// Uses the same format and merge rules as setMaData, filling ddyValues.
		if (cacheData == null) {
			return;
		}
		PacketReader ptKLineData = new PacketReader(cacheData);
		int period = ptKLineData.readShort();
		if (period > 0) {
			int[] _ddydays = new int[period];
			int _ddy[][] = new int[4][period];
			for (int i = 0; i < period; i++) {
				_ddydays[i] = ptKLineData.readInt();
				_ddy[0][i] = ptKLineData.readInt();
			}
			if (ddyValues == null || fullReload) {
				// 没有数据刷新
				ddyValues = _ddy;
			} else if (ddyValues != null && replacing) {
				int length = ddyValues[0].length;
				int tmpddy[][] = new int[4][period + length];
				for (int i = 0; i < tmpddy.length; i++) {
					System.arraycopy(_ddy[i], 0, tmpddy[i], 0, period);
					System.arraycopy(ddyValues[i], 0, tmpddy[i], period, length);
				}
				ddyValues = tmpddy;
			}
		}
	}

	/** 重置柱宽与数据开始点 */
	public final void clearTabIndex() {
		// Resets bars to width 6 and shows the newest visibleCount rows of klineData.
		startIndex = 0;
		barWidth = 6;
		// Falls back to dataCount when no rows are held, but startIndex moves only when rows
		// exist.
		int lastCount = klineData != null ? klineData.length : dataCount;
		updateBarSize();

		if (this.klineData != null) {
			startIndex = Math.max(0, lastCount - visibleCount);
		}
	}

	public final void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	/** 设置ddz */
	public final void setDdzData(final byte[] cacheData) {
		// Uses the same merge rules as setMaData, but each day has a date int, a short value in
		// row 0 and a byte in row 1 of a two-row array.
		if (cacheData == null) {
			return;
		}
		PacketReader ptKLineData = new PacketReader(cacheData);
		int period = ptKLineData.readShort();
		if (period > 0) {
			int[] _ddzdays = new int[period];
			int _ddz[][] = new int[2][period];
			for (int i = 0; i < period; i++) {
				_ddzdays[i] = ptKLineData.readInt();
				String msg = "ddz day[" + i + "] = " + _ddzdays[i];
				TextBuffer.reset();
				_ddz[0][i] = ptKLineData.readShort();
				_ddz[1][i] = ptKLineData.readByte();
			}
			if (ddzValues == null || fullReload) {
				// 没有数据刷新
				ddzValues = _ddz;
			} else if (ddzValues != null && replacing) {
				int length = ddzValues[0].length;
				int tmpddz[][] = new int[2][period + length];
				for (int i = 0; i < tmpddz.length; i++) {
					System.arraycopy(_ddz[i], 0, tmpddz[i], 0, period);
					System.arraycopy(ddzValues[i], 0, tmpddz[i], period, length);
				}
				ddzValues = tmpddz;
			}
		}
	}

	public final void setSuplData(final byte data[]) {
		// Reads a short day count, then date and value ints, into arrays sized by dataCount of the
		// last K-line packet, so the SUPL series lines up with those rows. Days beyond dataCount
		// are not read, and missing days stay 0. suplDiffs gets the same length, or 1 when
		// dataCount is 1 or less. The merge rules follow setMaData, and suplCount adds the days
		// received.
		if (data == null) {
			return;
		}

		PacketReader pr = new PacketReader(data);

		int dayCount = pr.readShort();

		if (dayCount > 0) {
			int days[] = new int[dataCount];
			int v[] = new int[dataCount];
			this.suplMaxBase = 0;
			this.suplMinBase = 0;
			this.suplMaxGap = 0;
			int dif[];
			if (dataCount > 1) {
				dif = new int[dataCount];
			} else {
				dif = new int[1];
			}
			for (int i = 0; i < dataCount; i++) {
				if (i < dayCount) {
					days[i] = pr.readInt();
					v[i] = pr.readInt();
				} else {
					v[i] = 0;
				}
			}
			if (suplValues == null || fullReload) {
				// 没有数据刷新
				suplDays = days;
				suplValues = v;
				suplDiffs = dif;
				suplCount = dayCount;
			} else if (suplValues != null && replacing) {
				int tmpDdx[] = new int[v.length + suplValues.length];
				System.arraycopy(v, 0, tmpDdx, 0, v.length);
				System.arraycopy(suplValues, 0, tmpDdx, v.length, suplValues.length);
				int tmpDays[] = new int[days.length + suplDays.length];
				System.arraycopy(days, 0, tmpDays, 0, days.length);
				System.arraycopy(suplDays, 0, tmpDays, days.length, suplDays.length);
				int tt[] = new int[dif.length + suplDiffs.length];
				System.arraycopy(dif, 0, tt, 0, dif.length);
				System.arraycopy(suplDiffs, 0, tt, dif.length, suplDiffs.length);
				suplDays = tmpDays;
				suplValues = tmpDdx;
				suplDiffs = tt;
				suplCount += dayCount;
			}

		}
	}

	/** 清除数据 */
	public final void clearData() {
		// --- 清除数据 ---
		klineData = null;
		// Layout, startIndex, barWidth, busy and the flags are kept; only the data and the
		// selection are reset.
		selectedIndex = -1;
		volumes = null;
		maValues = null;
		volumeMa = null;
		dates = null;
		macdValues = null;
		kdjValues = null;
		rsiValues = null;
		biasValues = null;
		cciValues = null;
		ddxValues = null;
		ddyValues = null;
		ddzValues = null;
		suplDays = null;
		suplValues = null;
		suplDiffs = null;
		suplMinBase = 0;
		suplMaxBase = 0;
		suplMaxGap = 0;
		signalValues = null;
		signalFlags = null;
		dateList = new Vector();
		adjustRatio = null;
		adjustOffset = null;
		adjustDates = null;
		signFlags = null;
	}

	public final void setChartType(final int type) {
		this.chartType = type;
	}

	public final void setSignalData(final byte[] cacheData) {
		// Reads a short count, then, per row, a mask byte whose bits 0, 1 and 2 become flag
		// columns 0 to 2, and five ints for the values. Held data is replaced when none exists or
		// fullReload is set, extended in front when the last K-line batch was put in front, and
		// otherwise left as it is.
		if (cacheData == null) {
			return;
		}

		PacketReader pr = new PacketReader(cacheData);

		int count = pr.readShort();

		int flags[][] = new int[count][3];
		int values[][] = new int[count][5];
		int mask = 0x00;

		String number = "count = " + count;

		TextBuffer.reset();
		for (int i = 0; i < count; i++) {
			mask = pr.readByte();

			flags[i][0] = (mask & 0x01) != 0 ? 1 : 0;
			flags[i][1] = (mask & 0x02) != 0 ? 1 : 0;
			flags[i][2] = (mask & 0x04) != 0 ? 1 : 0;

			values[i][0] = pr.readInt();
			values[i][1] = pr.readInt();
			values[i][2] = pr.readInt();
			values[i][3] = pr.readInt();

			values[i][4] = pr.readInt();

		}

		if (signalFlags != null && !fullReload) {
			if (signalFlags != null && replacing) {

				int sf[][] = new int[flags.length + signalFlags.length][3];
				System.arraycopy(flags, 0, sf, 0, flags.length);
				System.arraycopy(signalFlags, 0, sf, flags.length, signalFlags.length);
				int sv[][] = new int[values.length + signalValues.length][5];
				System.arraycopy(values, 0, sv, 0, values.length);
				System.arraycopy(signalValues, 0, sv, values.length, signalValues.length);
				signalFlags = sf;
				signalValues = sv;
			}
		} else {
			signalFlags = flags;
			signalValues = values;
		}
	}

	/**
	 * Base that drawInfoPanel uses for its volume percentage; 0 shows "-".
	 */
	public final void setVolumeFactor(int factor) {
		this.shareBase = factor;
	}

	public final int[][] getDdxValues() {
		return ddxValues;
	}

	public final int[][] getDdyValues() {
		return ddyValues;
	}

	public final int[][] getDdzValues() {
		return ddzValues;
	}

	public final int[] getSuplValues() {
		return suplValues;
	}

	/**
	 * Returns the signalValues array, five ints per row, not the flags.
	 */
	public final int[][] getSignalFlags() {
		return signalValues;
	}

	/**
	 * Returning false leaves the event unconsumed by this listener; onTouchEvent returns its own
	 * result.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Paints the whole view: background, frame and dotted grid first. With data, it then computes
	 * the visible price and volume range and draws the axis labels, average values, candles,
	 * average lines and title. After that come the sub-chart for chartType, the crosshair, the
	 * info panel and, for chartType 13, the signal text panel over the sub-chart.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		canvas.save();
		CanvasHelper.clipRect(getLeft(), getTop(), getWidth(), getHeight(), canvas);
		CanvasHelper.fillRectColored(getLeft(), getTop(), getWidth(), getHeight(), 0xFF000000, canvas);
		canvas.restore();
		CanvasHelper.fillRectColored(getLeft(), getTop(), getWidth(), getHeight(), 0xFF000000, canvas); // 背景
		CanvasHelper.drawStrokeRectColored(getLeft(), getTop() + chartTop - 1, getWidth() - 1, mainHeight + 2 + subHeight, 0xff676767, canvas);

		CanvasHelper.linePaint.setColor(0xff676767);
		// 上分界线
		CanvasHelper.drawSlantLineDefault(getLeft(), getTop() + subChartTop - 1, getLeft() + getWidth() - 1, getTop() + subChartTop - 1, canvas);
		// 左分界线
		CanvasHelper.drawSlantLineDefault(getLeft() + chartLeft - 1, getTop() + chartTop, getLeft() + chartLeft - 1, getTop() + subChartTop + subHeight, canvas);

		int bgLines[] = { getTop() + chartTop + mainHeight / 4, getTop() + chartTop + mainHeight / 2, getTop() + chartTop + mainHeight * 3 / 4, getTop() + subChartTop + subHeight / 2 };

		// 网格线
		for (int i = 0; i < bgLines.length; i++) {
			int y = bgLines[i];
			// Dots every 3 px along the quarter lines of the main chart and the middle line of the
			// sub-chart.
			for (int x = getLeft() + chartLeft + 1; x < getWidth() - 1; x += 3) {
				CanvasHelper.drawSlantLineDefault(x, y, x, y, canvas);
			}
		}

		if (klineData == null)
			return;

		// The range covers only the visible rows. With chartType 7, the non-zero BOLL bands
		// (stored in tenths) widen it so the bands stay inside the chart.
		maxPrice = Integer.MIN_VALUE;
		minPrice = Integer.MAX_VALUE;
		maxVolume = 0;
		int end = (visibleCount + startIndex) > klineData.length ? klineData.length : (visibleCount + startIndex);
		for (int i = startIndex; i < end; i++) {
			if (klineData[i][2] > maxPrice) // 最高价最大
			{
				maxPrice = klineData[i][2];
			}
			if (klineData[i][3] < minPrice) // 最低价最小
			{
				minPrice = klineData[i][3];
			}
			if (volumes[i] > maxVolume) // 最大成交量
			{
				maxVolume = volumes[i];
			}
			// BOLL线也要纳入价格范围
			if (chartType == 7 && bollValues != null && i < bollValues.length) {
				for (int k = 0; k < 3; k++) {
					if (maxPrice < bollValues[i][k] / 10) {
						maxPrice = bollValues[i][k] / 10;
					}
					if (minPrice > bollValues[i][k] / 10 && bollValues[i][k] != 0) {
						minPrice = bollValues[i][k] / 10;
					}
				}
			}
		}

		// A flat window would make priceToY divide by zero, so the price range is kept at 4 units
		// or more, and a volume maximum of at least 2 keeps volumeToY from dividing by zero.
		if (maxPrice - minPrice < 4)
			minPrice = maxPrice - 4; // 只有一个或几个相同价格时，有斜线出现，故加4
		if (maxVolume < 2)
			maxVolume = 2; // 没有成交量时出现斜线

		int maxPriceBak = maxPrice;
		int minPriceBak = minPrice;
		int precision = this.precision;

		// --------Y轴浮标--------------
		for (int i = 0; i < 5; i++) {
			// Five labels run from max down to min in quarter steps, so a max of 1200 and a min of
			// 1000 give 1200, 1150, 1100, 1050 and 1000. Negative values get no label.
			int cent = maxPriceBak - (((maxPriceBak - minPriceBak) * i) / 4);

			if (cent >= 0) {
				int h = chartTop + 2 + (mainHeight - FormatUtil.textHeight - 4) * i / 4;
				String v = FormatUtil.formatFixed(cent, precision);
				if (formatMode == 0) {
					// Drops the last precision+1 characters of the formatted price.
					v = v.substring(0, v.length() - precision - 1);
				}

				FormatUtil.drawColoredText(canvas, v, getLeft() + chartLeft - 3, h + getTop(), 0xffff0000, 24);
			}
		}

		long maxVolumeBak = maxVolume;
		for (int i = 0; i < 2; i++) {
			int y = subChartTop + 2 + (subHeight - FormatUtil.textHeight) * i / 2;

			// Two volume labels: the maximum at the top and half of it in the middle, shortened
			// with a unit suffix as in drawInfoPanel.
			String v = String.valueOf((2 - i) * maxVolumeBak / 2L);
			if (formatMode == 0 && v.length() >= 7) {
				if (v.length() < 10) {
					v = shortenNumber(v) + getResources().getString(R.string.wan);
				} else {
					v = shortenNumber(v) + getResources().getString(R.string.yi);
				}
			}
			FormatUtil.drawColoredText(canvas, v, getLeft() + chartLeft - 3, getTop() + y, 0xffff0000, 24);
		}

		// Order matters: the candles paint over the average values and the average lines over the
		// candles, and each sub-chart method blanks its own label column before writing.
		drawMaValues(canvas);
		drawKLines(canvas);
		drawMaLines(canvas);

		canvas.save();
		CanvasHelper.clipRect(getLeft(), getTop(), getWidth(), getHeight(), canvas);
		FormatUtil.drawColoredText(canvas, chartTitle, getLeft() + 1, getTop() + subChartTop + subHeight + 5, 0xfff39105, 20);
		canvas.restore();

		{
			// Values 0 and 7 share the volume averages, with 7 adding BOLL. Value 13 has no branch
			// here, because its panel is drawn after the info panel.
			if (chartType == 0) {
				drawVolumeBars(canvas);
			} else if (chartType == 1) {
				drawMacd(canvas);
			} else if (chartType == 2) {
				drawKdj(canvas);
			} else if (chartType == 3) {
				drawRsi(canvas);
			} else if (chartType == 4) {
				drawBias(canvas);
			} else if (chartType == 5) {
				drawCci(canvas);
			} else if (chartType == 9) {
				drawDdx(canvas);
			} else if (chartType == 10) {
				drawDdy(canvas);
			} else if (chartType == 11) {
				drawDdz(canvas);
			} else if (chartType == 12) {
				drawSupl(canvas);
			} else if (chartType == 6) {
				drawWr(canvas);
			} else if (chartType == 8) {
				drawDma(canvas);
			} else if (chartType == 7) {
				drawVolumeBars(canvas);
				drawBoll(canvas);
			}
		}

		// 选中位置的十字线
		if (maValues != null && selectedIndex != -1 && selectedIndex != -100) {

			// Draws a vertical line through the picked column's centre across both charts, and a
			// horizontal line at that row's close.
			int position = chartLeft + barWidth * selectedIndex + barOffset;
			CanvasHelper.drawSlantLineColored(getLeft() + position, getTop() + chartTop, position + getLeft(), getTop() + subChartTop + subHeight - 1, 0xffb96b00, canvas);

			int n = selectedIndex + startIndex;
			if (n > maValues.length - 1) {
				n = maValues.length - 1;
			}
			if (n >= 0 && n < klineData.length) {
				int y = priceToY(klineData[n][4] - minPrice, maxPrice - minPrice);
				CanvasHelper.drawSlantLineColored(getLeft() + 1, getTop() + y, getLeft() + getWidth() - 1, y + getTop(), 0xffb96b00, canvas);
			}
		}

		// ----------绘制价格标签-------------
		drawInfoPanel(canvas);

		if (chartType == 13) {

			int n = 0;
			// A negative selection, including -100, shows the last row.
			if (selectedIndex < 0) {
				n = klineData.length - 1;
			} else {
				n = selectedIndex + startIndex;
			}

			canvas.save();
			CanvasHelper.clipRect(getLeft(), getTop() + subChartTop, getWidth(), subHeight, canvas);

			CanvasHelper.mainPaint.setColor(0xff000000);
			CanvasHelper.fillRect(getLeft(), getTop() + subChartTop, getWidth(), subHeight, canvas);

			int preX = getLeft() + 2;
			int preY = getTop() + subChartTop + 2;

			try {
				FormatUtil.drawAlignedText(canvas, getResources().getString(R.string.bs_dian_k_line), preX, preY, 20);
				preX += CanvasHelper.getTextWidth(getResources().getString(R.string.bs_dian_k_line));
				// Row one: when flag 0 is on, R.string.b_dian is shown after an off row, or
				// R.string.chi_gu otherwise, with value 0. When it is off, R.string.s_dian is
				// shown after an on row, or R.string.chi_bi otherwise, with value 1. Row two uses
				// flag 1 with values 2 and 3, and row three shows value 4; any exception, such as
				// missing signal data, is swallowed.
				if (signalFlags[n][0] == 1) {

					int mTag = -1;

					if (n > 0) {
						mTag = signalFlags[n - 1][0];
					}

					if (mTag == 0) {
						FormatUtil.drawAlignedText(canvas, getResources().getString(R.string.b_dian), preX, preY, 20);
						preX += CanvasHelper.getTextWidth(getResources().getString(R.string.b_dian));
					} else {
						FormatUtil.drawAlignedText(canvas, getResources().getString(R.string.chi_gu), preX, preY, 20);
						preX += CanvasHelper.getTextWidth(getResources().getString(R.string.chi_gu));
					}

					FormatUtil.drawAlignedText(canvas, getResources().getString(R.string.ming_ri_shou_pan_jia_k_line) + "<", preX, preY, 20);
					preX += CanvasHelper.getTextWidth(getResources().getString(R.string.ming_ri_shou_pan_jia_k_line) + "<");

					CanvasHelper.textPaint.setColor(0xffffff00);
					FormatUtil.drawAlignedText(canvas, FormatUtil.formatDecimals(signalValues[n][0], 2), preX, preY, 20);
					preX += CanvasHelper.getTextWidth("100.00");

					FormatUtil.drawAlignedText(canvas, getResources().getString(R.string.chu_xian_s_dian), preX, preY, 20);

				} else {

					int mTag = -1;

					if (n > 0) {
						mTag = signalFlags[n - 1][0];
					}

					if (mTag == 1) {
						FormatUtil.drawAlignedText(canvas, getResources().getString(R.string.s_dian), preX, preY, 20);
						preX += CanvasHelper.getTextWidth(getResources().getString(R.string.s_dian));
					} else {
						FormatUtil.drawAlignedText(canvas, getResources().getString(R.string.chi_bi), preX, preY, 20);
						preX += CanvasHelper.getTextWidth(getResources().getString(R.string.chi_bi));
					}

					FormatUtil.drawAlignedText(canvas, getResources().getString(R.string.ruo_ming_ri_shou_pan_jia_k_line) + "<", preX, preY, 20);
					preX += CanvasHelper.getTextWidth(getResources().getString(R.string.ruo_ming_ri_shou_pan_jia_k_line) + "<");

					CanvasHelper.textPaint.setColor(0xffffff00);
					FormatUtil.drawAlignedText(canvas, FormatUtil.formatDecimals(signalValues[n][1], 2), preX, preY, 20);
					preX += CanvasHelper.getTextWidth("100.00");

					FormatUtil.drawAlignedText(canvas, getResources().getString(R.string.chu_xian_b_dian), preX, preY, 20);

				}
				preX = getLeft() + 2;
				preY += FormatUtil.textHeight + 5;

				FormatUtil.drawAlignedText(canvas, getResources().getString(R.string.duan_xian_k_line), preX, preY, 20);
				preX += CanvasHelper.getTextWidth(getResources().getString(R.string.duan_xian_k_line));

				if (signalFlags[n][1] == 1) {

					FormatUtil.drawAlignedText(canvas, getResources().getString(R.string.xiang_shang), preX, preY, 20);
					preX += CanvasHelper.getTextWidth(getResources().getString(R.string.xiang_shang));

					FormatUtil.drawAlignedText(canvas, getResources().getString(R.string.ming_ri_shou_pan_jia_k_line) + "<", preX, preY, 20);
					preX += CanvasHelper.getTextWidth(getResources().getString(R.string.ming_ri_shou_pan_jia_k_line) + "<");

					CanvasHelper.textPaint.setColor(0xffffff00);
					FormatUtil.drawAlignedText(canvas, FormatUtil.formatDecimals(signalValues[n][2], 2), preX, preY, 20);
					preX += CanvasHelper.getTextWidth("100.00");

					FormatUtil.drawAlignedText(canvas, getResources().getString(R.string.chu_xian_mai_chu_jihui), preX, preY, 20);

				} else {

					FormatUtil.drawAlignedText(canvas, getResources().getString(R.string.xiang_xia), preX, preY, 20);
					preX += CanvasHelper.getTextWidth(getResources().getString(R.string.xiang_xia));

					FormatUtil.drawAlignedText(canvas, getResources().getString(R.string.ruo_ming_ri_shou_pan_jia_k_line) + "<", preX, preY, 20);
					preX += CanvasHelper.getTextWidth(getResources().getString(R.string.ruo_ming_ri_shou_pan_jia_k_line) + "<");

					CanvasHelper.textPaint.setColor(0xffffff00);
					FormatUtil.drawAlignedText(canvas, FormatUtil.formatDecimals(signalValues[n][3], 2), preX, preY, 20);
					preX += CanvasHelper.getTextWidth("100.00");

					FormatUtil.drawAlignedText(canvas, getResources().getString(R.string.chu_xian_mai_ru_jihui), preX, preY, 20);

				}
				preX = getLeft() + 2;
				preY += FormatUtil.textHeight + 5;

				FormatUtil.drawAlignedText(canvas, getResources().getString(R.string.neng_liang_jibie_k_line) + FormatUtil.formatDecimals(signalValues[n][4], 2) + getResources().getString(R.string.ji), preX, preY, 20);
			} catch (Exception e) {
			}
			canvas.restore();
		}

		super.onDraw(canvas);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * EXACTLY takes the given size; otherwise the suggested minimum is used, capped by the given
	 * size under AT_MOST.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int width;
		int height;

		// Measure Width
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			width = Math.max(0, getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST)
				width = Math.min(widthSize, width);
		}

		// Measure Height
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			height = Math.max(0, getSuggestedMinimumHeight());
			if (heightMode == MeasureSpec.AT_MOST)
				height = Math.min(heightSize, height);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * Toggles the selection. With nothing picked, the column under the tap is picked through
	 * selectIndex; for example, chartLeft 53, barWidth 6 and x 113 give column 10. With any
	 * selection, including -100, the tap clears it.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		int x = (int) e.getX();
		e.getY();

		if (selectedIndex == -1) {
			selectIndex((x - (chartLeft)) / barWidth);
		} else {
			selectedIndex = -1;
		}
		return false;
	}

	/**
	 * Splits the view: the label column is five text sizes plus 3 px wide, the main chart takes
	 * two thirds of the height left after a text row and 5 px, and the sub-chart takes the rest.
	 * For example, height 600 and text height 20 give mainHeight (600 - 25) * 2 / 3 = 383,
	 * subChartTop 384 and subHeight 600 - 384 - 25 = 191. The arrow hit rects sit at the right
	 * edge, centred on the boundary. visibleCount is refreshed at the end, while startIndex stays
	 * unchanged.
	 */
	@Override
	protected void onSizeChanged(final int preWidth, final int preHeight, final int nowWidth, final int nowHeight) {
		dataFlag = 0;
		chartLeft = (FormatUtil.textSize * 5) + 3;
		chartWidth = getWidth() - chartLeft - 1;
		chartTop = 0;
		mainHeight = (((getHeight() - chartTop - FormatUtil.textHeight - 5) * 2) / (3));

		subChartTop = chartTop + mainHeight + 1;
		subHeight = getHeight() - subChartTop - FormatUtil.textHeight - 5;
		chartArea = new HitRect(getLeft() + chartLeft, getTop() + chartTop, chartWidth, subChartTop + subHeight - chartTop);
		volumeArea = new HitRect(getLeft() + chartLeft, getTop() + subChartTop, chartWidth, subHeight);

		int y = getTop() + subChartTop - GlobalState.leftArrowBitmap.getHeight() / 2;
		int rightX1 = getWidth() - GlobalState.rightArrowBitmap.getWidth();
		int leftX1 = rightX1 - GlobalState.leftArrowBitmap.getWidth() - 6;
		this.leftButtonArea = new HitRect(leftX1, y, GlobalState.leftArrowBitmap.getWidth(), GlobalState.leftArrowBitmap.getHeight());
		this.rightButtonArea = new HitRect(rightX1, y, GlobalState.rightArrowBitmap.getWidth(), GlobalState.rightArrowBitmap.getHeight());
		buttonWidth1 = (GlobalState.widthUnit * 120) / 100;
		buttonWidth2 = (GlobalState.widthUnit * 200) / 100;
		int allWidth = (GlobalState.widthUnit * 230) / 100;

		switchWidth = (GlobalState.widthUnit * 45) / 100;

		switchGap = (allWidth >> 1) - 4 - (GlobalState.scaledLeftArrowBitmap.getWidth() << 1);

		halfWidth = allWidth >> 1;

		int x0 = (allWidth + getLeft());
		int y0 = getTop();
		int w0 = switchWidth;
		int h0 = chartTop;

		int x1 = x0 + w0;

		leftSwitchArea = new HitRect(x0, y0, w0, h0);
		rightSwitchArea = new HitRect(x1, y0, switchWidth, h0);
		updateBarSize();
	}

	/**
	 * With busy set, every event is swallowed. Pinch handling runs first: a second finger records
	 * the spread and enters zoomState, and one step is taken once the spread changes by more than
	 * pinchThreshold. The state then returns to idle, so each pinch gives at most one step.
	 * Single-finger handling then selects, drags or clears the selection.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (busy) {
			return true;
		}

		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();

		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
		boolean dealMulti = false;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				touchState = idleState;
				break;

			// Falls through to ACTION_MOVE so that a spread change can be judged at once.
			case MotionEvent.ACTION_POINTER_DOWN:
				pinchStartDistance = (float) Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1)) + (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)));
				if (pinchStartDistance > pinchThreshold) {
					touchState = zoomState;
					dealMulti = true;
				}
				// fall through
			case MotionEvent.ACTION_MOVE:

				if (touchState == zoomState) {
					float currentStartDistance = 0;
					currentStartDistance = (float) Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1)) + (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)));
					if (currentStartDistance > pinchThreshold) {

						if (currentStartDistance - pinchStartDistance > pinchThreshold) {
							// 放大
							if (!busy) {
								int _tmpVC2 = visibleCount;
								int lastStart2 = startIndex;
								selectedIndex = -1;
								{
									// Pinch-in widens columns by 2 while under 9 and keeps the
									// right edge in place by shifting startIndex by the drop in
									// visibleCount, clamped to 0..rows - visibleCount. For
									// example, width 6 to 8 at 600 px takes visibleCount from 100
									// to 75, so start 200 becomes 225.
									if (barWidth < 9) {
										barWidth = barWidth + 2;
									}
								}
								visibleCount = chartWidth / barWidth;
								barOffset = barWidth / 2 - 1;

								startIndex = _tmpVC2 - visibleCount + lastStart2;
								int maxStart = Math.max(0, klineData.length - visibleCount);
								if (startIndex < 0) {
									startIndex = 0;
								} else if (startIndex > maxStart) {
									startIndex = maxStart;
								}
								scrollAction = zoomState;
							}
							touchState = idleState;
						} else if (pinchStartDistance - currentStartDistance > pinchThreshold) {
							// 缩小
							if (!busy) {
								int lastStart2 = startIndex;
								int barWidth2 = barWidth;
								{
									// Pinch-out narrows columns by 2 while over 3. If the wider
									// window would start before row 0, nothing changes yet:
									// earlier rows are requested with scrollAction 0, and
									// scrollOrZoom applies the step when they arrive.
									if (barWidth2 > 3) {
										barWidth2 = barWidth2 - 2;
									}
								}

								int visibleCount2 = chartWidth / barWidth2; // 新的可见点数

								// start2 is the old start minus the added columns; width 6 to 4 at
								// 600 px adds 50 columns, so start 40 gives -10 and a data
								// request.
								int start2 = lastStart2 - (visibleCount2 - visibleCount);
								if (start2 < 0) {
									// 数据不足,请求更早的数据
									scrollAction = 0;
									busy = true;
									if (getContext() instanceof StockChartScreen) {
										StockChartScreen customScreen = (StockChartScreen) (getContext());
										customScreen.refreshMinuteData();
									}
								} else {
									visibleCount = visibleCount2;
									barWidth = barWidth2;
									barOffset = barWidth / 2 - 1;
									startIndex = start2;
								}
							}
							touchState = idleState;
						}
					}
				}

				break;

			default:
				break;
		}

		// A second finger past the threshold consumes the event, so it does not also count as a
		// drag.
		if (dealMulti) {
			return true;
		}

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				dragging = false;
				this.downY = y;
				this.downX = x;
				// A press outside the buttons, switches and chart clears the selection.
				if (leftButtonArea.containsPoint(x, y) || this.rightButtonArea.containsPoint(x, y) || (leftSwitchArea != null && leftSwitchArea.containsPoint(x, y)) || (rightSwitchArea != null && rightSwitchArea.containsPoint(x, y)) || chartArea.containsPoint(x, y)) {

				} else {
					selectedIndex = -1;
				}

				break;
			case MotionEvent.ACTION_UP:
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:

				if (chartArea.containsPoint(x, y)) {
					// 选择
					if (selectedIndex != -1 && selectedIndex != -100) {
						// With a column picked, dragging moves the crosshair instead of scrolling.
						selectIndex((x - (chartLeft)) / barWidth);
						return true;
					}
					dragging = true;
					// 触屏向右拖动
					if (x - downX > 15) {
						// Each 15 px of drag gives one scrollBy step; dragging right reveals older
						// rows, and dragging left reveals newer ones.
						this.scrollBy(6);
						downX = x;
					} else if (x - downX < -15) {
						// 触屏向左拖动
						this.scrollBy(5);
						downX = x;
					}
				}
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Sets visibleCount to chartWidth / barWidth and recomputes the centre offset, so 600 px at
	 * width 6 give 100 columns and offset 2.
	 */
	private void updateBarSize() {
		visibleCount = chartWidth / barWidth;
		barOffset = barWidth / 2 - 1;
	}
}
