/*
 * Draws a scrollable data table on a custom View: a header band, one or two fixed left columns,
 * data cells that scroll both ways, an optional detail-icon strip on the right and a loading row
 * at either end. Callers set titles with setHeaders, then feed pages through setData (or side
 * lists through appendColumns), from which column widths, scroll bounds and the visible row and
 * column window are recomputed. onTouchEvent drags the scrollX/scrollY offsets directly, starts
 * decelerating flings that computeScroll advances on each onDraw, and turns taps into header or
 * row callbacks on a context implementing ColumnEventListener. Scrolling into the reserved extra
 * row at either end asks that listener for another page, and paged updates trim the held rows to
 * 50 at the far end.
 */
package com.melnero.gpad.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.HitRect;
import com.melnero.gpad.R;
import com.melnero.gpad.ui.component.listener.ColumnEventListener;
import com.melnero.gpad.util.CanvasHelper;
import com.melnero.gpad.util.TextUtil;
import com.melnero.gpad.util.VelocityTracker;
import com.melnero.gpad.util.UiUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TableListView extends View {
	private static final int columnGap;
	private static final int cellPadding;
	private static final int normalTextSize;
	private static final int codeTextSize;
	private static final int nameTextSize;
	public static final int baseRowHeight;
	public static final int baseHeaderHeight;
	public static final int[] columnKeys;
	public static final int[] pairKeys;
	public static final int[] tripleKeys;
	/**
	 * Width of the right-hand detail strip, taken from the detail icon in updateRects; zero when
	 * no detail icon is set, which also turns off drawing of the strip.
	 */
	private int scrollBarWidth;
	private Bitmap detailIconNormal;
	private Bitmap detailIconDown;
	private NinePatch dividerPatch;
	private NinePatch highlightPatch;
	private NinePatch pressPatch;
	private NinePatch headerPatch;
	private String detailText;
	/**
	 * Side lists keyed by Integer; drawContent reads key 0 of this and of colorColumns only when
	 * fixedColumnCount is 1, for a second text line and its colour.
	 */
	private Hashtable textColumns;
	private Hashtable colorColumns;
	/**
	 * Lists filled by appendColumns, keyed through columnKeys; key 0 is created in init because
	 * handleClick checks its size on every row tap.
	 */
	private Hashtable columnData;
	private Paint textPaint;
	private Paint codePaint;
	private Paint bitmapPaint;
	private Paint subPaint;
	private boolean detailPressed;
	/**
	 * 1 while a fling set up by startFling runs, 2 after a touch-down until the offsets change, 0
	 * once scrollTo moves them; only 2 lets a release count as a tap.
	 */
	private int scrollState;
	private int flingStartX;
	private int flingStartY;
	private int flingTargetX;
	private int flingTargetY;
	/**
	 * Horizontal range: maxScrollX is 0 and minScrollX is negative by however far the content
	 * overflows the data area, so scrollX stays in [minScrollX, 0].
	 */
	private int minScrollX;
	private int maxScrollX;
	/**
	 * Vertical range: maxScrollY is 0, or one row height when a top loading row is reserved;
	 * minScrollY is negative by the content overflow, one row further when a bottom loading row is
	 * reserved.
	 */
	private int minScrollY;
	private int maxScrollY;
	private int animX;
	private int animY;
	private long animStartTime;
	private int animDuration;
	private float decayRate;
	private float scrollDistanceX;
	private float scrollDistanceY;
	private float frictionInverse;
	private float decayScale;
	/**
	 * False while a fling animates; computeScroll does nothing once it is true, and checkDragStart
	 * uses it to tell whether a touch-down caught a moving list.
	 */
	private boolean scrollFinished;
	private Context context;
	/**
	 * When set, updateLoadFlags reserves no loading rows, setData skips the 50-row trim, and
	 * appendColumns overwrites by index instead of paging.
	 */
	private boolean locked;
	/**
	 * True from the moment updateVisibleRange sends a page request until clearLoading; blocks
	 * further requests and keeps the spinner redrawing.
	 */
	private boolean loading;
	/**
	 * sendId is the absolute index of the first record of the page being delivered; beginId and
	 * endId are the absolute indexes of the first and last rows held, derived in setData.
	 */
	private int sendId;
	private int beginId;
	private int endId;
	private Toast toast;
	private boolean rowPressed;
	private float flingVelocity;
	private float downX;
	private float downY;
	private VelocityTracker velocityTracker;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private int touchSlop;
	/**
	 * Last movement direction, using the codes in directionUp..directionRight, or 0 after a fling
	 * ends or a drag hits a bound; updateVisibleRange only requests a page when it points toward a
	 * loading row.
	 */
	private int scrollDirection;
	private int scale;
	private String[] groupLabels;
	/**
	 * Own scroll offsets, separate from the View's; content is drawn at its rest position plus
	 * these, so moving down the list makes scrollY more negative.
	 */
	protected int scrollX;
	protected int scrollY;
	private int defaultColumnWidth;
	private int rowHeight;
	private int headerHeight;
	private int backgroundStyle = 0;
	/**
	 * Alignment passed to drawCell for every scrolling cell; 1 centres the text.
	 */
	private int alignment = 1;
	private final int dividerColor = this.getResources().getColor(
			R.color.table_list_control_divider_color);
	private int[] columnWidths = null;
	private int firstVisibleRow = 0;
	private int lastVisibleRow = 0;
	private int firstVisibleColumn = 0;
	private int lastVisibleColumn = 0;
	/**
	 * One-based row under the last touch as returned by rowAt; 0 means none, which hides the press
	 * highlight in drawContent.
	 */
	private int clickedRow = 0;
	/**
	 * Display index of the sort column; handleClick and onDraw map it through columnOrder before
	 * indexing selectableColumns.
	 */
	private int selectedColumn = 0;
	private int shadowWidth = 6;
	private int shadowHeight = 10;
	private HitRect headerRect = new HitRect();
	private HitRect dataRect = new HitRect();
	private HitRect detailRect = new HitRect();
	private Bitmap loadingIcon = null;
	private Bitmap ascArrow = null;
	private Bitmap descArrow = null;
	private String[] headers = null;
	private Vector rows = new Vector();
	private Vector rowColors = new Vector();
	private int contentHeight = 0;
	private int contentWidth = 0;
	/**
	 * Number of left columns that stay in place when scrolling sideways; drawContent draws their
	 * cells for the values 1 and 2.
	 */
	private int fixedColumnCount = 2;
	/**
	 * Optional map from display column to data column; while it is set, recalcBounds leaves
	 * columnCount as it is instead of taking it from headers.
	 */
	private byte[] columnOrder = null;
	private boolean[] selectableColumns = null;
	private int columnCount = 0;
	private boolean hasMoreBelow = false;
	private boolean hasMoreAbove = false;
	private Bitmap loadingBitmap = null;
	private Canvas loadingCanvas = null;
	private int rowCount = 0;
	private int pageSize = 0;
	private int totalCount = 0;
	/**
	 * 3 appends a new page after the held rows, 2 inserts it before them; the value is also passed
	 * to onSelectionChanged when a page is requested.
	 */
	private int loadDirection = 3;
	/**
	 * 0 draws the ascending arrow beside the sort column's title, any other value the descending
	 * one.
	 */
	private int sortOrder = -1;
	private RectF headerBounds = null;
	/**
	 * Minimum firstVisibleRow at which loadNextPage shifts the view; set in updateRects.
	 */
	private int loadThreshold = 0;
	/**
	 * Column indexes found by findSpecialColumns; -1 means the column is absent and its text is
	 * left untouched in setData and setRows.
	 */
	private int codeColumn = -1;
	private int symbolColumn = -1;
	private float textScale = 1.0F;
	int loadingAngle = 0;
	/**
	 * Widest cell text plus padding seen per column since the last clearData, so column widths
	 * only grow from page to page.
	 */
	private int[] measuredWidths = null;
	/**
	 * Unit direction of the current fling; its x and y parts scale the travelled distance on each
	 * axis.
	 */
	private float dirX = 0.0F;
	private float dirY = 1.0F;
	/**
	 * Fling deceleration in pixels per second squared, scaled by screen density and the platform
	 * scroll friction; startFling and computeScroll both use it.
	 */
	private final float flingFriction = 386.0878F
			* this.getResources().getDisplayMetrics().density * 160.0F
			* ViewConfiguration.getScrollFriction();
	/**
	 * Whether the current gesture is a drag, as decided by checkDragStart; cleared on release.
	 */
	private boolean dragging = false;
	/**
	 * Direction codes compared against scrollDirection; set in both constructors before init runs.
	 */
	private int directionUp;
	private int directionDown;
	private int directionLeft;
	private int directionRight;

	static {
		// columnGap is added to header text width when a title is wider than a default column;
		// baseRowHeight fits two lines of sub text plus 10 px, so a sub size of 12 gives rows 34
		// px high.
		columnGap = 15;
		cellPadding = 5;
		normalTextSize = GlobalState.tableTextSize;
		codeTextSize = GlobalState.tableTextSize;
		nameTextSize = GlobalState.tableSubTextSize;
		baseRowHeight = nameTextSize * 2 + 10;
		baseHeaderHeight = baseRowHeight;
		columnKeys = new int[] { 0, 1, 2 };
		pairKeys = new int[] { 0, 1 };
		tripleKeys = new int[] { 0, 1, 2 };
	}

	/**
	 * Sets the direction codes before init, the same way as the attribute constructor below.
	 */
	public TableListView(Context context) {
		super(context);

		this.directionUp = 1;
		this.directionDown = 2;
		this.directionLeft = 3;
		this.directionRight = 4;

		this.init(context);
	}

	public TableListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.directionUp = 1;
		this.directionDown = 2;
		this.directionLeft = 3;
		this.directionRight = 4;

		this.init(context);
	}

	/**
	 * Returns the Vector stored under key, creating and storing an empty one first, so callers
	 * never get null back.
	 */
	private static Vector getOrCreateList(int key, Hashtable table) {
		Vector list = (Vector) table.get(key);
		if (list == null) {
			list = new Vector();
			table.put(key, list);
		}

		return list;
	}

	/**
	 * Turns a tap released without dragging into a callback: in the header band it picks a display
	 * column and reports its data column through onHeaderTap if that column is selectable; in the
	 * data area or detail strip it reports the zero-based row through onRangeChanged with 0 or 1
	 * as the second argument. Each branch also clears the pressed flags so the highlight is gone
	 * on the next draw.
	 */
	private void handleClick(int pointX, int pointY) {
		if (this.headerRect.containsPoint(pointX, pointY)) {
			int dataColumn;
			if (this.columnWidths != null) {
				dataColumn = 0;
				// Fixed columns are tested with the raw x, scrolling ones with x minus scrollX
				// against each column's left and right edges; with widths {60, 80, 70}, two fixed
				// columns, scrollX -40 and x 150, column 2 is tested at 190 and found in [140,
				// 210). No match leaves column 0.
				for (int column = 0; column < this.columnWidths.length; ++column) {
					int width = column < this.fixedColumnCount ? pointX : pointX
							- this.scrollX;
					if (width >= this.columnOffset(column - 1)
							&& width < this.columnOffset(column)) {
						dataColumn = column;
						break;
					}
				}
			} else if (pointX > this.defaultColumnWidth) {
				// With default widths, x divided by the width gives the column, except on an exact
				// boundary where the column ending there is taken: with width 75, x 160 gives 2
				// and x 150 gives 1. Only x right of the fixed columns is shifted by scrollX.
				int x = pointX > this.columnOffset(this.fixedColumnCount - 1) ? pointX
						- this.scrollX : pointX;
				if (x % this.defaultColumnWidth == 0) {
					dataColumn = x / this.defaultColumnWidth - 1;
				} else {
					dataColumn = x / this.defaultColumnWidth;
				}
			} else {
				dataColumn = 0;
			}

			this.selectedColumn = dataColumn;
			// Column 0 never fires a header tap, and display indexes at or past columnCount are
			// ignored.
			if (this.selectableColumns != null && this.selectedColumn > 0
					&& this.selectedColumn < this.columnCount) {
				int column;
				if (this.columnOrder != null) {
					column = this.columnOrder[this.selectedColumn];
				} else {
					column = this.selectedColumn;
				}

				if (this.selectableColumns[column]
						&& this.getContext() instanceof ColumnEventListener) {
					((ColumnEventListener) this.getContext()).onHeaderTap(column);
				}
			}

			this.rowPressed = false;
			this.detailPressed = false;
		} else if (this.dataRect.containsPoint(pointX, pointY)) {
			// rowAt is one-based, so clickedRow - 1 is the index reported; checking it against the
			// key-0 list in columnData keeps taps past the held entries from being reported.
			this.clickedRow = this.rowAt(pointY);
			this.rowPressed = false;
			this.detailPressed = false;
			if (((Vector) this.columnData.get(columnKeys[0])).size() > 0
					&& this.clickedRow - 1 < ((Vector) this.columnData
							.get(columnKeys[0])).size()
					&& this.getContext() instanceof ColumnEventListener) {
				((ColumnEventListener) this.getContext())
						.onRangeChanged(this.clickedRow - 1, 0);
			}
		} else if (this.detailRect.containsPoint(pointX, pointY)) {
			this.clickedRow = this.rowAt(pointY);
			this.rowPressed = false;
			this.detailPressed = false;
			if (((Vector) this.columnData.get(columnKeys[0])).size() > 0
					&& this.clickedRow - 1 < ((Vector) this.columnData
							.get(columnKeys[0])).size()
					&& this.getContext() instanceof ColumnEventListener) {
				((ColumnEventListener) this.getContext())
						.onRangeChanged(this.clickedRow - 1, 1);
			}
		}

	}

	/**
	 * Starts a constant-deceleration fling from the given offsets: speed is the velocity's length
	 * in pixels per second, the run lasts speed / flingFriction seconds and covers speed² / (2 ×
	 * flingFriction) pixels along the velocity, with the target clamped to the scroll range. With
	 * speed 1000 and a friction of 2000, the fling lasts 500 ms and travels 250 px.
	 */
	private void startFling(int startX, int startY, int deltaX, int deltaY) {
		this.scrollState = 1;
		this.scrollFinished = false;
		float speed = (float) Math.hypot((double) deltaX, (double) deltaY);
		// The larger axis sets the direction; a negative deltaY counts as up, the direction that
		// can bring the bottom loading row into view.
		if (Math.abs(deltaX) > Math.abs(deltaY)) {
			if (deltaX < 0) {
				this.scrollDirection = this.directionLeft;
			} else {
				this.scrollDirection = this.directionRight;
			}
		} else if (deltaY < 0) {
			this.scrollDirection = this.directionUp;
		} else {
			this.scrollDirection = this.directionDown;
		}

		this.flingVelocity = speed;
		this.animDuration = (int) (1000.0F * speed / this.flingFriction);
		this.animStartTime = AnimationUtils.currentAnimationTimeMillis();
		this.flingStartX = startX;
		this.flingStartY = startY;
		// A zero speed falls back to 1 on each axis so the division is skipped.
		this.dirX = speed == 0.0F ? 1.0F : deltaX / speed;
		this.dirY = speed != 0.0F ? deltaY / speed : 1.0F;
		int distance = (int) (speed * speed / (2.0F * this.flingFriction));
		this.flingTargetX = Math.round((float) distance * this.dirX) + startX;
		this.flingTargetX = Math.min(this.flingTargetX, this.maxScrollX);
		this.flingTargetX = Math.max(this.flingTargetX, this.minScrollX);
		this.flingTargetY = Math.round((float) distance * this.dirY) + startY;
		this.flingTargetY = Math.min(this.flingTargetY, this.maxScrollY);
		this.flingTargetY = Math.max(this.flingTargetY, this.minScrollY);
	}

	/**
	 * Fills a triangle inside the given box: edge 0 points left with its tip at the middle of the
	 * box's left side, any other value points right. drawContent uses it to show that more columns
	 * lie past that side.
	 */
	private static void drawEdgeIndicator(int edge, int x, int y, int width,
			int height, Canvas canvas) {
		if (edge == 0) {
			int midY = y + height / 2;
			int rightX = x + width;
			CanvasHelper.mainPaint.setColor(-16711681);
			CanvasHelper.fillTriangle(x + 1, midY, rightX, y + 1, rightX, y
					+ height - 1, canvas);
		} else {
			int midY = height / 2 + y;
			CanvasHelper.mainPaint.setColor(-16711681);
			CanvasHelper.fillTriangle(x + width - 1, midY, x + 1, y + 1, x + 1,
					y + height - 1, canvas);
		}

	}

	/**
	 * Builds the paints, touch thresholds, default sizes, nine-patch backgrounds and the loading
	 * spinner buffer. scale is fixed at 1, so text, row and header sizes equal their base values.
	 */
	private void init(Context context) {
		this.scale = 1;
		this.context = context;
		this.textScale = (float) this.scale;
		this.textPaint = new Paint(1);
		this.textPaint.setTextSize((float) (normalTextSize * this.scale));
		this.codePaint = new Paint(1);
		this.codePaint.setTextSize((float) (codeTextSize * this.scale));
		this.codePaint.setFakeBoldText(true);
		this.bitmapPaint = new Paint();
		this.subPaint = new Paint(1);
		this.subPaint.setTextSize((float) (nameTextSize * this.scale));
		this.subPaint.setFakeBoldText(true);
		ViewConfiguration configuration = ViewConfiguration.get(this.context);
		float d = context.getResources().getDisplayMetrics().density;
		// Fling limits are 50 and 4000 density-independent pixels per second, rounded; a density
		// of 2 gives 100 and 8000.
		this.minFlingVelocity = (int) (50.0F * d + 0.5F);
		this.maxFlingVelocity = (int) (4000.0F * d + 0.5F);
		this.touchSlop = configuration.getScaledTouchSlop();
		// Default column width is four times the normal text size plus the gap; a text size of 15
		// gives 75 px.
		this.defaultColumnWidth = (normalTextSize * 4 + columnGap) * this.scale;
		this.rowHeight = baseRowHeight * this.scale;
		this.headerHeight = baseHeaderHeight * this.scale;
		this.animX = 0;
		this.animY = 0;
		this.textColumns = new Hashtable();
		this.colorColumns = new Hashtable();
		this.columnData = new Hashtable();
		// Key 0 exists from the start because handleClick reads its size on every row tap.
		this.columnData.put(columnKeys[0], new Vector());
		this.toast = Toast.makeText(this.getContext(), "", 0);
		this.scrollBarWidth = 0;
		this.rowPressed = false;
		this.detailPressed = false;
		Bitmap bitmap1 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.highlight_pressed);
		Bitmap bitmap2 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.btn4_down);
		Bitmap bitmap3 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.table_header_bg);
		Bitmap bitmap4 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.table_fenge_shuxian);
		this.highlightPatch = new NinePatch(bitmap1,
				bitmap1.getNinePatchChunk(), (String) null);
		this.pressPatch = new NinePatch(bitmap2, bitmap2.getNinePatchChunk(),
				(String) null);
		this.headerPatch = new NinePatch(bitmap3, bitmap3.getNinePatchChunk(),
				(String) null);
		this.dividerPatch = new NinePatch(bitmap4, bitmap4.getNinePatchChunk(),
				(String) null);
		this.ascArrow = UiUtils.decodeBitmap(this.getResources(),
				R.drawable.zfpx_arrow);
		this.descArrow = UiUtils.decodeBitmap(this.getResources(),
				R.drawable.dfpx_arrow);
		// The spinner is scaled to the row: rowHeight / 30 on both axes, so a 45 px row scales it
		// by 1.5.
		float iconScale = (float) this.rowHeight / 30.0F;
		this.loadingIcon = UiUtils.decodeScaledBitmap(this.getResources(),
				R.drawable.loading, iconScale, iconScale);
		// loadingBitmap is an off-screen image the size of the icon, into which drawLoading paints
		// the icon rotated on each frame.
		this.loadingBitmap = Bitmap.createBitmap(this.loadingIcon.getWidth(),
				this.loadingIcon.getHeight(), Bitmap.Config.ARGB_8888);
		this.loadingCanvas = new Canvas(this.loadingBitmap);
		this.loadingCanvas.drawBitmap(this.loadingIcon, 0.0F, 0.0F,
				this.bitmapPaint);
		this.loadingCanvas.save(31);
		this.loadingCanvas.restore();
	}

	/**
	 * Draws the table body in layers, each inside its own clip: the pressed-row highlight, the
	 * scrolling cells, the fixed left columns, the detail icons, loading rows at either end and
	 * the edge triangles. A row's top is the data top plus scrollY plus row × rowHeight, and only
	 * rows firstVisibleRow to lastVisibleRow are drawn.
	 */
	private void drawContent(Canvas canvas) {
		if (this.rows != null && this.rows.size() != 0) {
			canvas.save();
			// clickedRow is one-based; the highlight shows only while rowPressed is set and
			// clickedRow names a held row, so setting clickedRow to 0 hides it.
			if (this.rowPressed && this.rowCount > 0 && this.clickedRow > 0
					&& this.clickedRow <= this.rows.size()) {
				int top = this.dataRect.getTop()
						+ (this.rowHeight * (this.clickedRow - 1) + this.scrollY);
				RectF highlightRect = new RectF((float) this.getLeft(),
						(float) top, (float) this.getWidth(),
						(float) (top + this.rowHeight));
				this.highlightPatch.draw(canvas, highlightRect);
			}

			int left = this.columnOffset(this.fixedColumnCount - 1);
			int right = this.getWidth() - this.scrollBarWidth;
			int top = this.dataRect.getTop();
			int bottom = this.getTop() + this.getHeight();
			// Scrolling cells are clipped to the band right of the fixed columns and left of the
			// detail strip, so scrolled cells never paint over either.
			canvas.clipRect(new Rect(left, top, right, bottom));
			int offsetX = this.scrollX;
			int offsetY = this.scrollY;
			// Column indexes here are display indexes, mapped through columnOrder to pick each
			// cell's text and colour; each cell is placed at its left edge plus scrollX.
			for (int col = this.fixedColumnCount + this.firstVisibleColumn; col <= this.lastVisibleColumn; ++col) {
				if (col == 0) {
					continue;
				}

				if (col >= this.columnCount) {
					break;
				}

				for (int row = this.firstVisibleRow; row <= this.lastVisibleRow
						&& row < this.rowCount; ++row) {
					if (((String[]) this.rows.elementAt(row)).length > 0) {
						String text;
						int cellAlignment;
						int color;
						if (this.columnOrder != null) {
							text = ((String[]) this.rows.elementAt(row))[this.columnOrder[col]];
							cellAlignment = this.alignment;
							color = ((int[]) this.rowColors.elementAt(row))[this.columnOrder[col]];
						} else {
							text = ((String[]) this.rows.elementAt(row))[col];
							cellAlignment = this.alignment;
							color = ((int[]) this.rowColors.elementAt(row))[col];
						}

						this.drawCell(canvas, text, this.getLeft() + offsetX
								+ this.columnOffset(col - 1), top + offsetY
								+ this.rowHeight * row, cellAlignment, color,
								this.columnWidth(col));
					}
				}
			}

			canvas.restore();
			canvas.save();
			left = this.getLeft();
			right = this.columnOffset(this.fixedColumnCount - 1) + left;
			top = this.dataRect.getTop();
			bottom = this.getTop() + this.getHeight();
			canvas.clipRect(new Rect(left, top, right, bottom));
			// Clamped to the last held row so the reserved loading row is not read as data.
			int lastRow = this.lastVisibleRow > this.rowCount - 1 ? this.rowCount - 1
					: this.lastVisibleRow;

			for (int row = this.firstVisibleRow; row <= lastRow
					&& row < this.rowCount; ++row) {
				if (((String[]) this.rows.elementAt(row)).length > 0) {
					// With one fixed column, a number from the row and a name from textColumns key
					// 0 are drawn centred one above the other, each in its own colour; without
					// that list the first cell is drawn centred like any other.
					if (this.fixedColumnCount == 1) {
						if (this.textColumns.get(0) != null) {
							String number = ((String[]) this.rows.elementAt(row))[0];
							String name = (String) ((Vector) this.textColumns
									.get(0)).get(row);
							int x = this.getLeft();
							int y = top + offsetY + this.rowHeight * row;
							int primaryTextColor = ((int[]) this.rowColors.elementAt(row))[0];
							int secondaryTextColor = (Integer) ((Vector) this.colorColumns
									.get(0)).get(row);
							int columnWidth = this.columnWidth(0);
							if (number != null && name != null) {
								this.textPaint.setFakeBoldText(false);
								this.textPaint.setColor(primaryTextColor);
								this.subPaint.setColor(secondaryTextColor);
								int centerX = columnWidth / 2 + x;
								CanvasHelper.drawTextAlignedWithPaint(number,
										centerX,
										(int) (3.0F * this.textScale) + y,
										Paint.Align.CENTER, canvas,
										this.textPaint);
								CanvasHelper.drawTextAlignedWithPaint(
										name,
										centerX,
										this.rowHeight
												+ y
												- (int) ((nameTextSize + 3) * this.textScale),
										Paint.Align.CENTER, canvas,
										this.subPaint);
							}
						} else {
							this.drawCell(canvas,
									((String[]) this.rows.elementAt(row))[0],
									this.getLeft(), top + offsetY + this.rowHeight
											* row, 1,
									((int[]) this.rowColors.elementAt(row))[0],
									this.columnWidth(0));
						}
					} else if (this.fixedColumnCount == 2) {
						// With two fixed columns the first cell is drawn bold in the symbol colour
						// and the second in the row's colour, each centred in its column.
						String code = ((String[]) this.rows.elementAt(row))[0];
						String name = ((String[]) this.rows.elementAt(row))[1];
						int x = this.getLeft();
						int y = top + offsetY + this.rowHeight * row;
						int symbolColor = this.context.getResources().getColor(
								R.color.symbol_code_color);
						int nameColor = ((int[]) this.rowColors.elementAt(row))[1];
						if (code != null && name != null) {
							this.textPaint.setFakeBoldText(false);
							this.textPaint.setColor(nameColor);
							this.codePaint.setColor(symbolColor);
							CanvasHelper
									.drawTextAlignedWithPaint(
											code,
											this.columnWidth(0) / 2 + x,
											(this.rowHeight - (int) (codeTextSize * this.textScale))
													/ 2 + y,
											Paint.Align.CENTER, canvas,
											this.codePaint);
							int nameX = this.columnWidth(0) + x;
							CanvasHelper
									.drawTextAlignedWithPaint(
											name,
											this.columnWidth(1) / 2 + nameX,
											y
													+ (this.rowHeight - (int) (normalTextSize * this.textScale))
													/ 2, Paint.Align.CENTER,
											canvas, this.textPaint);
						}
					}
				}
			}

			canvas.restore();
			// Detail icons are centred in the strip width and row height by halving the spare
			// space; the pressed icon is drawn only on the row under an active press on the strip.
			if (this.scrollBarWidth > 0 && this.detailIconNormal != null
					&& this.detailText != null) {
				canvas.save();
				int iconLeft = this.getWidth() - this.scrollBarWidth;
				int iconRight = this.getWidth();
				top = this.dataRect.getTop();
				int iconBottom = this.getTop() + this.getHeight();
				canvas.clipRect(new Rect(iconLeft, top, iconRight, iconBottom));
				int lastIconRow = this.lastVisibleRow;
				if (lastIconRow > this.rowCount - 1) {
					lastIconRow = this.rowCount - 1;
				}

				for (int row = this.firstVisibleRow; row <= lastIconRow
						&& row < this.rowCount; ++row) {
					if (this.detailPressed && this.clickedRow - 1 == row) {
						CanvasHelper
								.drawBitmap(
										this.detailIconDown,
										(this.scrollBarWidth
												- this.detailIconDown.getWidth() >> 1)
												+ iconLeft,
										top
												+ offsetY
												+ this.rowHeight
												* row
												+ (this.rowHeight
														- this.detailIconDown
																.getHeight() >> 1),
										canvas);
					} else {
						CanvasHelper
								.drawBitmap(
										this.detailIconNormal,
										(this.scrollBarWidth
												- this.detailIconNormal
														.getWidth() >> 1)
												+ iconLeft,
										top
												+ offsetY
												+ this.rowHeight
												* row
												+ (this.rowHeight
														- this.detailIconNormal
																.getHeight() >> 1),
										canvas);
					}
				}

				canvas.restore();
			}

			// A loading row is drawn below the last row when the reserved bottom row is in view,
			// or above row 0 when the content is pulled down past zero, each with a line at its
			// edge; invalidate keeps frames coming so the spinner turns.
			if (this.loading) {
				if (this.hasMoreBelow && this.lastVisibleRow >= this.rowCount) {
					this.drawLoading(canvas, this.getLeft(), top + offsetY
							+ this.rowHeight * this.rowCount);
					CanvasHelper.drawSlantLineColored(this.getLeft(), top
							+ offsetY + this.rowHeight * (this.rowCount + 1),
							this.getWidth(), top + offsetY + this.rowHeight
									* (this.rowCount + 1), -256, canvas);
				}

				if (this.hasMoreAbove && this.scrollY > 0
						&& this.firstVisibleRow == 0) {
					this.drawLoading(canvas, this.getLeft(), top + offsetY
							- this.rowHeight);
					CanvasHelper.drawSlantLineColored(this.getLeft(), top
							+ offsetY, this.getWidth(), top + offsetY, -256,
							canvas);
				}

				this.invalidate();
			}

			// A right-pointing triangle appears when columns remain past the right edge, and a
			// left-pointing one just right of the fixed columns once the first scrolling column is
			// partly hidden.
			if (this.lastVisibleColumn < this.columnCount - 1) {
				drawEdgeIndicator(1,
						this.getLeft() + this.getWidth() - this.shadowWidth
								- this.scrollBarWidth, this.getTop() + 1,
						this.shadowWidth, this.shadowHeight, canvas);
			}

			if (this.firstVisibleColumn > 0) {
				drawEdgeIndicator(
						0,
						this.getLeft()
								+ this.columnOffset(this.fixedColumnCount - 1)
								+ 1, this.getTop() + 1, this.shadowWidth,
						this.shadowHeight, canvas);
			}

		}
	}

	/**
	 * Draws the loading label right of the spinner, then draws the icon into the off-screen bitmap
	 * rotated by loadingAngle about its centre and places that bitmap at (x, y). The angle
	 * advances 30 degrees per call, so twelve frames make a full turn.
	 */
	private void drawLoading(Canvas canvas, int x, int y) {
		canvas.save();
		this.textPaint.setColor(-1);
		CanvasHelper.drawTextAlignedWithPaint("载入中...",
				this.loadingIcon.getWidth() + x,
				(this.rowHeight - normalTextSize >> 1) + y, Paint.Align.LEFT,
				canvas, this.textPaint);
		this.loadingCanvas.save();
		this.loadingCanvas.rotate(this.loadingAngle,
				this.loadingBitmap.getWidth() / 2,
				this.loadingBitmap.getHeight() / 2);
		this.loadingAngle = (this.loadingAngle + 30) % 360;
		this.loadingCanvas.drawBitmap(this.loadingIcon, 0.0F, 0.0F,
				this.bitmapPaint);
		this.loadingCanvas.restore();
		canvas.drawBitmap(this.loadingBitmap, (float) x, (float) y,
				this.bitmapPaint);
		canvas.restore();
	}

	/**
	 * Draws text in a cell whose left edge is x: alignment 1 anchors it at the cell centre, 8 at
	 * the right edge, any other value at x. The text's y is the row top plus half of the row
	 * height left over after the text size; null text draws nothing.
	 */
	private void drawCell(Canvas canvas, String text, int x, int y,
			int horizontalAlignment, int textColor, int cellWidth) {
		if (text != null) {
			this.textPaint.setFakeBoldText(true);
			this.textPaint.setColor(textColor);
			if (horizontalAlignment == 1) {
				CanvasHelper.drawTextAlignedWithPaint(text, x + cellWidth / 2, y
						+ (this.rowHeight - normalTextSize) / 2,
						Paint.Align.CENTER, canvas, this.textPaint);
			} else if (horizontalAlignment == 8) {
				CanvasHelper.drawTextAlignedWithPaint(text, x + cellWidth, y
						+ (this.rowHeight - normalTextSize) / 2,
						Paint.Align.RIGHT, canvas, this.textPaint);
			} else {
				CanvasHelper.drawTextAlignedWithPaint(text, x, y
						+ (this.rowHeight - normalTextSize) / 2,
						Paint.Align.LEFT, canvas, this.textPaint);
			}
		}

	}

	/**
	 * Overwrites held rows by index and appends any extra, so rows beyond the new input stay as
	 * they were. Names in the symbol column lose trailing characters until they fit the column,
	 * but never below 4 characters, and codes longer than 2 characters go through
	 * TextUtil.formatCode. The arrays passed in are changed in place and stored, not copied.
	 */
	private void setRows(String[][] cellTexts, int[][] cellColors) {
		for (int i = 0; i < cellTexts.length; ++i) {
			if (this.symbolColumn != -1) {
				while (CanvasHelper.getTextWidthAtSize(
						cellTexts[i][this.symbolColumn], normalTextSize) > this
						.columnWidth(this.symbolColumn)
						&& cellTexts[i][this.symbolColumn].length() > 4) {
					cellTexts[i][this.symbolColumn] = cellTexts[i][this.symbolColumn]
							.substring(
									0,
									cellTexts[i][this.symbolColumn].length() - 1);
				}
			}

			if (this.codeColumn != -1
					&& cellTexts[i][this.codeColumn].length() > 2) {
				cellTexts[i][this.codeColumn] = TextUtil
						.formatCode(cellTexts[i][this.codeColumn]);
			}

			if (this.rows.size() > i) {
				this.rows.set(i, cellTexts[i]);
				this.rowColors.set(i, cellColors[i]);
			} else {
				this.rows.add(cellTexts[i]);
				this.rowColors.add(cellColors[i]);
			}
		}

		this.updateLayout();
	}

	/**
	 * Decides whether the gesture is a drag and keeps the answer in dragging. A move during a drag
	 * stays a drag; a touch-down is a drag only if a fling was still running, so catching a moving
	 * list keeps scrolling it; a move becomes a drag once its larger distance from the down point
	 * exceeds touchSlop.
	 */
	private boolean checkDragStart(MotionEvent event) {
		boolean startDrag = false;
		int action = event.getAction();
		if (action == 2 && this.dragging) {
			return true;
		} else {
			float x = event.getX();
			float y = event.getY();
			switch (action & 255) {
			case 0:
				this.downX = x;
				this.downY = y;
				if (this.scrollFinished) {
					this.dragging = startDrag;
				} else {
					this.dragging = true;
				}
				break;
			case 2:
				// When the content fits vertically and the finger is below the last row, the
				// gesture is not a drag, so its release can still be handled as a tap.
				if (this.minScrollY == this.maxScrollY
						&& y > (float) (this.dataRect.getTop() + this.contentHeight)) {
					this.dragging = startDrag;
					break;
				}

				int dx = (int) Math.abs(x - this.downX);
				int dy = (int) Math.abs(y - this.downY);
				if (dx > dy) {
					if (dx > this.touchSlop) {
						this.dragging = true;
					}
				} else if (dy > this.touchSlop) {
					this.dragging = true;
				}
				break;
			default:
				break;
			}

			return this.dragging;
		}
	}

	/**
	 * Converts a screen y to a one-based row index: the distance below the data top, minus
	 * scrollY, divided by rowHeight and rounded up. With top 40, rowHeight 30 and scrollY -60, y
	 * 101 gives 121 / 30 rounded up, 5; y 100 lies on a boundary and gives 4, the row ending
	 * there.
	 */
	private int rowAt(int y) {
		int row = y - this.dataRect.getTop();
		int rowAt = (row - this.scrollY) / this.rowHeight;
		if ((row - this.scrollY) % this.rowHeight != 0) {
			++rowAt;
		}

		return rowAt;
	}

	/**
	 * Width of a column: without measured widths every column uses defaultColumnWidth, and an
	 * index past the array gives 0.
	 */
	private int columnWidth(int col) {
		if (this.columnWidths != null) {
			return col >= this.columnWidths.length ? 0 : this.columnWidths[col];
		} else {
			return this.defaultColumnWidth;
		}
	}

	/**
	 * Right edge of column col measured from the table's left, the sum of widths 0 to col. A
	 * negative col gives 0 and one past the end gives the total width: with widths {60, 80, 70},
	 * -1 gives 0, 0 gives 60, 1 gives 140 and 5 gives 210. Without widths it is defaultColumnWidth
	 * × (col + 1).
	 */
	private int columnOffset(int col) {
		int offset = 0;
		if (col >= 0) {
			if (this.columnWidths != null) {
				if (col >= this.columnWidths.length) {
					for (int colWidth : this.columnWidths) {
						offset += colWidth;
					}
				} else {
					for (int c = 0; c <= col; ++c) {
						offset += this.columnWidths[c];
					}
				}
			} else {
				offset = this.defaultColumnWidth * (col + 1);
			}
		}

		return offset;
	}

	/**
	 * Derives row and column counts, content size and the scroll range from the held rows and
	 * dataRect, and does nothing while no rows are held. Content 500 px wide in a 320 px data area
	 * at left 0 gives minScrollX -180.
	 */
	private void recalcBounds() {
		if (this.rows != null && this.rows.size() != 0
				&& this.dataRect != null) {
			this.rowCount = this.rows.size();
			if (this.columnOrder == null) {
				this.columnCount = this.headers.length;
			}
			this.contentWidth = this.columnOffset(this.columnCount - 1);
			this.contentHeight = this.rowCount * this.rowHeight;
			this.maxScrollX = 0;
			if (this.contentWidth > this.dataRect.getDx()) {
				this.minScrollX = this.getLeft()
						- (this.contentWidth - this.dataRect.getDx());
			} else {
				this.minScrollX = this.maxScrollX;
			}

			this.maxScrollY = 0;
			if (this.contentHeight > this.dataRect.getDy()) {
				this.minScrollY = 0
						- (this.contentHeight - this.dataRect.getDy());
			} else {
				this.minScrollY = this.maxScrollY;
			}

		}
	}

	/**
	 * Order matters: recalcBounds resets the vertical range and updateLoadFlags then widens it for
	 * loading rows.
	 */
	private void updateLayout() {
		this.recalcBounds();
		this.updateLoadFlags();
	}

	/**
	 * Loading rows are offered only while unlocked: below when endId is short of the last record
	 * of totalCount, above when beginId is past the first record.
	 */
	private void updateLoadFlags() {
		this.hasMoreBelow = false;
		this.hasMoreAbove = false;
		if (!this.locked) {
			if (this.endId < this.totalCount - 1) {
				this.hasMoreBelow = true;
			}

			if (this.beginId > 0) {
				this.hasMoreAbove = true;
			}
		}

		// reserve one extra row for the loading indicator
		if (this.hasMoreBelow) {
			this.minScrollY -= this.rowHeight;
		}

		if (this.hasMoreAbove) {
			this.maxScrollY += this.rowHeight;
		}

		this.updateVisibleRange();
	}

	/**
	 * Recomputes the visible row and column window from the offsets and, when a reserved loading
	 * row comes into view while moving toward it, starts a page request. With a data area 300 px
	 * high, rows of 30 px and scrollY -45, rows 1 to 11 are visible; at scrollY 0 they are rows 0
	 * to 9.
	 */
	private void updateVisibleRange() {
		// A positive scrollY means the rows are pulled down past the top, so row 0 is the first
		// visible.
		if (this.scrollY > 0) {
			this.firstVisibleRow = 0;
		} else {
			this.firstVisibleRow = Math.abs(this.scrollY) / this.rowHeight;
		}

		if ((this.dataRect.getDy() - this.scrollY) % this.rowHeight == 0) {
			this.lastVisibleRow = (this.dataRect.getDy() - this.scrollY)
					/ this.rowHeight - 1;
		} else {
			this.lastVisibleRow = (this.dataRect.getDy() - this.scrollY)
					/ this.rowHeight + 1 - 1;
		}

		int firstColumn = 0;
		int num1;
		// firstVisibleColumn is the column under the left edge once the content is shifted by
		// |scrollX|.
		if (this.columnWidths != null) {
			for (int col = 0; col < this.columnWidths.length; ++col) {
				num1 = Math.abs(this.scrollX);
				if (num1 >= this.columnOffset(col - 1)
						&& num1 < this.columnOffset(col)) {
					firstColumn = col;
					break;
				}
			}
		} else {
			firstColumn = Math.abs(this.scrollX) / this.defaultColumnWidth;
		}

		this.firstVisibleColumn = firstColumn;

		// lastVisibleColumn is the column holding the right edge at dataRect width minus scrollX,
		// capped at the last column.
		int lastColumn = 0;
		if (this.columnWidths != null) {
			for (int col = 0; col < this.columnWidths.length; ++col) {
				num1 = this.dataRect.getDx() - this.scrollX;
				if (num1 >= this.columnOffset(this.columnWidths.length - 1)) {
					lastColumn = this.columnWidths.length - 1;
					break;
				}

				if (num1 >= this.columnOffset(col - 1)
						&& num1 < this.columnOffset(col)) {
					lastColumn = col;
					break;
				}
			}
		} else {
			num1 = this.dataRect.getDx() - this.scrollX;
			if (num1 % this.defaultColumnWidth == 0) {
				lastColumn = num1 / this.defaultColumnWidth - 1;
			} else {
				lastColumn = num1 / this.defaultColumnWidth + 1 - 1;
			}
		}

		this.lastVisibleColumn = lastColumn;
		// Only one request runs at a time. Moving up with the bottom loading row in view asks for
		// the next page (3); moving down with the top one in view asks for the previous page (2).
		// Either way the view snaps to that end of its range, ends any fling and shows the
		// position toast.
		if (!this.loading) {
			if (this.hasMoreBelow && this.lastVisibleRow >= this.rowCount) {
				if (this.scrollDirection == this.directionUp) {
					this.loading = true;
					this.loadDirection = 3;
					if (this.getContext() instanceof ColumnEventListener) {
						((ColumnEventListener) this.getContext())
								.onSelectionChanged(this.loadDirection);
					}

					this.scrollY = this.minScrollY;
					this.finishFling();
					this.showPositionToast();
				}
			} else if (this.hasMoreAbove && this.scrollY > 0
					&& this.firstVisibleRow == 0
					&& this.scrollDirection == this.directionDown) {
				this.loading = true;
				this.loadDirection = 2;
				if (this.getContext() instanceof ColumnEventListener) {
					((ColumnEventListener) this.getContext())
							.onSelectionChanged(this.loadDirection);
				}

				this.scrollY = this.maxScrollY;
				this.finishFling();
				this.showPositionToast();
			}
		}

	}

	/**
	 * Shows the one-based range of visible records and the total; beginId 15 with rows 0 to 9
	 * visible shows 16 ~ 25, and the end is capped at totalCount. Nothing shows while totalCount
	 * is 0.
	 */
	private void showPositionToast() {
		if (this.totalCount > 0) {
			int start = this.beginId + this.firstVisibleRow + 1;
			int end = this.beginId + this.lastVisibleRow + 1;
			if (end >= this.totalCount) {
				end = this.totalCount;
			}

			View toastView = LayoutInflater.from(this.context).inflate(
					R.layout.toast_text_view, null);
			TextView toastText = (TextView) toastView
					.findViewById(R.id.toast_text);
			toastText.setText(this.context.getString(R.string.current_display)
					+ start + " ~ " + end
					+ this.context.getString(R.string.total) + this.totalCount);
			this.toast.setView(toastView);
			this.toast.setGravity(17, 0, -60);
			this.toast.show();
		}
	}

	/**
	 * Finds the symbol and code columns by comparing each title with the symbol_name and code_name
	 * string resources; the scan stops after two matches in all.
	 */
	private void findSpecialColumns() {
		int i = 0;
		int count = 0;
		this.symbolColumn = -1;
		this.codeColumn = -1;
		if (this.headers != null) {
			for (; i < this.headers.length; ++i) {
				if (this.headers[i].equals(this.getResources().getString(
						R.string.symbol_name))) {
					this.symbolColumn = i;
					++count;
					if (count >= 2) {
						break;
					}
				}

				if (this.headers[i].equals(this.getResources().getString(
						R.string.code_name))) {
					this.codeColumn = i;
					++count;
					if (count >= 2) {
						break;
					}
				}
			}
		}

	}

	/**
	 * Marks the animation finished and clears the direction; animX/animY take the fling target,
	 * while scrollX and scrollY are left to the caller.
	 */
	private void finishFling() {
		this.animX = this.flingTargetX;
		this.animY = this.flingTargetY;
		this.scrollFinished = true;
		this.scrollDirection = 0;
	}

	/**
	 * Looks the list up through columnKeys; a key that has no list yet gives null from the
	 * Hashtable.
	 */
	public final Vector getColumnData(int columnKey) {
		return (Vector) this.columnData.get(columnKeys[columnKey]);
	}

	/**
	 * Rebuilds the hit areas from the current size: a detail strip at the right as wide as the
	 * detail icon, the header band of headerHeight at the top and the data area below it, both
	 * ending at the strip. Then sets loadThreshold and refreshes bounds and load flags.
	 */
	public final void updateRects() {
		if (this.detailIconNormal != null) {
			this.scrollBarWidth = this.detailIconNormal.getWidth();
		} else {
			this.scrollBarWidth = 0;
		}

		this.detailRect = new HitRect(this.getWidth() - this.scrollBarWidth + 1,
				this.getTop() + this.headerHeight, this.scrollBarWidth,
				this.getHeight() - this.headerHeight);
		int rectWidth = this.getWidth() - this.scrollBarWidth;
		this.headerRect = new HitRect(this.getLeft(), this.getTop(), rectWidth,
				this.headerHeight);
		this.dataRect = new HitRect(this.getLeft(), this.getTop()
				+ this.headerHeight, rectWidth, this.getHeight()
				- this.headerHeight);
		this.headerBounds = new RectF((float) this.getLeft(),
				(float) this.getTop(),
				(float) (this.getLeft() + this.getWidth()),
				(float) (this.getTop() + this.headerHeight));
		// 50 minus the rows that fit plus one, or plus two when a partial row shows; a 300 px data
		// area with 30 px rows gives 50 - 11 = 39.
		this.loadThreshold = 50
				- (this.dataRect.getDy() % this.rowHeight == 0 ? this.dataRect
						.getDy() / this.rowHeight + 1
						: this.dataRect.getDy() / this.rowHeight + 2);
		this.updateLayout();
	}

	/**
	 * Adds values to the columnData lists named by column (each through columnKeys), with row[c]
	 * holding the values for column[c]. When si is 1 and the view is unlocked it pages like
	 * setData: the first named list's size decides the overflow past 50, which is dropped from the
	 * front before appending (loadDirection 3) or from the back before inserting at the front (2).
	 * Otherwise values overwrite by index and extend the list.
	 */
	public final void appendColumns(int si, int[] column, String[][] row) {
		if (row != null && row.length != 0) {
			if (si == 1 && !this.locked) {
				if (!this.locked) {
					// The incoming count is taken from the first column's values, so every row[c]
					// is expected to be as long.
					int length = row[0].length;
					int size = getOrCreateList(columnKeys[column[0]],
							this.columnData).size();
					// keep at most 50 entries per column
					if (size + length > 50) {
						int overflow = length + size - 50;
						if (this.loadDirection == 3) {
							for (int c = 0; c < column.length; ++c) {
								Vector list = getOrCreateList(
										columnKeys[column[c]], this.columnData);

								for (int k = 0; k < overflow; ++k) {
									list.removeElementAt(0);
								}
							}
						} else if (this.loadDirection == 2) {
							// With 45 held and 20 new, overflow is 15 and keep is 29, so the loop
							// removes indexes 44 down to 30, 15 entries per list.
							int keep = size - 1 - overflow > 0 ? size - 1
									- overflow : 0;

							for (int c = 0; c < column.length; ++c) {
								Vector list = getOrCreateList(
										columnKeys[column[c]], this.columnData);

								for (int k = size - 1; k > keep; --k) {
									list.removeElementAt(list.size() - 1);
								}
							}
						}
					}
				}

				for (int c = 0; c < column.length; ++c) {
					Vector list = getOrCreateList(columnKeys[column[c]],
							this.columnData);

					for (int k = 0; k < row[c].length; ++k) {
						if (this.loadDirection == 3) {
							list.add(row[c][k]);
						} else if (this.loadDirection == 2) {
							// Inserting at k places the new block ahead of the held entries in its
							// own order.
							list.add(k, row[c][k]);
						}
					}
				}
			} else {
				for (int c = 0; c < column.length; ++c) {
					Vector list = getOrCreateList(columnKeys[column[c]],
							this.columnData);

					for (int k = 0; k < row[c].length; ++k) {
						if (list.size() > k) {
							list.set(k, row[c][k]);
						} else {
							list.add(row[c][k]);
						}
					}
				}

			}
		}
	}

	/**
	 * Takes a page of row texts and colours. Column widths grow to fit the widest text seen plus
	 * padding and at least the default or title width, and null cells become "--" in the caller's
	 * arrays. In mode 1 the page is merged in loadDirection, trimmed to 50 rows, and beginId/endId
	 * updated; any other mode overwrites rows by index through setRows.
	 */
	public final void setData(int mode, String[][] cellTexts, int[][] cellColors) {
		if (cellTexts != null && cellTexts.length != 0) {
			if (cellTexts != null && cellTexts.length > 0) {
				// measuredWidths lives until clearData, so widths never shrink between pages.
				if (this.measuredWidths == null) {
					this.measuredWidths = new int[this.headers.length];
				}

				for (int col = 0; col < this.headers.length; ++col) {
					int width = this.measuredWidths[col];
					for (int row = 0; row < cellTexts.length; ++row) {
						if (cellTexts[row][col] == null) {
							cellTexts[row][col] = "--";
						}

						int textWidth = (int) this.textPaint
								.measureText(cellTexts[row][col]);
						if (width <= cellPadding + textWidth) {
							width = cellPadding + textWidth;
						}
					}

					this.measuredWidths[col] = width;
				}

				// A title wider than the default width minus the gap gets its text width plus the
				// gap; a 90 px title with default 75 and gap 15 gets 105. A wider measured cell
				// width still wins.
				for (int col = 0; col < this.headers.length; ++col) {
					int width;
					if (this.defaultColumnWidth - (int) (columnGap * this.textScale) < this.textPaint
							.measureText(this.headers[col])) {
						width = (int) this.textPaint.measureText(this.headers[col])
								+ (int) (columnGap * this.textScale);
					} else {
						width = this.defaultColumnWidth;
					}

					if (this.measuredWidths[col] > width) {
						width = this.measuredWidths[col];
					}

					this.measuredWidths[col] = width;
				}

				// columnWidths now refers to the same array as measuredWidths, so later pages grow
				// it in place.
				this.columnWidths = this.measuredWidths;
			}

			if (mode == 1) {
				if (!this.locked) {
					this.pageSize = cellTexts.length;
					// keep at most 50 rows
					if (this.rowCount + this.pageSize > 50) {
						// 45 held rows and a page of 20 give an overflow of 15: paging down drops
						// the first 15 and appends 20; paging up drops the last 15 (keep is 29,
						// indexes 44 to 30) and inserts 20 at the front, 50 rows either way.
						int overflow = this.rowCount + this.pageSize - 50;
						if (this.loadDirection == 3) {
							for (int k = 0; k < overflow; ++k) {
								this.rows.removeElementAt(0);
								this.rowColors.removeElementAt(0);
							}
						} else if (this.loadDirection == 2) {
							int keep = this.rowCount - 1 - overflow > 0 ? this.rowCount
									- 1 - overflow
									: 0;
							for (int k = this.rowCount - 1; k > keep; --k) {
								this.rows.removeElementAt(this.rows.size() - 1);
								this.rowColors.removeElementAt(this.rowColors
										.size() - 1);
							}
						}
					}
				}

				for (int i = 0; i < cellTexts.length; ++i) {
					if (this.symbolColumn != -1) {
						while (CanvasHelper.getTextWidthAtSize(
								cellTexts[i][this.symbolColumn], normalTextSize) > this
								.columnWidth(this.symbolColumn)
								&& cellTexts[i][this.symbolColumn].length() > 4) {
							cellTexts[i][this.symbolColumn] = cellTexts[i][this.symbolColumn]
									.substring(0,
											cellTexts[i][this.symbolColumn]
													.length() - 1);
						}
					}

					if (this.codeColumn != -1
							&& cellTexts[i][this.codeColumn].length() > 2) {
						cellTexts[i][this.codeColumn] = TextUtil
								.formatCode(cellTexts[i][this.codeColumn]);
					}

					if (this.loadDirection == 3) {
						this.rows.add(cellTexts[i]);
						this.rowColors.add(cellColors[i]);
					} else if (this.loadDirection == 2) {
						this.rows.add(i, cellTexts[i]);
						this.rowColors.add(i, cellColors[i]);
					}
				}

				this.recalcBounds();
				if (this.loadDirection == 3) {
					// Paging down, the page starts at sendId, so endId is its last record and
					// beginId counts back over all held rows; sendId 45, 20 new rows and 50 held
					// give endId 64 and beginId 15. Paging up, sendId itself becomes beginId.
					this.endId = this.sendId + cellTexts.length - 1;
					Log.i("Down", "mSendId = " + this.sendId + ";mBeginId= "
							+ this.beginId + "; mEndId=" + this.endId
							+ ";_data.length" + cellTexts.length
							+ ";mDataLength" + this.rowCount);
					this.beginId = this.rowCount > 0 ? this.endId
							- this.rowCount + 1 : 0;
				} else {
					this.beginId = this.sendId;
					this.endId = this.beginId + this.rowCount - 1;
					Log.i("UP", "mSendId = " + this.sendId + ";mBeginId= "
							+ this.beginId + "; mEndId=" + this.endId
							+ ";_data.length" + cellTexts.length
							+ ";mDataLength" + this.rowCount);
				}

				// recalcBounds has already run above, so only the flags step is needed here.
				this.updateLoadFlags();
			} else {
				this.setRows(cellTexts, cellColors);
			}

			this.invalidate();
		}
	}

	/**
	 * Turns on the detail strip by loading its normal and pressed icons and its title; each is set
	 * only if not set before, so a later title has no effect until clearAll. The strip takes width
	 * on the next updateRects.
	 */
	public final void showDetail(String title) {
		if (this.detailIconNormal == null) {
			this.detailIconNormal = UiUtils.decodeBitmap(this.getResources(),
					R.drawable.sector_detail_in_normal);
		}

		if (this.detailIconDown == null) {
			this.detailIconDown = UiUtils.decodeBitmap(this.getResources(),
					R.drawable.sector_detail_in_down);
		}

		if (this.detailText == null) {
			if (title == null) {
				this.detailText = this.getResources().getString(
						R.string.detailInfo);
			} else {
				this.detailText = title;
			}
		}

		this.invalidate();
	}

	public final void setLocked(boolean isLocked) {
		this.locked = isLocked;
	}

	/**
	 * Switches to a two-line header: headerHeight doubles and the hit areas and header bounds are
	 * rebuilt; onDraw then puts group labels in the upper half and column titles in the lower
	 * half.
	 */
	public final void setGroupLabels(String[] labels) {
		this.groupLabels = labels;
		this.headerHeight = baseHeaderHeight * 2;
		this.headerRect = new HitRect(this.getLeft(), this.getTop(),
				this.getWidth() - this.scrollBarWidth, this.headerHeight);
		this.dataRect = new HitRect(this.getLeft(), this.getTop()
				+ this.headerHeight, this.getWidth() - this.scrollBarWidth,
				this.getHeight() - this.headerHeight);
		this.headerBounds = new RectF((float) this.getLeft(),
				(float) this.getTop(),
				(float) (this.getLeft() + this.getWidth()),
				(float) (this.getTop() + this.headerHeight));
	}

	/**
	 * Indexed by data column in handleClick, but by display column in isSelectionEnabled and for
	 * the star marks in onDraw.
	 */
	public final void setSelectableColumns(boolean[] selectable) {
		this.selectableColumns = selectable;
	}

	/**
	 * Setting flingTargetX first makes finishFling put 0 into animX as well.
	 */
	public final void resetScrollX() {
		this.flingTargetX = 0;
		this.scrollX = 0;
		this.finishFling();
		this.updateVisibleRange();
	}

	public final void setTotalCount(int total) {
		this.totalCount = total;
	}

	/**
	 * Sets the column titles, drops any group labels and restores the one-line header. Widths are
	 * kept only if some title is wider than the default width minus the gap; otherwise
	 * columnWidths becomes null and every column uses defaultColumnWidth.
	 */
	public final void setHeaders(String[] hs) {
		this.headers = hs;
		this.groupLabels = null;
		if (this.headerHeight != baseHeaderHeight) {
			this.headerHeight = baseHeaderHeight;
			this.headerRect = new HitRect(this.getLeft(), this.getTop(),
					this.getWidth() - this.scrollBarWidth, this.headerHeight);
			this.dataRect = new HitRect(this.getLeft(), this.getTop()
					+ this.headerHeight, this.getWidth() - this.scrollBarWidth,
					this.getHeight() - this.headerHeight);
			this.headerBounds = new RectF((float) this.getLeft(),
					(float) this.getTop(),
					(float) (this.getLeft() + this.getWidth()),
					(float) (this.getTop() + this.headerHeight));
		}

		this.columnWidths = new int[this.headers.length];
		boolean longHeaderFound = false;

		for (int h = 0; h < this.headers.length; ++h) {
			int headerWidth = this.defaultColumnWidth
					- (int) (columnGap * this.textScale);
			if (headerWidth >= this.textPaint.measureText(this.headers[h])) {
				this.columnWidths[h] = this.defaultColumnWidth;
			} else {
				this.columnWidths[h] = (int) this.textPaint
						.measureText(this.headers[h])
						+ (int) (columnGap * this.textScale);
				longHeaderFound = true;
			}
		}

		if (!longHeaderFound) {
			this.columnWidths = null;
		}

		this.findSpecialColumns();
		this.invalidate();
	}

	public final void resetScrollY() {
		this.flingTargetY = 0;
		this.scrollY = 0;
		this.finishFling();
		this.updateVisibleRange();
	}

	/**
	 * setData derives beginId and endId from this value, so it is set to the first record of the
	 * page before the matching setData call.
	 */
	public final void setSendId(int id) {
		this.sendId = id;
	}

	/**
	 * Advances a running animation by the time since animStartTime and applies the result to
	 * scrollX/scrollY. onDraw calls it last, so its invalidate asks for the next frame. Once the
	 * duration has passed the view lands on the fling target, and vertical flings end with the
	 * position toast.
	 */
	@Override
	public void computeScroll() {
		boolean invalidate = false;
		if (!this.scrollFinished) {
			int time = (int) (AnimationUtils.currentAnimationTimeMillis() - this.animStartTime);
			if (time < this.animDuration) {
				switch (this.scrollState) {
				// Curve over t = time × decayRate × frictionInverse: below 1 it follows t - (1 -
				// e^-t), above 1 it eases toward 1, with both branches giving about 0.368 at t =
				// 1; the result scales the stored distances.
				case 0:
					float t = (float) time * this.decayRate
							* this.frictionInverse;
					float fraction = (t < 1.0F ? t
							- (1.0F - (float) Math.exp((double) (-t)))
							: (1.0F - (float) Math.exp((double) (1.0F - t)))
									* 0.63212055F + 0.36787945F)
							* this.decayScale;
					this.animX = this.flingStartX
							+ Math.round(this.scrollDistanceX * fraction);
					this.animY = Math.round(fraction * this.scrollDistanceY)
							+ this.flingStartY;
					invalidate = true;
					break;
				// A fling already at the bound it is heading for stops there; vertical stops also
				// show the position toast.
				case 1:
					if (this.scrollX >= this.maxScrollX
							&& this.scrollDirection == this.directionRight) {
						this.scrollX = this.maxScrollX;
						this.updateVisibleRange();
						this.finishFling();
					} else if (this.scrollX <= this.minScrollX
							&& this.scrollDirection == this.directionLeft) {
						this.scrollX = this.minScrollX;
						this.updateVisibleRange();
						this.finishFling();
					} else if (this.scrollY <= this.minScrollY
							&& this.scrollDirection == this.directionUp) {
						this.scrollY = this.minScrollY;
						this.updateVisibleRange();
						this.finishFling();
						this.showPositionToast();
					} else if (this.scrollY >= this.maxScrollY
							&& this.scrollDirection == this.directionDown) {
						this.scrollY = this.maxScrollY;
						this.updateVisibleRange();
						this.finishFling();
						this.showPositionToast();
					} else {
						// Distance under constant deceleration, v × t − F × t² / 2, along the unit
						// direction and clamped to the range; with v 1000 and F 2000, at 0.25 s
						// this is 250 − 62.5 = 187.5 px.
						float seconds = (float) time / 1000.0F;
						float distance = this.flingVelocity * seconds - seconds
								* (this.flingFriction * seconds) / 2.0F;
						this.animX = this.flingStartX
								+ Math.round(this.dirX * distance);
						this.animX = Math.min(this.animX, this.maxScrollX);
						this.animX = Math.max(this.animX, this.minScrollX);
						this.animY = Math.round(distance * this.dirY)
								+ this.flingStartY;
						this.animY = Math.min(this.animY, this.maxScrollY);
						this.animY = Math.max(this.animY, this.minScrollY);
						invalidate = true;
					}
					break;
				default:
					invalidate = true;
				}
			} else {
				if (this.scrollDirection == this.directionUp
						|| this.scrollDirection == this.directionDown) {
					this.showPositionToast();
				}

				this.animX = this.flingTargetX;
				this.animY = this.flingTargetY;
				this.scrollFinished = true;
				invalidate = true;
			}
		}

		if (invalidate) {
			int oldX = this.scrollX;
			int oldY = this.scrollY;
			int newX = this.animX;
			int newY = this.animY;
			// updateVisibleRange runs only when an offset really changed, and it is where a page
			// request can start.
			if (newX != oldX || newY != oldY) {
				this.scrollX = newX;
				this.scrollY = newY;
				this.updateVisibleRange();
			}

			this.invalidate();
		}

	}

	/**
	 * clearData plus removal of the detail strip; its hit area stays empty until showDetail and
	 * updateRects run again.
	 */
	public final void clearAll() {
		this.clearData();
		this.detailRect = new HitRect();
		this.scrollBarWidth = 0;
		this.detailIconNormal = null;
		this.detailIconDown = null;
		this.detailText = null;
	}

	public final void setSortOrder(int order) {
		this.sortOrder = order;
	}

	/**
	 * Empties the rows and every side list while keeping the list objects in their tables, and
	 * resets paging state so the next page starts fresh and appends downward. Titles, columnWidths
	 * and scroll offsets are kept.
	 */
	public final void clearData() {
		if (this.rows != null) {
			this.rows.removeAllElements();
			this.rowColors.removeAllElements();
			this.rowCount = 0;
			this.pageSize = 0;
			this.sendId = 0;
			this.beginId = 0;
			this.endId = 0;
			this.totalCount = 0;
			this.measuredWidths = null;
			this.loadDirection = 3;
			Enumeration en = this.columnData.keys();

			Integer columnKey;
			while (en.hasMoreElements()) {
				columnKey = (Integer) en.nextElement();
				((Vector) this.columnData.get(columnKey)).removeAllElements();
			}

			en = this.colorColumns.keys();

			while (en.hasMoreElements()) {
				columnKey = (Integer) en.nextElement();
				((Vector) this.colorColumns.get(columnKey)).removeAllElements();
			}

			en = this.textColumns.keys();

			while (en.hasMoreElements()) {
				columnKey = (Integer) en.nextElement();
				((Vector) this.textColumns.get(columnKey)).removeAllElements();
			}

			this.invalidate();
		}

	}

	public final void setSelectedColumn(int column) {
		this.selectedColumn = column;
	}

	/**
	 * Allows the next page request; drawContent stops drawing the loading rows.
	 */
	public final void clearLoading() {
		this.loading = false;
		this.invalidate();
	}

	public final boolean isLoading() {
		return this.loading;
	}

	/**
	 * Returns the live Vector, not a copy; rowCount only follows its size on the next layout pass.
	 */
	public final Vector getRows() {
		return this.rows;
	}

	public final Vector getRowColors() {
		return this.rowColors;
	}

	public final String[] getHeaders() {
		return this.headers;
	}

	public final int getRowCount() {
		return this.rowCount;
	}

	public final int getBeginId() {
		return this.beginId;
	}

	public final int getEndId() {
		return this.endId;
	}

	/**
	 * Adds pageSize × rowHeight to scrollY, moving the content down by one page of rows, but only
	 * once firstVisibleRow has reached loadThreshold.
	 */
	public final void loadNextPage() {
		if (this.firstVisibleRow >= this.loadThreshold) {
			this.scrollY += this.pageSize * this.rowHeight;
			this.updateVisibleRange();
			this.invalidate();
		}

	}

	/**
	 * Moves the content up by one page of rows, with no threshold check.
	 */
	public final void loadPreviousPage() {
		this.scrollY -= this.pageSize * this.rowHeight;
		this.updateVisibleRange();
		this.invalidate();
	}

	/**
	 * Paints the header band first (background, the scrolling titles inside a clip, then the fixed
	 * titles and the detail title on top), then the row dividers, then hands the rows to
	 * drawContent and finally steps any fling through computeScroll. No header is drawn until
	 * setHeaders has run.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if (this.headers != null) {
			canvas.save();
			int offsetX = this.scrollX;
			int offsetY = this.scrollY;
			// Style 0 stretches the header nine-patch; style 1 outlines the header and the whole
			// view instead.
			if (this.backgroundStyle == 0) {
				this.headerPatch.draw(canvas, this.headerBounds);
			} else if (this.backgroundStyle == 1) {
				CanvasHelper.drawStrokeRect(this.headerBounds.left,
						this.headerBounds.top,
						this.headerBounds.right - this.headerBounds.left,
						this.headerBounds.bottom - this.headerBounds.top,
						canvas);
				CanvasHelper.drawStrokeRectColored(this.getLeft(),
						this.getTop(), this.getWidth(), this.getHeight(),
						-10263709, canvas);
			}

			// With group labels, a divider marks the right edge of each fixed column across the
			// full header height.
			if (this.groupLabels != null) {
				for (int col = 0; col < this.fixedColumnCount; ++col) {
					RectF dividerRect = new RectF(
							(float) (this.getLeft() + this.columnOffset(col)),
							(float) this.getTop(),
							(float) (this.getLeft() + this.columnOffset(col) + 1),
							(float) (this.getTop() + this.headerHeight));
					this.dividerPatch.draw(canvas, dividerRect);
				}
			}

			int left = this.columnOffset(this.fixedColumnCount - 1);
			int width = this.getWidth() - this.scrollBarWidth;
			int top1 = this.getTop();
			int bottom = this.headerHeight + top1;
			// Scrolling titles are clipped to the band right of the fixed columns and left of the
			// detail strip.
			canvas.clipRect(new Rect(left, top1, width, bottom));
			this.textPaint.setFakeBoldText(false);
			int i = this.fixedColumnCount + this.firstVisibleColumn;
			int cellHeight = 0;
			int groupStart = 0;
			int groupSize = 1;
			for (; i < this.headers.length && i < this.headers.length; ++i) {
				String columnName;
				if (this.columnOrder != null) {
					if (i >= this.columnCount) {
						break;
					}

					columnName = this.headers[this.columnOrder[i]];
				} else {
					columnName = this.headers[i];
				}

				this.textPaint.setColor(-1);
				int nameWidth = CanvasHelper.getTextWidthWithPaint(columnName,
						this.textPaint);
				int starredWidth = CanvasHelper.getTextWidthWithPaint(
						columnName + "*", this.textPaint);
				boolean drawStar = false;
				int selectedDataColumn = this.selectedColumn;
				if (this.columnOrder != null) {
					selectedDataColumn = this.columnOrder[this.selectedColumn];
				}

				// groupStart and groupSize track the run of equal labels ending at the previous
				// column; when the label changes, the finished run's label is centred over its
				// span and a divider is drawn at its right edge. A blank label starts no group.
				if (this.groupLabels != null) {
					String groupLabel = this.groupLabels[i];
					if (i > 0
							&& this.groupLabels[i - 1]
									.equals(this.groupLabels[i])) {
						++groupSize;
					} else {
						if (this.groupLabels[i - 1].length() != 0) {
							// The label's x is the run's right edge minus half its span minus half
							// the text width; columns 3 and 4 at 75 px each span 225 to 375 before
							// scrolling, so a 40 px label starts at 280.
							int groupRight = this.getLeft()
									+ offsetX
									+ this.columnOffset(groupStart + groupSize - 1)
									- (this.columnOffset(groupStart + groupSize
											- 1) - this.columnOffset(groupStart
											- 1)) / 2
									- CanvasHelper.getTextWidthWithPaint(
											this.groupLabels[i - 1],
											this.textPaint) / 2;
							CanvasHelper.drawTextAlignedWithPaint(
									this.groupLabels[i - 1], groupRight,
									this.getTop()
											+ (cellHeight - normalTextSize >> 1),
									Paint.Align.LEFT, canvas, this.textPaint);
							RectF dividerRect = new RectF(
									(float) (this.getLeft()
											+ offsetX
											+ this.columnOffset(groupStart
													+ groupSize - 1)),
									(float) this.getTop(),
									(float) (this.getLeft()
											+ offsetX
											+ this.columnOffset(groupStart
													+ groupSize - 1) + 1),
									(float) (this.getTop() + this.headerHeight));
							this.dividerPatch.draw(canvas, dividerRect);
						}

						if (groupLabel.length() != 0) {
							groupStart = i;
							groupSize = 1;
						} else {
							groupStart = 0;
							groupSize = 1;
						}
					}

					// the last group has no following column to close it
					if (i == this.groupLabels.length - 1
							&& groupLabel.length() != 0
							&& this.groupLabels[i - 1]
									.equals(this.groupLabels[i])) {
						int groupRight = this.getLeft()
								+ offsetX
								+ this.columnOffset(groupStart + groupSize - 1)
								- (this.columnOffset(groupStart + groupSize - 1) - this
										.columnOffset(groupStart - 1)) / 2
								- CanvasHelper.getTextWidthWithPaint(
										this.groupLabels[i - 1],
										this.textPaint) / 2;
						CanvasHelper.drawTextAlignedWithPaint(
								this.groupLabels[i - 1], groupRight,
								this.getTop()
										+ (cellHeight - normalTextSize >> 1),
								Paint.Align.LEFT, canvas, this.textPaint);
						RectF dividerRect = new RectF(
								(float) (this.getLeft()
										+ offsetX
										+ this.columnOffset(groupStart
												+ groupSize - 1)),
								(float) this.getTop(),
								(float) (this.getLeft()
										+ offsetX
										+ this.columnOffset(groupStart
												+ groupSize - 1) + 1),
								(float) (this.getTop() + this.headerHeight));
						this.dividerPatch.draw(canvas, dividerRect);
					}
				}

				// A grouped column draws its title in the lower half, so cellHeight becomes half
				// the header height.
				if (this.groupLabels != null
						&& this.groupLabels[i].length() != 0) {
					cellHeight = this.headerHeight / 2;
					int textX;
					// The sort column gets the pressed background, and its title is centred
					// together with the sort arrow, which sits 2 px right of the text.
					if (this.selectedColumn == i
							&& this.selectableColumns != null
							&& this.selectableColumns[selectedDataColumn]) {
						drawStar = false;
						RectF pressRect = new RectF(
								(float) (this.getLeft()
										+ offsetX
										+ this.columnOffset(this.selectedColumn - 1)),
								(float) (this.getTop() + cellHeight),
								(float) (this.getLeft()
										+ offsetX
										+ this.columnOffset(this.selectedColumn - 1) + this
										.columnWidth(this.selectedColumn)),
								(float) (this.getTop() + this.headerHeight));
						this.pressPatch.draw(canvas, pressRect);
						int cellLeft = this.getLeft() + offsetX
								+ this.columnOffset(i - 1);
						textX = (this.columnWidth(i) - nameWidth
								- this.ascArrow.getWidth() >> 1)
								+ cellLeft;
						if (this.sortOrder == 0) {
							CanvasHelper.drawBitmap(this.ascArrow, textX
									+ nameWidth + 2, this.getTop() + cellHeight
									+ (cellHeight - this.ascArrow.getHeight() >> 1),
									canvas);
						} else {
							CanvasHelper.drawBitmap(this.descArrow, textX
									+ nameWidth + 2, this.getTop() + cellHeight
									+ (cellHeight - this.descArrow.getHeight() >> 1),
									canvas);
						}
					} else if (this.selectableColumns != null
							&& this.selectableColumns[i]) {
						// A selectable column that is not the sort column is marked by a trailing
						// *, and the starred text is centred as a whole.
						drawStar = true;
						int cellLeft = this.getLeft() + offsetX
								+ this.columnOffset(i - 1);
						textX = (this.columnWidth(i) - starredWidth >> 1)
								+ cellLeft;
					} else {
						int cellLeft = this.getLeft() + offsetX
								+ this.columnOffset(i - 1);
						textX = (this.columnWidth(i) - nameWidth >> 1)
								+ cellLeft;
					}

					if (drawStar) {
						CanvasHelper.drawTextAlignedWithPaint(columnName + "*",
								textX, this.getTop() + cellHeight
										+ (cellHeight - normalTextSize >> 1),
								Paint.Align.LEFT, canvas, this.textPaint);
					} else {
						int cellTop = this.getTop() + cellHeight;
						CanvasHelper.drawTextAlignedWithPaint(columnName,
								textX, (cellHeight - normalTextSize >> 1)
										+ cellTop, Paint.Align.LEFT, canvas,
								this.textPaint);
					}
				} else {
					// Ungrouped columns in a grouped header get a divider at their right edge and
					// use the full header height.
					if (this.groupLabels != null) {
						RectF dividerRect = new RectF(
								(float) (this.getLeft() + offsetX + this
										.columnOffset(i)),
								(float) this.getTop(),
								(float) (this.getLeft()
										+ this.columnOffset(i) + offsetX + 1),
								(float) (this.getTop() + this.headerHeight));
						this.dividerPatch.draw(canvas, dividerRect);
					}

					cellHeight = this.headerHeight;
					int textX;
					if (this.selectedColumn == i
							&& this.selectableColumns != null
							&& this.selectableColumns[selectedDataColumn]) {
						drawStar = false;
						RectF pressRect = new RectF(
								(float) (this.getLeft()
										+ offsetX
										+ this.columnOffset(this.selectedColumn - 1)),
								(float) this.getTop(),
								(float) (this.getLeft()
										+ offsetX
										+ this.columnOffset(this.selectedColumn - 1) + this
										.columnWidth(this.selectedColumn)),
								(float) (this.getTop() + cellHeight));
						this.pressPatch.draw(canvas, pressRect);
						textX = this.getLeft()
								+ offsetX
								+ this.columnOffset(i - 1)
								+ (this.columnWidth(i) - nameWidth
										- this.ascArrow.getWidth() >> 1);
						if (this.sortOrder == 0) {
							CanvasHelper.drawBitmap(this.ascArrow, textX
									+ nameWidth + 2, this.getTop()
									+ (cellHeight - this.ascArrow.getHeight() >> 1),
									canvas);
						} else {
							CanvasHelper.drawBitmap(this.descArrow, textX
									+ nameWidth + 2, this.getTop()
									+ (cellHeight - this.descArrow.getHeight() >> 1),
									canvas);
						}
					} else if (this.selectableColumns != null
							&& this.selectableColumns[i]) {
						drawStar = true;
						textX = this.getLeft() + offsetX
								+ this.columnOffset(i - 1)
								+ (this.columnWidth(i) - starredWidth >> 1);
					} else {
						int cellLeft = this.getLeft() + offsetX
								+ this.columnOffset(i - 1);
						textX = (this.columnWidth(i) - nameWidth >> 1)
								+ cellLeft;
						drawStar = false;
					}

					if (drawStar) {
						CanvasHelper.drawTextAlignedWithPaint(columnName + "*",
								textX, this.getTop()
										+ (cellHeight - normalTextSize >> 1),
								Paint.Align.LEFT, canvas, this.textPaint);
					} else {
						int cellTop = this.getTop();
						CanvasHelper.drawTextAlignedWithPaint(columnName,
								textX, (cellHeight - normalTextSize >> 1)
										+ cellTop, Paint.Align.LEFT, canvas,
								this.textPaint);
					}
				}
			}

			// The fixed titles are drawn after the clip is removed and without scrollX, so they
			// stay in place.
			canvas.restore();
			this.textPaint.setFakeBoldText(false);
			this.textPaint.setColor(-1);
			int firstCenter = this.columnWidth(0) / 2 + this.getLeft();
			CanvasHelper.drawTextAlignedWithPaint(this.headers[0],
					firstCenter, this.getTop()
							+ (this.headerHeight - normalTextSize) / 2,
					Paint.Align.CENTER, canvas, this.textPaint);
			if (this.fixedColumnCount == 2) {
				int secondLeft = this.getLeft() + this.columnWidth(0);
				int secondCenter = this.columnWidth(1) / 2 + secondLeft;
				CanvasHelper.drawTextAlignedWithPaint(this.headers[1],
						secondCenter, this.getTop()
								+ (this.headerHeight - normalTextSize) / 2,
						Paint.Align.CENTER, canvas, this.textPaint);
			}

			int lastRow = this.lastVisibleRow;
			if (lastRow > this.rowCount - 1) {
				lastRow = this.rowCount - 1;
			}

			// The detail title is centred over the strip in its own clip.
			if (this.scrollBarWidth > 0 && this.detailIconNormal != null
					&& this.detailText != null) {
				canvas.save();
				int detailLeft = this.getWidth() - this.scrollBarWidth;
				int detailRight = this.getWidth();
				int detailTop = this.getTop();
				int detailBottom = this.getTop() + this.headerHeight;
				canvas.clipRect(new Rect(detailLeft, detailTop, detailRight,
						detailBottom));
				this.textPaint.setFakeBoldText(false);
				this.textPaint.setColor(this.getResources().getColor(
						R.color.white_color));
				CanvasHelper.drawTextAlignedWithPaint(this.detailText,
						detailLeft + (this.scrollBarWidth >> 1), detailTop
								+ (this.headerHeight - normalTextSize >> 1),
						Paint.Align.CENTER, canvas, this.textPaint);
				canvas.restore();
			}

			canvas.save();
			int dataLeft = this.getLeft();
			int dataRight = this.getLeft() + this.getWidth();
			int dataTop = this.dataRect.getTop();
			int dataBottom = this.getTop() + this.getHeight();
			canvas.clipRect(new Rect(dataLeft, dataTop, dataRight, dataBottom));

			// A divider is drawn under each visible row; lastRow is clamped to the held rows so no
			// line is drawn below the data.
			for (int row = this.firstVisibleRow; row <= lastRow && lastRow >= 0; ++row) {
				CanvasHelper.drawSlantLineColored(this.getLeft(), dataTop
						+ offsetY + this.rowHeight * (row + 1),
						this.getWidth(), dataTop + offsetY + this.rowHeight
								* (row + 1), this.dividerColor, canvas);
			}

			canvas.restore();
		}

		this.drawContent(canvas);
		this.computeScroll();
	}

	/**
	 * When a mode is 1073741824 the spec size is used unchanged; with Integer.MIN_VALUE the
	 * suggested minimum is capped by the spec size, and any other mode uses the minimum alone.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int measuredWidth;
		if (widthMode == 1073741824) {
			measuredWidth = widthSize;
		} else {
			measuredWidth = Math.max(0, this.getSuggestedMinimumWidth());
			if (widthMode == Integer.MIN_VALUE) {
				measuredWidth = Math.min(widthSize, measuredWidth);
			}
		}

		if (heightMode != 1073741824) {
			int minHeight = Math.max(0, this.getSuggestedMinimumHeight());
			if (heightMode == Integer.MIN_VALUE) {
				heightSize = Math.min(heightSize, minHeight);
			} else {
				heightSize = minHeight;
			}
		}

		this.setMeasuredDimension(measuredWidth, heightSize);
	}

	/**
	 * Hit areas, loadThreshold and scroll bounds depend on the view size, so they are rebuilt
	 * whenever it changes.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.updateRects();
	}

	/**
	 * Feeds each handled event to the velocity tracker and acts on down, up and move; everything
	 * is consumed except a down event that arrives with edge flags.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean res = false;
		if (event.getAction() != 0 || event.getEdgeFlags() == 0) {
			if (this.velocityTracker == null) {
				this.velocityTracker = VelocityTracker.obtain();
			}
			this.velocityTracker.addMovement(event);
			int action = event.getAction();
			float x = event.getX();
			float y = event.getY();
			switch (action & 255) {
			case 0:
				// checkDragStart runs before finishFling so it still sees the unfinished fling and
				// keeps the gesture a drag.
				this.checkDragStart(event);
				if (!this.scrollFinished) {
					this.finishFling();
				}

				// scrollState 2 marks a gesture that has not moved anything yet; the pressed flags
				// make drawContent highlight the row or detail icon under the finger.
				this.scrollState = 2;
				this.downX = x;
				this.downY = y;
				int pointX = (int) x;
				int pointY = (int) y;
				if (this.dataRect.containsPoint(pointX, pointY)) {
					this.clickedRow = this.rowAt(pointY);
					this.rowPressed = true;
				} else if (this.detailRect.containsPoint(pointX, pointY)) {
					this.clickedRow = this.rowAt(pointY);
					this.detailPressed = true;
				}

				this.invalidate();
				break;
			case 1:
				// Only the dominant axis is flung, and only above minFlingVelocity; the tracker is
				// released after a drag and obtained again on the next event.
				if (this.dragging) {
					VelocityTracker tracker = this.velocityTracker;
					tracker.computeCurrentVelocity(this.maxFlingVelocity);
					int velocityX = (int) tracker.getXVelocity();
					int velocityY = (int) tracker.getYVelocity();
					if (Math.abs(velocityX) > Math.abs(velocityY)) {
						if (Math.abs(velocityX) > this.minFlingVelocity) {
							this.startFling(this.scrollX, this.scrollY,
									velocityX, 0);
						}
					} else if (Math.abs(velocityY) > this.minFlingVelocity) {
						this.startFling(this.scrollX, this.scrollY, 0,
								velocityY);
					}

					this.dragging = false;
					if (this.velocityTracker != null) {
						this.velocityTracker.recycle();
						this.velocityTracker = null;
					}

					// clickedRow is cleared so no highlight remains after a drag; a vertical drag
					// that did not start a fling shows the position toast.
					this.clickedRow = 0;
					if (this.scrollState != 1
							&& (this.scrollDirection == this.directionDown || this.scrollDirection == this.directionUp)) {
						this.showPositionToast();
					}
				} else if (this.scrollState == 2) {
					// A release counts as a tap only if nothing has changed the offsets since the
					// down event.
					this.handleClick((int) x, (int) y);
				}

				this.dragging = false;
				this.invalidate();
				break;
			case 2:
				this.checkDragStart(event);
				if (this.dragging) {
					// The deltas are measured from the previous event, since downX/downY move with
					// each step.
					int deltaX = (int) (-this.downX + x);
					int deltaY = (int) (-this.downY + y);
					this.downX = x;
					this.downY = y;
					Log.w("tableCtrl", "deltaX = " + deltaX + ";deltaY = "
							+ deltaY);
					// The larger axis wins; reaching a bound pins the offset there and then clears
					// the direction, otherwise scrollBy applies the step and records its
					// direction.
					if (Math.abs(deltaX) >= Math.abs(deltaY)) {
						if (this.scrollX + deltaX >= this.maxScrollX
								&& deltaX >= 0) {
							this.scrollX = this.maxScrollX;
							this.updateVisibleRange();
							this.scrollDirection = 0;
						} else if (this.scrollX + deltaX <= this.minScrollX
								&& deltaX < 0) {
							this.scrollX = this.minScrollX;
							this.updateVisibleRange();
							this.scrollDirection = 0;
						} else {
							this.scrollBy(deltaX, 0);
						}
					} else if (this.scrollY + deltaY >= this.maxScrollY
							&& deltaY >= 0) {
						this.scrollY = this.maxScrollY;
						this.updateVisibleRange();
						this.scrollDirection = 0;
					} else if (this.scrollY + deltaY <= this.minScrollY
							&& deltaY < 0) {
						this.scrollY = this.minScrollY;
						this.updateVisibleRange();
						this.scrollDirection = 0;
					} else {
						this.scrollBy(0, deltaY);
					}

					this.clickedRow = 0;
					this.invalidate();
				}
				break;
			default:
				break;
			}
			res = true;
		}

		return res;
	}

	/**
	 * Unlike the field of the same name this ignores locked and answers only whether records past
	 * endId exist.
	 */
	public final boolean hasMoreBelow() {
		return this.endId < this.totalCount - 1;
	}

	/**
	 * Indexes selectableColumns with the display index directly, without columnOrder.
	 */
	public final boolean isSelectionEnabled() {
		return this.selectedColumn >= 0
				&& this.selectableColumns != null
				&& this.selectableColumns[this.selectedColumn];
	}

	/**
	 * Sets scrollDirection from the step before applying it: a vertical step takes precedence,
	 * positive y counts as down, and a step of zero on both axes counts as left.
	 */
	@Override
	public void scrollBy(int x, int y) {
		if (y > 0) {
			this.scrollDirection = this.directionDown;
		} else if (y < 0) {
			this.scrollDirection = this.directionUp;
		} else if (x > 0) {
			this.scrollDirection = this.directionRight;
		} else {
			this.scrollDirection = this.directionLeft;
		}

		this.scrollTo(this.scrollX + x, this.scrollY + y);
	}

	/**
	 * Keeps its own offsets in scrollX/scrollY and does not call the View implementation; drawing
	 * reads these fields. scrollState becomes 0 only when an offset changes, which stops the
	 * release from being handled as a tap.
	 */
	@Override
	public void scrollTo(int x, int y) {
		if (this.scrollX != x || this.scrollY != y) {
			this.scrollState = 0;
			this.scrollX = x;
			this.scrollY = y;
			this.updateVisibleRange();
		}

	}
}
