/*
 * Draws and scrolls a table of string rows on a Canvas: one or two fixed left columns, columns to
 * their right that scroll sideways, a header row with sort marks, and a loading row at either end
 * for paging. Callers run initLayout and setColumnTitles first, then feed rows through addRows,
 * which sizes columns and calls updateContentBounds and updateMoreFlags to set the scroll limits.
 * handleTouch turns touches into drags, flings or taps. offsetX and offsetY hold the shared scroll
 * position, and updateVisibleRange turns them into visible row and column ranges and signals the
 * listener through onColumnSort. onDraw paints everything, then calls computeScroll, which
 * advances a fling and posts the next frame.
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
import android.util.Log;
import android.view.Gravity;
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
import com.melnero.gpad.ui.component.listener.TableEventListener;
import com.melnero.gpad.util.CanvasHelper;
import com.melnero.gpad.util.TextUtil;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.util.VelocityTracker;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds all table state in fields shared by the drawing, touch and data methods. In the type 1
 * path of addRows the held rows are capped at 50 unless frozen is set, and firstIndex and
 * lastIndex place them within a larger list of totalCount rows.
 */
public final class TableView extends BaseComponent {
    private static final int columnPadding;
    private static final int minColumnPadding;
    private static final int textSize;
    private static final int boldTextSize;
    private static final int headerTextSize;
    /**
     * Unscaled row height is twice the header text size plus 10, so a subFontSize of 14 gives 38.
     * It is read once when the class loads, so later changes to the GlobalState font sizes do not
     * reach it. The header uses the same height.
     */
    public static final int rowHeight;
    public static final int headerHeight;
    /**
     * Keys into columnData. getColumnData and addColumnRows map their index arguments through this
     * table, and the constructor creates the vector for dataKeys[0].
     */
    public static final int[] dataKeys;
    public static final int[] sideKeys;
    public static final int[] extraKeys;
    /**
     * Regions built by initLayout: the header strip across the top, the body below it, and a
     * right-hand mark column rightWidth wide. Touch and drawing code read them without null
     * checks, so initLayout must run before either.
     */
    private HitRect headerRect;
    private HitRect contentRect;
    private HitRect rightFixedRect;
    private Bitmap markBitmap;
    private Bitmap selectedMarkBitmap;
    private String rightTitle;
    /**
     * Absolute positions of the last and first held rows within the full list, set by the type 1
     * path of addRows. showRangeToast and updateMoreFlags read them.
     */
    private int lastIndex;
    /**
     * 1 while a fling from startFling runs; 2 after ACTION_DOWN until something scrolls, marking a
     * possible tap; 0 once scrollTo has moved the view. handleTouch treats ACTION_UP as a tap only
     * while this is still 2.
     */
    private int scrollState;
    private int flingStartX;
    private int flingStartY;
    /**
     * Clamped end offsets of the current fling, computed by startFling; computeScroll jumps to
     * them when the fling time runs out.
     */
    private int finalX;
    private int finalY;
    /**
     * Limits for offsetX and offsetY. The max values are 0, putting the content's top-left at the
     * body's top-left, and the min values go negative when content is larger than the body.
     * updateMoreFlags widens them by one row height to make room for a loading row.
     */
    private int minOffsetX;
    private int maxOffsetX;
    private int minOffsetY;
    private int maxOffsetY;
    private long animStartTime;
    private int flingDuration;
    /**
     * In addRows this skips only the 50-row trim. In addColumnRows and addCellRows it sends type 1
     * to the overwrite-in-place branch, and updateMoreFlags reports nothing more to load while it
     * is set.
     */
    private boolean frozen;
    /**
     * Set by updateVisibleRange once a load of more rows has been signalled. While it is set no
     * further signal fires and drawRows paints the loading row; only resetPulling clears it.
     */
    private boolean pulling;
    private NinePatch highlightPatch;
    private NinePatch pressedPatch;
    private NinePatch headerPatch;
    /**
     * Absolute index of the first row in the next batch given to addRows, set beforehand through
     * setBaseIndex.
     */
    private int baseIndex;
    private int firstIndex;
    private float animRate;
    private float animDeltaX;
    private float animDeltaY;
    private float animTimeScale;
    private float animLimit;
    /**
     * True when no fling is animating, and computeScroll moves the view only while it is false.
     * startFling clears it; settleToTarget or the end of the fling time sets it.
     */
    private boolean settled;
    /**
     * Holds the fling's starting speed rather than a distance: computeScroll multiplies it by
     * elapsed seconds.
     */
    private float flingDistance;
    private float lastTouchX;
    private float lastTouchY;
    private VelocityTracker velocityTracker;
    /**
     * One of directionUp, directionDown, directionLeft, directionRight, or 0 when stopped, set by
     * scrollBy and startFling. dy < 0 counts as up, which moves content up to show later rows.
     * updateVisibleRange signals a load only when this matches the edge being pulled.
     */
    private int scrollDirection;
    /**
     * Scroll offsets in pixels, added to content positions when drawing. They normally lie between
     * the min and max limits, so they are 0 or negative; offsetY is positive only while the
     * loading row above is exposed.
     */
    protected int offsetX;
    protected int offsetY;
    private int backgroundMode = 0;
    private int alignMode = 1;
    /**
     * Per-column widths, or null to give every column defaultColumnWidth; columnWidth and
     * columnEdge branch on this.
     */
    private int[] columnWidths = null;
    /**
     * Visible ranges from updateVisibleRange. lastVisibleRow can reach rowCount or beyond, so
     * drawing clamps it, and a value at or past rowCount means the loading row below is on screen.
     */
    private int firstVisibleRow = 0;
    private int lastVisibleRow = 0;
    private int firstVisibleColumn = 0;
    private int lastVisibleColumn = 0;
    /**
     * touchedRow is the 1-based row under the current touch from rowAtY, or 0 when there is none.
     * touchedColumn is the header column last tapped, which onDraw paints with the pressed
     * background and sort arrow.
     */
    private int touchedRow = 0;
    private int touchedColumn = 0;
    private int scrollbarWidth = 6;
    private int scrollbarLength = 10;
    private String[] columnTitles = null;
    /**
     * Each element is a String[] of one row's cells in data-column order. rowColors holds an int[]
     * of matching text colors at the same position, so the two vectors are added to, trimmed and
     * cleared together.
     */
    private Vector rows = new Vector();
    private Vector rowColors = new Vector();
    private int contentHeight = 0;
    private int contentWidth = 0;
    /**
     * Number of left columns that stay put during horizontal scroll. drawRows handles 1 and 2, and
     * setSingleFixedColumn switches from the default 2 to 1.
     */
    private int fixedColumnCount = 2;
    /**
     * Optional map from display column position to data column index. When it is null, columns
     * draw in data order and updateContentBounds takes columnCount from the titles.
     */
    private byte[] columnOrder = null;
    /**
     * Per-column flags for sortable columns. Tapping a flagged header calls onRowSort, and onDraw
     * appends '*' to the flagged titles.
     */
    private boolean[] checkedFlags = null;
    private int columnCount = 0;
    /**
     * Subtracted from event coordinates in handleTouch and updateDragState, so touches are
     * compared in the same frame as the hit rects. Set through setTouchDownX and setTouchDownY.
     */
    private int touchDownY = 0;
    private int touchDownX = 0;
    private Bitmap headerBackground = null;
    private Bitmap highlightBitmap = null;
    private Bitmap pressedBitmap = null;
    private Bitmap loadingBitmap = null;
    private Bitmap ascArrow = null;
    private Bitmap descArrow = null;
    private boolean hasMoreBelow = false;
    private boolean hasMoreAbove = false;
    private Bitmap loadingFrame = null;
    private Canvas loadingCanvas = null;
    /**
     * Cached row count, refreshed only by updateContentBounds and clearRows. The trimming in
     * addRows reads this cached value, so updateContentBounds has to follow every change to rows.
     */
    private int rowCount = 0;
    /**
     * Size of the last type 1 batch in addRows, set only when not frozen. revealPreviousRows and
     * revealNextRows shift the view by this many rows.
     */
    private int addedCount = 0;
    private int totalCount = 0;
    // 3: 追加到尾部, 2: 插入到头部
    private int appendMode = 3;
    /**
     * 0 draws the ascending arrow on the pressed sort column; any other value draws the descending
     * one.
     */
    private int sortOrder = -1;
    private RectF headerBounds = null;
    /**
     * 50 minus the number of rows the body shows (counted with one or two extra), computed in
     * initLayout. revealPreviousRows shifts the view only once firstVisibleRow has reached it.
     */
    private int loadThreshold = 0;
    /**
     * Data column indices of the code and name columns, found in setColumnTitles by matching title
     * strings, or -1. addRows reformats the code column and shortens names so they fit.
     */
    private int codeColumn = -1;
    private int symbolColumn = -1;
    private float scale = 1.0F;
    int spinnerAngle = 0;
    /**
     * Widest text seen per column across addRows calls, kept between batches so the widths addRows
     * sets only grow until clearRows drops this array.
     */
    private int[] measuredWidths = null;
    /**
     * Unit vector of the fling. handleTouch always passes one velocity component as 0, so one of
     * these is ±1 and the other is 0.
     */
    private float flingDirX = 0.0F;
    private float flingDirY = 1.0F;
    private boolean dragging = false;
    private int directionUp = 1;
    private int directionDown = 2;
    private int directionLeft = 3;
    private int directionRight = 4;
    private Context context;
    /**
     * Deceleration for flings, derived from screen density and the system scroll friction.
     * startFling and computeScroll both use it, so the animated path ends where startFling
     * predicted.
     */
    private final float flingFriction;
    private Paint textPaint;
    private Paint codePaint;
    private Paint bitmapPaint;
    private Paint subTextPaint;
    /**
     * A release faster than flingThreshold along its main axis starts a fling. maxFlingVelocity is
     * passed to the tracker as its cap, and touchSlop is the movement needed before a drag starts.
     */
    private int flingThreshold;
    private int maxFlingVelocity;
    private int touchSlop;
    private int defaultColumnWidth;
    private int scaledRowHeight;
    private int scaledHeaderHeight;
    /**
     * Next offsets computed by computeScroll; they are copied into offsetX and offsetY only when
     * they differ.
     */
    private int settleX;
    private int settleY;
    /**
     * Second-line texts and their colors per key, written by addCellRows. drawRows reads key 0
     * under the first column when there is one fixed column; colors are stored as boxed Integer.
     */
    private Hashtable cellTexts;
    private Hashtable cellColors;
    /**
     * Column-major string lists from addColumnRows, read back with getColumnData. handleTap checks
     * the size of the dataKeys[0] list before it reports a row click.
     */
    private Hashtable columnData;
    private Toast toast;
    /**
     * Width of the right mark column. initLayout sets it to 0, and the mark column and its title
     * are drawn only when it is positive and both a mark bitmap and a title exist.
     */
    private int rightWidth;
    /**
     * Set on ACTION_DOWN in the body or the mark column so the pressed row is drawn. Cleared by a
     * tap or by a touch outside the view.
     */
    private boolean bodyPressed;
    private boolean rightPressed;
    private final int dividerColor;

    static {
        // columnPadding is added to title widths and minColumnPadding to data text widths when
        // columns are sized.
        columnPadding = 15;
        minColumnPadding = 5;
        textSize = GlobalState.fontSize;
        boldTextSize = GlobalState.fontSize;
        headerTextSize = GlobalState.subFontSize;
        rowHeight = headerTextSize * 2 + 10;
        headerHeight = rowHeight;
        dataKeys = new int[] {0, 1, 2};
        sideKeys = new int[] {0, 1};
        extraKeys = new int[] {0, 1, 2};
    }

    public TableView(Context context) {
        this(context, 1.0F);
    }

    /**
     * Builds paints and scaled sizes from scale. Scaled text sizes are cast to int, so a scale of
     * 1.5 on size 15 gives 22.
     */
    public TableView(Context context, float scale) {
        super(context);
        this.context = context;
        this.scale = scale;
        this.flingFriction = context.getResources().getDisplayMetrics().density * 160.0F * 386.0878F
                * ViewConfiguration.getScrollFriction();
        // Paint flag 1 is ANTI_ALIAS_FLAG.
        this.textPaint = new Paint(1);
        this.textPaint.setTextSize((int) (textSize * scale));
        this.codePaint = new Paint(1);
        this.codePaint.setTextSize((int) (boldTextSize * scale));
        this.codePaint.setFakeBoldText(true);
        this.bitmapPaint = new Paint();
        this.subTextPaint = new Paint(1);
        this.subTextPaint.setTextSize((int) (headerTextSize * scale));
        this.subTextPaint.setFakeBoldText(true);
        ViewConfiguration config = ViewConfiguration.get(this.context);
        float density = context.getResources().getDisplayMetrics().density;
        // Both values are scaled by density and rounded, so density 2 gives a 100 threshold and an
        // 8000 cap.
        this.flingThreshold = (int) (50.0F * density + 0.5F);
        this.maxFlingVelocity = (int) (density * 4000.0F + 0.5F);
        this.touchSlop = config.getScaledTouchSlop();
        // Four characters' worth of text size plus padding, scaled: textSize 15 at scale 1 gives
        // 75.
        this.defaultColumnWidth = (int) ((textSize * 4 + columnPadding) * scale);
        this.scaledRowHeight = (int) (rowHeight * scale);
        this.scaledHeaderHeight = (int) (headerHeight * scale);
        this.settleX = 0;
        this.settleY = 0;
        this.cellTexts = new Hashtable();
        this.cellColors = new Hashtable();
        this.columnData = new Hashtable();
        // The dataKeys[0] vector is created up front because handleTap reads its size without a
        // null check.
        this.columnData.put(Integer.valueOf(dataKeys[0]), new Vector());
        // One Toast is kept here and reused by showRangeToast.
        this.toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
        this.rightWidth = 0;
        this.bodyPressed = false;
        this.rightPressed = false;
        this.dividerColor = this.context.getResources().getColor(R.color.table_list_control_divider_color);
    }

    /**
     * Stops any fling: with settled true, computeScroll no longer moves the offsets. Clearing
     * scrollDirection keeps the next updateVisibleRange from treating the position as a pull. The
     * offsets themselves are not changed here.
     */
    private void settleToTarget() {
        this.settleX = this.finalX;
        this.settleY = this.finalY;
        this.settled = true;
        this.scrollDirection = 0;
    }

    /**
     * Returns the vector stored under key, adding an empty one first if absent, so the add methods
     * can write to a key they have not seen before.
     */
    private static Vector getOrCreateVector(int key, Hashtable table) {
        Vector v = (Vector) table.get(Integer.valueOf(key));
        if (v == null) {
            v = new Vector();
            table.put(Integer.valueOf(key), v);
        }
        return v;
    }

    /**
     * Picks the direction from the larger velocity component, with ties counted as vertical, then
     * models constant deceleration: duration = 1000·v/f ms and distance = v²/(2f). With v = 3000
     * and f = 2000 the fling lasts 1500 ms and travels 2250 px, which is where computeScroll's
     * formula lands at that time. The end point is clamped to the offset limits.
     */
    private void startFling(int startX, int startY, int velocityX, int velocityY) {
        float magnitude;
        this.scrollState = 1;
        this.settled = false;
        magnitude = (float) Math.hypot(velocityX, velocityY);
        if (Math.abs(velocityX) <= Math.abs(velocityY)) {
            if (velocityY >= 0) {
                this.scrollDirection = directionDown;
            } else {
                this.scrollDirection = directionUp;
            }
        } else if (velocityX >= 0) {
            this.scrollDirection = directionRight;
        } else {
            this.scrollDirection = directionLeft;
        }
        this.flingDistance = magnitude;
        this.flingDuration = (int) (1000.0F * magnitude / this.flingFriction);
        this.animStartTime = AnimationUtils.currentAnimationTimeMillis();
        this.flingStartX = startX;
        this.flingStartY = startY;
        // A zero speed would divide by zero, so fixed directions stand in and keep the fling
        // vector finite.
        this.flingDirX = magnitude == 0.0F ? 1.0F : velocityX / magnitude;
        this.flingDirY = magnitude != 0.0F ? velocityY / magnitude : 1.0F;
        int finalDistance = (int) (magnitude * magnitude / (2.0F * this.flingFriction));
        this.finalX = Math.round(finalDistance * this.flingDirX) + startX;
        this.finalX = Math.min(this.finalX, this.maxOffsetX);
        this.finalX = Math.max(this.finalX, this.minOffsetX);
        this.finalY = Math.round(finalDistance * this.flingDirY) + startY;
        this.finalY = Math.min(this.finalY, this.maxOffsetY);
        this.finalY = Math.max(this.finalY, this.minOffsetY);
    }

    /**
     * Fills a triangle length wide and width tall at (x, y). Direction 0 points left with its apex
     * at the left edge; any other value points right. drawRows passes scrollbarWidth as length and
     * scrollbarLength as width.
     */
    private static void drawEdgeArrow(int direction, int x, int y, int length, int width, Canvas canvas) {
        if (direction == 0) {
            int y2 = y + width / 2;
            int x2 = x + length;
            CanvasHelper.mainPaint.setColor(-16711681);
            CanvasHelper.fillTriangle(x + 1, y2, x2, y + 1, x2, y + width - 1, canvas);
        } else {
            int y2 = width / 2 + y;
            CanvasHelper.mainPaint.setColor(-16711681);
            CanvasHelper.fillTriangle(x + length - 1, y2, x + 1, y + 1, x + 1, y + width - 1, canvas);
        }
    }

    /**
     * Paints the body in clipped layers: the pressed highlight, the scrolling columns, the fixed
     * columns, the mark column, the loading rows and the edge arrows. Scrolling cells move with
     * both offsets; fixed cells and marks move only with offsetY. Draws nothing when there are no
     * rows.
     */
    private void drawRows(Canvas canvas) {
        if (this.rows != null && this.rows.size() != 0) {
            canvas.save();
            // touchedRow is 1-based, so row n's band starts (n - 1) row heights below the body
            // top, shifted by offsetY.
            if (this.bodyPressed && this.rowCount > 0 && this.touchedRow > 0 && this.touchedRow <= this.rows.size()) {
                int selectedY = this.contentRect.getTop() + (this.scaledRowHeight * (this.touchedRow - 1) + this.offsetY);
                RectF selectedRect = new RectF(getRectLeft(), selectedY, getRectWidth(), selectedY + this.scaledRowHeight);
                this.highlightPatch.draw(canvas, selectedRect);
            }

            // 绘制右侧数据
            int left = columnEdge(this.fixedColumnCount - 1);
            // The clip runs from the right edge of the last fixed column to the start of the mark
            // column, so scrolled cells never paint over the fixed columns.
            int right = getRectWidth() - this.rightWidth;
            int top = this.contentRect.getTop();
            int bottom = getRectTop() + getRectHeight();
            canvas.clipRect(new Rect(left, top, right, bottom));
            int x = this.offsetX;
            int y = this.offsetY;
            // col counts display positions across all columns, and starting at fixedColumnCount
            // plus the first visible position skips the fixed ones. A cell's left edge is
            // columnEdge(col - 1) shifted by offsetX: with widths [80, 60, 100], left 0 and
            // offsetX -50, column 2 starts at 90.
            for (int col = this.fixedColumnCount + this.firstVisibleColumn; col <= this.lastVisibleColumn; ++col) {
                if (col != 0) {
                    if (col >= this.columnCount) {
                        break;
                    }
                    for (int row = this.firstVisibleRow; row <= this.lastVisibleRow && row < this.rowCount; ++row) {
                        // Rows stored as empty arrays are skipped, leaving their band blank.
                        if (((String[]) this.rows.elementAt(row)).length > 0) {
                            String text;
                            int align;
                            int color;
                            // columnOrder maps the display position to the data index, which is
                            // used for both the text and the color.
                            if (this.columnOrder != null) {
                                text = ((String[]) this.rows.elementAt(row))[this.columnOrder[col]];
                                align = this.alignMode;
                                color = ((int[]) this.rowColors.elementAt(row))[this.columnOrder[col]];
                            } else {
                                text = ((String[]) this.rows.elementAt(row))[col];
                                align = this.alignMode;
                                color = ((int[]) this.rowColors.elementAt(row))[col];
                            }
                            drawCell(canvas, text, getRectLeft() + x + columnEdge(col - 1), top + y + this.scaledRowHeight * row,
                                    align, color, columnWidth(col));
                        }
                    }
                }
            }
            canvas.restore();

            // 绘制左侧数据
            canvas.save();
            int fixedLeft = getRectLeft();
            int fixedRight = columnEdge(this.fixedColumnCount - 1) + fixedLeft;
            int contentTop = this.contentRect.getTop();
            int fixedBottom = getRectTop() + getRectHeight();
            canvas.clipRect(new Rect(fixedLeft, contentTop, fixedRight, fixedBottom));
            // lastVisibleRow can point past the last stored row, so it is clamped before indexing
            // rows.
            int lastRow = this.lastVisibleRow > this.rowCount - 1 ? this.rowCount - 1 : this.lastVisibleRow;
            for (int row = this.firstVisibleRow; row <= lastRow && row < this.rowCount; ++row) {
                if (((String[]) this.rows.elementAt(row)).length > 0) {
                    // With one fixed column and cell texts under key 0, the cell shows two lines:
                    // the row's first value near the top in its row color, and the cell text near
                    // the bottom in its own color. Without cell texts it draws a single centered
                    // cell.
                    if (this.fixedColumnCount == 1) {
                        if (this.cellTexts.get(Integer.valueOf(0)) != null) {
                            String text1 = ((String[]) this.rows.elementAt(row))[0];
                            String text2 = (String) ((Vector) this.cellTexts.get(Integer.valueOf(0))).get(row);
                            int cellX = getRectLeft();
                            int cellY = contentTop + y + this.scaledRowHeight * row;
                            int color1 = ((int[]) this.rowColors.elementAt(row))[0];
                            int color2 = ((Integer) ((Vector) this.cellColors.get(Integer.valueOf(0))).get(row)).intValue();
                            int width = columnWidth(0);
                            if (text1 != null && text2 != null) {
                                this.textPaint.setFakeBoldText(false);
                                this.textPaint.setColor(color1);
                                this.subTextPaint.setColor(color2);
                                int centerX = width / 2 + cellX;
                                CanvasHelper.drawTextAlignedWithPaint(text1, centerX, (int) (3.0F * this.scale) + cellY, Paint.Align.CENTER,
                                        canvas, this.textPaint);
                                CanvasHelper.drawTextAlignedWithPaint(text2, centerX,
                                        this.scaledRowHeight + cellY - (int) ((headerTextSize + 3) * this.scale),
                                        Paint.Align.CENTER, canvas, this.subTextPaint);
                            }
                        } else {
                            drawCell(canvas, ((String[]) this.rows.elementAt(row))[0], getRectLeft(),
                                    contentTop + y + this.scaledRowHeight * row, 1,
                                    ((int[]) this.rowColors.elementAt(row))[0], columnWidth(0));
                        }
                    } else if (this.fixedColumnCount == 2) {
                        String text1 = ((String[]) this.rows.elementAt(row))[0];
                        String text2 = ((String[]) this.rows.elementAt(row))[1];
                        int cellX = getRectLeft();
                        int cellY = contentTop + y + this.scaledRowHeight * row;
                        int color1 = this.context.getResources().getColor(R.color.symbol_code_color);
                        int color2 = ((int[]) this.rowColors.elementAt(row))[1];
                        if (text1 != null && text2 != null) {
                            this.textPaint.setFakeBoldText(false);
                            this.textPaint.setColor(color2);
                            this.codePaint.setColor(color1);
                            CanvasHelper.drawTextAlignedWithPaint(text1, columnWidth(0) / 2 + cellX,
                                    (this.scaledRowHeight - (int) (boldTextSize * this.scale)) / 2 + cellY,
                                    Paint.Align.CENTER, canvas, this.codePaint);
                            int secondX = columnWidth(0) + cellX;
                            CanvasHelper.drawTextAlignedWithPaint(text2, columnWidth(1) / 2 + secondX,
                                    cellY + (this.scaledRowHeight - (int) (textSize * this.scale)) / 2,
                                    Paint.Align.CENTER, canvas, this.textPaint);
                        }
                    }
                }
            }
            canvas.restore();

            // 绘制右侧标记列
            if (this.rightWidth > 0 && this.markBitmap != null && this.rightTitle != null) {
                // The mark column sits at the right edge and moves only with offsetY; the row
                // under a press in this column gets the selected bitmap.
                canvas.save();
                int markLeft = getRectWidth() - this.rightWidth;
                int markRight = getRectWidth();
                contentTop = this.contentRect.getTop();
                int markBottom = getRectTop() + getRectHeight();
                canvas.clipRect(new Rect(markLeft, contentTop, markRight, markBottom));
                int lastMarkRow = this.lastVisibleRow;
                if (lastMarkRow > this.rowCount - 1) {
                    lastMarkRow = this.rowCount - 1;
                }
                for (int row = this.firstVisibleRow; row <= lastMarkRow && row < this.rowCount; ++row) {
                    if (this.rightPressed && this.touchedRow - 1 == row) {
                        // `a - b >> 1` parses as (a - b) >> 1 because subtraction binds tighter
                        // than a shift, so the bitmap is centered in the column width and in the
                        // row height.
                        CanvasHelper.drawBitmap(this.selectedMarkBitmap,
                                (this.rightWidth - this.selectedMarkBitmap.getWidth() >> 1) + markLeft,
                                contentTop + y + this.scaledRowHeight * row
                                        + (this.scaledRowHeight - this.selectedMarkBitmap.getHeight() >> 1),
                                canvas);
                    } else {
                        CanvasHelper.drawBitmap(this.markBitmap,
                                (this.rightWidth - this.markBitmap.getWidth() >> 1) + markLeft,
                                contentTop + y + this.scaledRowHeight * row
                                        + (this.scaledRowHeight - this.markBitmap.getHeight() >> 1),
                                canvas);
                    }
                }
                canvas.restore();
            }

            // While a load is pending, a loading row is drawn just after the last stored row once
            // lastVisibleRow reaches rowCount, or one row above the first when offsetY is
            // positive, each with a line separating it from the data.
            if (this.pulling) {
                if (this.hasMoreBelow && this.lastVisibleRow >= this.rowCount) {
                    drawLoading(canvas, getRectLeft(), contentTop + y + this.scaledRowHeight * this.rowCount);
                    int lineY = contentTop + y + this.scaledRowHeight * (this.rowCount + 1);
                    CanvasHelper.drawSlantLineColored(getRectLeft(), lineY, getRectWidth(), lineY, -256, canvas);
                }
                if (this.hasMoreAbove && this.offsetY > 0 && this.firstVisibleRow == 0) {
                    drawLoading(canvas, getRectLeft(), contentTop + y - this.scaledRowHeight);
                    CanvasHelper.drawSlantLineColored(getRectLeft(), contentTop + y, getRectWidth(), contentTop + y, -256, canvas);
                }
            }
            // Arrows hint at hidden columns: a right-pointing one when columns remain past
            // lastVisibleColumn, and a left-pointing one beside the fixed columns once the first
            // scrolling column has moved off screen.
            if (this.lastVisibleColumn < this.columnCount - 1) {
                drawEdgeArrow(1, getRectLeft() + getRectWidth() - this.scrollbarWidth - this.rightWidth, getRectTop() + 1,
                        this.scrollbarWidth, this.scrollbarLength, canvas);
            }
            if (this.firstVisibleColumn > 0) {
                drawEdgeArrow(0, getRectLeft() + columnEdge(this.fixedColumnCount - 1) + 1, getRectTop() + 1,
                        this.scrollbarWidth, this.scrollbarLength, canvas);
            }
        }
    }

    /**
     * Writes the loading label to the right of the spinner, draws the spinner into the offscreen
     * loadingFrame rotated about its center, then copies that frame to (x, y). Each call advances
     * spinnerAngle by 30 degrees, so twelve redraws make a full turn; the spinner turns only while
     * frames keep being drawn.
     */
    private void drawLoading(Canvas canvas, int x, int y) {
        canvas.save();
        String loadingText = this.context.getString(R.string.loading);
        this.textPaint.setColor(-1);
        CanvasHelper.drawTextAlignedWithPaint(loadingText, this.loadingBitmap.getWidth() + x, (this.scaledRowHeight - textSize >> 1) + y,
                Paint.Align.LEFT, canvas, this.textPaint);
        this.loadingCanvas.save();
        this.loadingCanvas.rotate((float) spinnerAngle, (float) (this.loadingFrame.getWidth() / 2),
                (float) (this.loadingFrame.getHeight() / 2));
        spinnerAngle = (spinnerAngle + 30) % 360;
        this.loadingCanvas.drawBitmap(this.loadingBitmap, 0.0F, 0.0F, this.bitmapPaint);
        this.loadingCanvas.restore();
        canvas.drawBitmap(this.loadingFrame, (float) x, (float) y, this.bitmapPaint);
        canvas.restore();
    }

    /**
     * Draws text vertically centered in one row band. align 1 centers it in columnWidth, 8
     * right-aligns it to the column's right edge, and any other value left-aligns it at x. null
     * text draws nothing.
     */
    private void drawCell(Canvas canvas, String text, int x, int y, int align, int color, int columnWidth) {
        if (text != null) {
            this.textPaint.setFakeBoldText(true);
            this.textPaint.setColor(color);
            int textY = y + (this.scaledRowHeight - textSize) / 2;
            if (align == 1) {
                CanvasHelper.drawTextAlignedWithPaint(text, x + columnWidth / 2, textY, Paint.Align.CENTER, canvas, this.textPaint);
            } else if (align == 8) {
                CanvasHelper.drawTextAlignedWithPaint(text, x + columnWidth, textY, Paint.Align.RIGHT, canvas, this.textPaint);
            } else {
                CanvasHelper.drawTextAlignedWithPaint(text, x, textY, Paint.Align.LEFT, canvas, this.textPaint);
            }
        }
    }

    /**
     * Same lazy lookup as getOrCreateVector; the cell methods use it for the color table.
     */
    private static Vector getOrCreateVectorEntry(int key, Hashtable table) {
        Vector v = (Vector) table.get(Integer.valueOf(key));
        if (v == null) {
            v = new Vector();
            table.put(Integer.valueOf(key), v);
        }
        return v;
    }

    /**
     * Decides whether the gesture is a drag. Once dragging, further moves return true at once. On
     * ACTION_DOWN a running fling makes the touch a drag, so catching a fling never becomes a row
     * tap. On ACTION_MOVE the drag starts when the move from the down point along its larger axis
     * passes touchSlop: with touchSlop 16, a move of (20, 5) starts a drag and (10, 12) does not.
     */
    private boolean updateDragState(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_MOVE && this.dragging) {
            return true;
        }
        float x = event.getX() - this.touchDownX;
        float y = event.getY() - this.touchDownY;
        switch (action & 255) {
            case MotionEvent.ACTION_DOWN:
                this.lastTouchX = x;
                this.lastTouchY = y;
                if (!this.settled) {
                    this.dragging = true;
                    return true;
                }
                this.dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                // When nothing can scroll vertically and the touch lies below the last row, the
                // move is not treated as a drag.
                if (this.minOffsetY != this.maxOffsetY || y <= this.contentRect.getTop() + this.contentHeight) {
                    int adx = (int) Math.abs(x - this.lastTouchX);
                    int ady = (int) Math.abs(y - this.lastTouchY);
                    if (adx > ady) {
                        if (adx > this.touchSlop) {
                            this.dragging = true;
                            return true;
                        }
                    } else if (adx <= ady && ady > this.touchSlop) {
                        this.dragging = true;
                        return true;
                    }
                    return this.dragging;
                }
                this.dragging = false;
                return false;
            default:
                return this.dragging;
        }
    }

    /**
     * Dispatches a tap by region. In the header it finds the display column under the tap, records
     * it as touchedColumn for onDraw, and asks the listener to sort when that column is flagged.
     * In the body or the mark column it reports the 0-based row with column argument 0 or 1.
     * Listener calls happen only when the activity implements TableEventListener.
     */
    private void handleTap(int x, int y) {
        if (this.headerRect.containsPoint(x, y)) {
            int column;
            // Explicit widths: the column whose span [columnEdge(i - 1), columnEdge(i)) contains
            // the tap once offsetX is undone; a tap past the last column gives 0.
            if (this.columnWidths != null) {
                column = 0;
                while (true) {
                    if (column >= this.columnWidths.length) {
                        column = 0;
                        break;
                    }
                    if (x - this.offsetX >= this.columnEdge(column - 1) && x - this.offsetX < this.columnEdge(column)) {
                        break;
                    }
                    ++column;
                }
            } else if (x > this.defaultColumnWidth) {
                if ((x - this.offsetX) % this.defaultColumnWidth == 0) {
                    column = (x - this.offsetX) / this.defaultColumnWidth - 1;
                } else {
                    column = (x - this.offsetX) / this.defaultColumnWidth;
                }
            } else {
                column = 0;
            }
            this.touchedColumn = column;
            // touchedColumn must be above 0, so column 0 never triggers a sort.
            if (this.checkedFlags != null && this.touchedColumn > 0 && this.touchedColumn < this.columnCount) {
                int col;
                if (this.columnOrder != null) {
                    col = this.columnOrder[this.touchedColumn];
                } else {
                    col = this.touchedColumn;
                }
                if (this.checkedFlags[col] && activity instanceof TableEventListener) {
                    ((TableEventListener) activity).onRowSort(col);
                }
            }
            this.bodyPressed = false;
            this.rightPressed = false;
        } else if (this.contentRect.containsPoint(x, y)) {
            this.touchedRow = this.rowAtY(y);
            this.bodyPressed = false;
            this.rightPressed = false;
            // The row is reported only if the dataKeys[0] list in columnData has entries and the
            // 0-based row falls within its size; the check uses that list, not rows.
            if (((Vector) this.columnData.get(Integer.valueOf(dataKeys[0]))).size() > 0
                    && this.touchedRow - 1 < ((Vector) this.columnData.get(Integer.valueOf(dataKeys[0]))).size()
                    && activity instanceof TableEventListener) {
                ((TableEventListener) activity).onCellClick(this, this.touchedRow - 1, 0);
            }
        } else if (this.rightFixedRect.containsPoint(x, y)) {
            this.touchedRow = this.rowAtY(y);
            this.bodyPressed = false;
            this.rightPressed = false;
            if (((Vector) this.columnData.get(Integer.valueOf(dataKeys[0]))).size() > 0
                    && this.touchedRow - 1 < ((Vector) this.columnData.get(Integer.valueOf(dataKeys[0]))).size()
                    && activity instanceof TableEventListener) {
                ((TableEventListener) activity).onCellClick(this, this.touchedRow - 1, 1);
            }
        }
    }

    private int rowAtY(int touchY) {
        int relativeY = touchY - this.contentRect.getTop();
        // This returns a 1-based row. With row height 38 and offsetY 0, y = 40 gives row 2
        // (index 1); y = 38 gives 2 and y = 0 gives 1. Callers subtract 1.
        int row = (relativeY - this.offsetY) / this.scaledRowHeight + 1;
        return row;
    }

    /**
     * Width of one display column. Past the end of the explicit widths it returns 0.
     */
    private int columnWidth(int index) {
        if (this.columnWidths != null) {
            if (index >= this.columnWidths.length) {
                return 0;
            }
            return this.columnWidths[index];
        }
        return this.defaultColumnWidth;
    }

    /**
     * Right edge of column index, measured from the first column as the sum of widths 0..index.
     * With widths [80, 60, 100], index -1 gives 0, 0 gives 80, 1 gives 140 and any index past the
     * end gives the total, 240. Uniform widths give defaultColumnWidth × (index + 1). Callers use
     * columnEdge(i - 1) as column i's left edge.
     */
    private int columnEdge(int index) {
        int width = 0;
        if (index < 0) {
            return 0;
        }
        if (this.columnWidths != null) {
            if (index >= this.columnWidths.length) {
                for (int value : this.columnWidths) {
                    width += value;
                }
                return width;
            } else {
                for (int i = 0; i <= index; ++i) {
                    width += this.columnWidths[i];
                }
                return width;
            }
        } else {
            return this.defaultColumnWidth * (index + 1);
        }
    }

    public static void resetStatic() {}

    public static void releaseStatic() {}

    /**
     * Turns the offsets into visible ranges, then signals a load when the user scrolls into the
     * extra loading row. With body height 380, row height 38 and offsetY -50, firstVisibleRow is 1
     * and lastVisibleRow is 11, because row 11 starts 368 px into the body.
     */
    private void updateVisibleRange() {
        int lastColumn = 0;
        // A positive offsetY exposes the loading row above row 0, so the first stored row counts
        // as visible.
        if (this.offsetY > 0) {
            this.firstVisibleRow = 0;
        } else {
            this.firstVisibleRow = Math.abs(this.offsetY) / this.scaledRowHeight;
        }

        // Rounds (height - offsetY) / rowHeight up and subtracts 1, giving the index of the row
        // cut off at the bottom edge, if any.
        if ((this.contentRect.getDy() - this.offsetY) % this.scaledRowHeight == 0) {
            this.lastVisibleRow = (this.contentRect.getDy() - this.offsetY) / this.scaledRowHeight - 1;
        } else {
            this.lastVisibleRow = (this.contentRect.getDy() - this.offsetY) / this.scaledRowHeight + 1 - 1;
        }

        int firstColumn;
        if (this.columnWidths != null) {
            firstColumn = 0;
            while (true) {
                if (firstColumn >= this.columnWidths.length) {
                    firstColumn = 0;
                    break;
                }
                // Finds the column, counted from the first column, whose span contains the
                // scrolled distance |offsetX|; drawRows adds fixedColumnCount to this value.
                if (Math.abs(this.offsetX) >= this.columnEdge(firstColumn - 1)
                        && Math.abs(this.offsetX) < this.columnEdge(firstColumn)) {
                    break;
                }
                ++firstColumn;
            }
        } else {
            firstColumn = Math.abs(this.offsetX) / this.defaultColumnWidth;
        }
        this.firstVisibleColumn = firstColumn;

        if (this.columnWidths != null) {
            for (int i = 0; i < this.columnWidths.length; ++i) {
                // If everything right of the scroll position fits, the last column is the last
                // index; otherwise it is the column containing the body's right edge in content
                // coordinates.
                if (this.contentRect.getDx() - this.offsetX >= this.columnEdge(this.columnWidths.length - 1)) {
                    lastColumn = this.columnWidths.length - 1;
                    break;
                }
                if (this.contentRect.getDx() - this.offsetX >= this.columnEdge(i - 1)
                        && this.contentRect.getDx() - this.offsetX < this.columnEdge(i)) {
                    lastColumn = i;
                    break;
                }
            }
        } else if ((this.contentRect.getDx() - this.offsetX) % this.defaultColumnWidth == 0) {
            lastColumn = (this.contentRect.getDx() - this.offsetX) / this.defaultColumnWidth - 1;
        } else {
            lastColumn = (this.contentRect.getDx() - this.offsetX) / this.defaultColumnWidth + 1 - 1;
        }
        this.lastVisibleColumn = lastColumn;

        // A load fires once per pull. Scrolling up past the last row with more rows below passes
        // appendMode 3 to the listener's onColumnSort; scrolling down past row 0 with more above
        // passes appendMode 2. The view is pinned to the matching limit, any fling stops and the
        // range toast shows; pulling stays set until resetPulling.
        if (!this.pulling) {
            if (this.hasMoreBelow && this.lastVisibleRow >= this.rowCount) {
                if (this.scrollDirection == directionUp) {
                    this.pulling = true;
                    this.appendMode = 3;
                    if (activity instanceof TableEventListener) {
                        ((TableEventListener) activity).onColumnSort(this.appendMode);
                    }
                    this.offsetY = this.minOffsetY;
                    this.settleToTarget();
                    this.showRangeToast();
                }
            } else if (this.hasMoreAbove && this.offsetY > 0 && this.firstVisibleRow == 0
                    && this.scrollDirection == directionDown) {
                this.pulling = true;
                this.appendMode = 2;
                if (activity instanceof TableEventListener) {
                    ((TableEventListener) activity).onColumnSort(this.appendMode);
                }
                this.offsetY = this.maxOffsetY;
                this.settleToTarget();
                this.showRangeToast();
            }
        }
    }

    /**
     * Shows the 1-based absolute range on screen and the total. firstIndex 70, visible rows 3 to
     * 12 and totalCount 500 give 74 ~ 83. The upper end is capped at totalCount, since
     * lastVisibleRow can point at the loading row; nothing shows while totalCount is 0 or less.
     */
    private void showRangeToast() {
        if (this.totalCount > 0) {
            int from = this.firstIndex + this.firstVisibleRow + 1;
            int to1 = this.firstIndex + this.lastVisibleRow + 1;
            int to = to1 > this.totalCount ? this.totalCount : to1;
            View view = LayoutInflater.from(this.context).inflate(R.layout.toast_text_view, null);
            ((TextView) view.findViewById(R.id.toast_text)).setText(new StringBuilder(String.valueOf(this.context.getString(R.string.current_display))).append(from).append(" ~ ").append(to).append(this.context.getString(R.string.total)).append(this.totalCount).toString());
            this.toast.setView(view);
            this.toast.setGravity(Gravity.CENTER, 0, -60);
            this.toast.show();
        }
    }

    /**
     * Returns the column-major list for dataKeys[index]. It is null for a key addColumnRows has
     * not written, and index must be a valid position in dataKeys.
     */
    public final Vector getColumnData(int index) {
        return (Vector) this.columnData.get(Integer.valueOf(dataKeys[index]));
    }

    public final void setAlignCenter() {
        this.alignMode = 1;
    }

    /**
     * Stores column-major data: newRows[k] holds the values for key dataKeys[columnIndices[k]].
     * Type 1, when not frozen, pages the data: it trims so the first column stays within 50
     * entries, then appends (appendMode 3) or inserts at the front (appendMode 2). Any other type,
     * or frozen, overwrites entries by position and grows the list as needed.
     */
    public final void addColumnRows(int type, int[] columnIndices, String[][] newRows) {
        if (newRows != null && newRows.length != 0) {
            if (type == 1 && !this.frozen) {
                if (!this.frozen) {
                    int addCount = newRows[0].length;
                    int totalSize = getOrCreateVector(dataKeys[columnIndices[0]], this.columnData).size();
                    // Overflow is computed from the first column only. With 40 held and 20 added,
                    // 10 are dropped from the front before a tail append, or from the end before a
                    // head insert.
                    if (totalSize + addCount > 50) {
                        int overflow = addCount + totalSize - 50;
                        if (this.appendMode == 3) {
                            for (int k = 0; k < columnIndices.length; ++k) {
                                Vector column = getOrCreateVector(dataKeys[columnIndices[k]], this.columnData);
                                for (int del = 0; del < overflow; ++del) {
                                    column.removeElementAt(0);
                                }
                            }
                        } else if (this.appendMode == 2) {
                            // The removal loop runs from totalSize - 1 down to keep + 1, so it
                            // removes totalSize - 1 - keep entries: 40 held with overflow 10 gives
                            // keep 29 and 10 removals.
                            int keep = totalSize - 1 - overflow > 0 ? totalSize - 1 - overflow : 0;
                            for (int k = 0; k < columnIndices.length; ++k) {
                                Vector column = getOrCreateVector(dataKeys[columnIndices[k]], this.columnData);
                                for (int del = totalSize - 1; del > keep; --del) {
                                    column.removeElementAt(column.size() - 1);
                                }
                            }
                        }
                    }
                }

                for (int k = 0; k < columnIndices.length; ++k) {
                    Vector column = getOrCreateVector(dataKeys[columnIndices[k]], this.columnData);
                    for (int n = 0; n < newRows[k].length; ++n) {
                        if (this.appendMode == 3) {
                            column.add(newRows[k][n]);
                        } else if (this.appendMode == 2) {
                            // add(n, ...) with increasing n keeps the new batch in its original
                            // order at the front.
                            column.add(n, newRows[k][n]);
                        }
                    }
                }
            } else {
                for (int k = 0; k < columnIndices.length; ++k) {
                    Vector column = getOrCreateVector(dataKeys[columnIndices[k]], this.columnData);
                    for (int n = 0; n < newRows[k].length; ++n) {
                        if (column.size() > n) {
                            column.set(n, newRows[k][n]);
                        } else {
                            column.add(newRows[k][n]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same paging rules as addColumnRows, but keyed directly by keys[i], with a color list in
     * cellColors beside each text list. newColors[i] must be at least as long as newRows[i].
     */
    public final void addCellRows(int type, int[] keys, String[][] newRows, int[][] newColors) {
        if (newRows != null && newRows.length != 0) {
            if (type == 1 && !this.frozen) {
                if (!this.frozen) {
                    int addCount = newRows[0].length;
                    int totalSize = getOrCreateVector(keys[0], this.cellTexts).size();
                    if (totalSize + addCount > 50) {
                        int overflow = addCount + totalSize - 50;
                        if (this.appendMode == 3) {
                            for (int i = 0; i < keys.length; ++i) {
                                Vector textVec = getOrCreateVector(keys[i], this.cellTexts);
                                Vector colorVec = getOrCreateVectorEntry(keys[i], this.cellColors);
                                for (int k = 0; k < overflow; ++k) {
                                    textVec.removeElementAt(0);
                                }
                                for (int k = 0; k < overflow; ++k) {
                                    colorVec.removeElementAt(0);
                                }
                            }
                        } else if (this.appendMode == 2) {
                            int keep;
                            if (totalSize - 1 - overflow > 0) {
                                keep = totalSize - 1 - overflow;
                            } else {
                                keep = 0;
                            }
                            for (int i = 0; i < keys.length; ++i) {
                                Vector textVec = getOrCreateVector(keys[i], this.cellTexts);
                                Vector colorVec = getOrCreateVectorEntry(keys[i], this.cellColors);
                                for (int k = totalSize - 1; k > keep; --k) {
                                    textVec.removeElementAt(textVec.size() - 1);
                                }
                                for (int k = totalSize - 1; k > keep; --k) {
                                    colorVec.removeElementAt(colorVec.size() - 1);
                                }
                            }
                        }
                    }
                }

                for (int i = 0; i < keys.length; ++i) {
                    Vector textVec = getOrCreateVector(keys[i], this.cellTexts);
                    Vector colorVec = getOrCreateVectorEntry(keys[i], this.cellColors);
                    for (int n = 0; n < newRows[i].length; ++n) {
                        if (this.appendMode == 3) {
                            textVec.add(newRows[i][n]);
                            colorVec.add(Integer.valueOf(newColors[i][n]));
                        } else if (this.appendMode == 2) {
                            textVec.add(n, newRows[i][n]);
                            colorVec.add(n, Integer.valueOf(newColors[i][n]));
                        }
                    }
                }
            } else {
                for (int i = 0; i < keys.length; ++i) {
                    Vector textVec = getOrCreateVector(keys[i], this.cellTexts);
                    Vector colorVec = getOrCreateVectorEntry(keys[i], this.cellColors);
                    for (int n = 0; n < newRows[i].length; ++n) {
                        if (textVec.size() > n) {
                            textVec.set(n, newRows[i][n]);
                        } else {
                            textVec.add(newRows[i][n]);
                        }
                        if (colorVec.size() > n) {
                            colorVec.set(n, Integer.valueOf(newColors[i][n]));
                        } else {
                            colorVec.add(Integer.valueOf(newColors[i][n]));
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes row-major data: newRows[j] is one row with at least columnTitles.length cells, and
     * newColors[j] holds its colors. It widens columns to fit, pages the rows in (type 1) or
     * overwrites them by position, then refreshes bounds and the more-rows flags. setColumnTitles
     * must have run, since the titles size the width table. Null cells become '--' in the caller's
     * arrays, and name and code cells are rewritten in place.
     */
    public final void addRows(int type, String[][] newRows, int[][] newColors) {
        if (newRows != null && newRows.length != 0) {
            if (newRows != null && newRows.length > 0) {
                if (this.measuredWidths == null) {
                    this.measuredWidths = new int[this.columnTitles.length];
                }

                // Each column's width is its widest text plus minColumnPadding across this and
                // earlier batches: texts measuring 40 and 55 give 60.
                for (int j = 0; j < this.columnTitles.length; ++j) {
                    int width = this.measuredWidths[j];
                    for (int i = 0; i < newRows.length; ++i) {
                        if (newRows[i][j] == null) {
                            newRows[i][j] = "--";
                        }
                        int textWidth = (int) this.textPaint.measureText(newRows[i][j]);
                        if (width <= minColumnPadding + textWidth) {
                            width = minColumnPadding + textWidth;
                        }
                    }
                    this.measuredWidths[j] = width;
                }

                // No column ends up narrower than its title plus scaled padding, or than
                // defaultColumnWidth when the title fits within that.
                for (int j = 0; j < this.columnTitles.length; ++j) {
                    int width;
                    if (this.defaultColumnWidth - (int) (columnPadding * this.scale) < this.textPaint.measureText(this.columnTitles[j])) {
                        width = (int) this.textPaint.measureText(this.columnTitles[j]) + (int) (columnPadding * this.scale);
                    } else {
                        width = this.defaultColumnWidth;
                    }
                    this.measuredWidths[j] = this.measuredWidths[j] > width ? this.measuredWidths[j] : width;
                }

                this.columnWidths = this.measuredWidths;
            }

            // Paging path: trims to 50 rows as addColumnRows does (skipped when frozen), adds the
            // batch, then recomputes which absolute positions are held.
            if (type == 1) {
                if (!this.frozen) {
                    this.addedCount = newRows.length;
                    if (this.rowCount + this.addedCount > 50) {
                        int overflow = this.rowCount + this.addedCount - 50;
                        if (this.appendMode == 3) {
                            for (int i = 0; i < overflow; ++i) {
                                this.rows.removeElementAt(0);
                                this.rowColors.removeElementAt(0);
                            }
                        } else if (this.appendMode == 2) {
                            // rowCount here is the cached value from the last updateContentBounds,
                            // not the current size of rows.
                            int keep = this.rowCount - 1 - overflow > 0 ? this.rowCount - 1 - overflow : 0;
                            for (int i = this.rowCount - 1; i > keep; --i) {
                                this.rows.removeElementAt(this.rows.size() - 1);
                                this.rowColors.removeElementAt(this.rowColors.size() - 1);
                            }
                        }
                    }
                }

                for (int j = 0; j < newRows.length; ++j) {
                    if (this.symbolColumn != -1) {
                        // Shortens the name cell one character at a time until it fits its column,
                        // stopping once it is four characters long.
                        while (CanvasHelper.getTextWidthAtSize(newRows[j][this.symbolColumn], textSize) > this.columnWidth(this.symbolColumn)
                                && newRows[j][this.symbolColumn].length() > 4) {
                            newRows[j][this.symbolColumn] = newRows[j][this.symbolColumn].substring(0, newRows[j][this.symbolColumn].length() - 1);
                        }
                    }

                    if (this.codeColumn != -1 && newRows[j][this.codeColumn].length() > 2) {
                        newRows[j][this.codeColumn] = TextUtil.formatCode(newRows[j][this.codeColumn]);
                    }

                    if (this.appendMode == 3) {
                        this.rows.add(newRows[j]);
                        this.rowColors.add(newColors[j]);
                    } else if (this.appendMode == 2) {
                        this.rows.add(j, newRows[j]);
                        this.rowColors.add(j, newColors[j]);
                    }
                }

                this.updateContentBounds();
                // Tail append: the batch ends at baseIndex + n - 1 and the held rows end there, so
                // baseIndex 100, 20 new rows and 50 held give lastIndex 119 and firstIndex 70.
                // Head insert: the held rows start at baseIndex.
                if (this.appendMode == 3) {
                    this.lastIndex = this.baseIndex + newRows.length - 1;
                    this.firstIndex = this.rowCount > 0 ? this.lastIndex - this.rowCount + 1 : 0;
                } else {
                    this.firstIndex = this.baseIndex;
                    this.lastIndex = this.firstIndex + this.rowCount - 1;
                }

                // updateContentBounds must run first, because it resets the offset limits that
                // updateMoreFlags then widens.
                this.updateMoreFlags();
                return;
            }

            // Non-paging path: replaces rows by position and appends any extra; stored rows past
            // the end of the batch stay.
            for (int i = 0; i < newRows.length; ++i) {
                if (this.symbolColumn != -1) {
                    while (CanvasHelper.getTextWidthAtSize(newRows[i][this.symbolColumn], textSize) > this.columnWidth(this.symbolColumn)
                            && newRows[i][this.symbolColumn].length() > 4) {
                        newRows[i][this.symbolColumn] = newRows[i][this.symbolColumn].substring(0, newRows[i][this.symbolColumn].length() - 1);
                    }
                }

                if (this.codeColumn != -1 && newRows[i][this.codeColumn].length() > 2) {
                    newRows[i][this.codeColumn] = TextUtil.formatCode(newRows[i][this.codeColumn]);
                }

                if (this.rows.size() > i) {
                    this.rows.set(i, newRows[i]);
                    this.rowColors.set(i, newColors[i]);
                } else {
                    this.rows.add(newRows[i]);
                    this.rowColors.add(newColors[i]);
                }
            }

            this.updateContentBounds();
            this.updateMoreFlags();
        }
    }

    /**
     * Positions the view and builds its regions and bitmaps; it must run before drawing or touch
     * handling. The body gets the full height below the header, and the mark column is zero wide
     * because rightWidth is reset to 0. Nine-patch backgrounds, sort arrows and the loading
     * spinner, scaled by row height / 30, are loaded here; loadingFrame gives the spinner its own
     * canvas.
     */
    public final void initLayout(HitRect rect, Class ownerClass) {
        HitRect bounds = rect.copy();
        UiUtils.applyLayoutParams(ownerClass, this, bounds);
        setHitRect(bounds);
        this.rightWidth = 0;
        this.rightFixedRect = new HitRect(getRectWidth() - this.rightWidth + 1, getRectTop() + this.scaledHeaderHeight,
                this.rightWidth, getRectHeight() - this.scaledHeaderHeight);
        int bodyWidth = getRectWidth() - this.rightWidth;
        this.headerRect = new HitRect(getRectLeft(), getRectTop(), bodyWidth, this.scaledHeaderHeight);
        this.contentRect = new HitRect(getRectLeft(), getRectTop() + this.scaledHeaderHeight, bodyWidth,
                getRectHeight() - this.scaledHeaderHeight);
        this.headerBounds = new RectF(getRectLeft(), getRectTop(), getRectLeft() + getRectWidth(), getRectTop() + this.scaledHeaderHeight);
        // Body height 380 with row height 38 counts 11 rows, for a threshold of 39; height 400
        // counts 12, for 38.
        this.loadThreshold = 50 - (this.contentRect.getDy() % this.scaledRowHeight == 0
                ? this.contentRect.getDy() / this.scaledRowHeight + 1
                : this.contentRect.getDy() / this.scaledRowHeight + 2);
        this.highlightBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.highlight_pressed);
        this.pressedBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.btn4_down);
        this.headerBackground = BitmapFactory.decodeResource(activity.getResources(), R.drawable.table_header_bg);
        this.highlightPatch = new NinePatch(this.highlightBitmap, this.highlightBitmap.getNinePatchChunk(), null);
        this.pressedPatch = new NinePatch(this.pressedBitmap, this.pressedBitmap.getNinePatchChunk(), null);
        this.headerPatch = new NinePatch(this.headerBackground, this.headerBackground.getNinePatchChunk(), null);
        this.ascArrow = UiUtils.decodeBitmap(activity.getResources(), R.drawable.zfpx_arrow);
        this.descArrow = UiUtils.decodeBitmap(activity.getResources(), R.drawable.dfpx_arrow);
        float ratio = this.scaledRowHeight / 30.0F;
        this.loadingBitmap = UiUtils.decodeScaledBitmap(activity.getResources(), R.drawable.loading, ratio, ratio);
        this.loadingFrame = Bitmap.createBitmap(this.loadingBitmap.getWidth(), this.loadingBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        this.loadingCanvas = new Canvas(this.loadingFrame);
        this.loadingCanvas.drawBitmap(this.loadingBitmap, 0.0F, 0.0F, this.bitmapPaint);
        this.loadingCanvas.save(31);
        this.loadingCanvas.restore();
    }

    public final void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public final void setSortOrder(int order) {
        this.sortOrder = order;
    }

    /**
     * StockChartView's board tables call these four after initLayout and setColumnTitles. Those
     * two already build the header, body and scroll bounds, and every row already takes taps, so
     * there is nothing left for them to set.
     */
    public final void setupHeader() {
    }

    public final void setupBody() {
    }

    public final void setupScroll() {
    }

    public final void setRowSelectable(boolean selectable) {
    }

    /**
     * Sets the titles, sizes the columns and finds the name and code columns. Widths stay explicit
     * only if some title needs more than defaultColumnWidth minus padding; otherwise columnWidths
     * is null and every column gets the default width. The search compares each title with the
     * symbol_name and code_name strings and stops after two matches.
     */
    public final void setColumnTitles(String[] titles) {
        this.columnTitles = titles;
        this.columnWidths = new int[this.columnTitles.length];
        boolean widthChanged = false;

        for (int i = 0; i < this.columnTitles.length; ++i) {
            int width;
            if (this.defaultColumnWidth - (int) (columnPadding * this.scale) < this.textPaint.measureText(this.columnTitles[i])) {
                width = (int) this.textPaint.measureText(this.columnTitles[i]) + (int) (columnPadding * this.scale);
                widthChanged = true;
            } else {
                width = this.defaultColumnWidth;
            }

            this.columnWidths[i] = width;
        }

        if (!widthChanged) {
            this.columnWidths = null;
        }

        if (this.columnTitles != null) {
            int specialFlag = 0;

            for (int i = 0; i < this.columnTitles.length; ++i) {
                if (this.columnTitles[i].equals(activity.getString(R.string.symbol_name))) {
                    this.symbolColumn = i;
                    ++specialFlag;
                    if (specialFlag >= 2) {
                        break;
                    }
                }

                if (this.columnTitles[i].equals(activity.getString(R.string.code_name))) {
                    this.codeColumn = i;
                    ++specialFlag;
                    if (specialFlag >= 2) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Main touch entry. Coordinates are shifted by touchDownX and touchDownY before any test, and
     * a touch outside the model's rect clears the pressed state and is consumed. Returns false
     * only for an ACTION_DOWN that carries edge flags.
     */
    public final boolean handleTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }

        this.velocityTracker.addMovement(event);
        final int action = event.getAction();
        final float x = event.getX() - this.touchDownX;
        final float y = event.getY() - this.touchDownY;
        if (!this.getModel().containsPoint((int) x, (int) y)) {
            this.bodyPressed = false;
            this.rightPressed = false;
            return true;
        }
        switch (action & 255) {
            // ACTION_DOWN: a running fling stops where it is, scrollState 2 marks a possible tap,
            // and a press in the body or the mark column records the 1-based row for highlighting.
            case 0: {
                this.updateDragState(event);
                if (!this.settled) {
                    this.settleToTarget();
                }

                this.scrollState = 2;
                this.lastTouchX = x;
                this.lastTouchY = y;
                int xx = (int) x;
                int yy = (int) y;
                if (this.contentRect.containsPoint(xx, yy)) {
                    this.touchedRow = this.rowAtY(yy);
                    this.bodyPressed = true;
                    break;
                }
                if (this.rightFixedRect.containsPoint(xx, yy)) {
                    this.touchedRow = this.rowAtY(yy);
                    this.rightPressed = true;
                }
                break;
            }
            // ACTION_UP: a drag ends with a fling along the faster axis if its speed beats
            // flingThreshold; without a drag, it is a tap when nothing has scrolled since the
            // press.
            case 1:
                if (this.dragging) {
                    VelocityTracker tracker = this.velocityTracker;
                    tracker.computeCurrentVelocity(this.maxFlingVelocity);
                    int xVelocity = (int) tracker.getXVelocity();
                    int yVelocity = (int) tracker.getYVelocity();
                    if (Math.abs(xVelocity) > Math.abs(yVelocity)) {
                        if (Math.abs(xVelocity) > this.flingThreshold) {
                            this.startFling(this.offsetX, this.offsetY, xVelocity, 0);
                        }
                    } else if (Math.abs(yVelocity) > this.flingThreshold) {
                        this.startFling(this.offsetX, this.offsetY, 0, yVelocity);
                    }

                    this.dragging = false;
                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }

                    this.touchedRow = 0;
                    // When no fling started and the drag was vertical, the range toast shows now;
                    // after a fling, computeScroll shows it when the fling ends.
                    if (this.scrollState != 1 && (this.scrollDirection == directionDown || this.scrollDirection == directionUp)) {
                        this.showRangeToast();
                    }
                } else if (this.scrollState == 2) {
                    this.handleTap((int) x, (int) y);
                }

                this.dragging = false;
                break;
            // ACTION_MOVE: scrolls by the change since the last event, along the larger axis only.
            // At a limit the offset is pinned and updateVisibleRange runs before scrollDirection
            // is cleared, so a pull that reaches the loading row can still signal a load.
            case 2:
                this.updateDragState(event);
                if (this.dragging) {
                    int deltaX = (int) (-this.lastTouchX + x);
                    int deltaY = (int) (-this.lastTouchY + y);
                    this.lastTouchX = x;
                    this.lastTouchY = y;
                    Log.w("tableCtrl", new StringBuilder("deltaX = ").append(deltaX).append(";deltaY = ").append(deltaY).toString());
                    if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                        if (this.offsetX + deltaX >= this.maxOffsetX && deltaX >= 0) {
                            this.offsetX = this.maxOffsetX;
                            this.updateVisibleRange();
                            this.scrollDirection = 0;
                        } else if (this.offsetX + deltaX <= this.minOffsetX && deltaX < 0) {
                            this.offsetX = this.minOffsetX;
                            this.updateVisibleRange();
                            this.scrollDirection = 0;
                        } else {
                            this.scrollBy(deltaX, 0);
                        }
                    } else if (this.offsetY + deltaY >= this.maxOffsetY && deltaY >= 0) {
                        this.offsetY = this.maxOffsetY;
                        this.updateVisibleRange();
                        this.scrollDirection = 0;
                    } else if (this.offsetY + deltaY <= this.minOffsetY && deltaY < 0) {
                        this.offsetY = this.minOffsetY;
                        this.updateVisibleRange();
                        this.scrollDirection = 0;
                    } else {
                        this.scrollBy(0, deltaY);
                    }

                    this.touchedRow = 0;
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Switches onDraw from the header nine-patch to outline rectangles.
     */
    public final void setPlainBackground() {
        this.backgroundMode = 1;
    }

    public final void setTouchDownY(int y) {
        this.touchDownY = y;
    }

    public final void setTouchDownX(int x) {
        this.touchDownX = x;
    }

    /**
     * Advances the fling by one frame and is called at the end of every onDraw. In the fling state
     * the position follows v·t − f·t²/2 from the start offsets, clamped to the limits, and
     * reaching a limit in the fling's direction stops it early. Once the duration is over the view
     * jumps to the final offsets. Any move calls postInvalidate, which brings the next onDraw and
     * so the next step.
     */
    @Override
    public final void computeScroll() {
        boolean moved = false;
        if (!this.settled) {
            int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - this.animStartTime);
            if (timePassed < this.flingDuration) {
                switch (this.scrollState) {
                    // scrollState 0 follows a scrollTo. This branch moves along animDeltaX and
                    // animDeltaY by a curve whose two pieces meet at time 1, where each gives
                    // about 0.368.
                    case 0: {
                        float time = timePassed * this.animRate * this.animTimeScale;
                        float progress = (time < 1.0F ? time - (1.0F - (float) Math.exp(-time))
                                : (1.0F - (float) Math.exp(1.0F - time)) * 0.63212055F + 0.36787945F) * this.animLimit;
                        this.settleX = this.flingStartX + Math.round(this.animDeltaX * progress);
                        this.settleY = Math.round(progress * this.animDeltaY) + this.flingStartY;
                        moved = true;
                        break;
                    }
                    case 1: {
                        if (this.offsetX >= this.maxOffsetX && this.scrollDirection == directionRight) {
                            this.offsetX = this.maxOffsetX;
                            this.updateVisibleRange();
                            this.settleToTarget();
                            break;
                        }

                        if (this.offsetX <= this.minOffsetX && this.scrollDirection == directionLeft) {
                            this.offsetX = this.minOffsetX;
                            this.updateVisibleRange();
                            this.settleToTarget();
                            break;
                        }

                        if (this.offsetY <= this.minOffsetY && this.scrollDirection == directionUp) {
                            this.offsetY = this.minOffsetY;
                            this.updateVisibleRange();
                            this.settleToTarget();
                            this.showRangeToast();
                            break;
                        }

                        if (this.offsetY >= this.maxOffsetY && this.scrollDirection == directionDown) {
                            this.offsetY = this.maxOffsetY;
                            this.updateVisibleRange();
                            this.settleToTarget();
                            this.showRangeToast();
                            break;
                        }

                        // With v 3000 and f 2000, after 0.5 s the position is 1500 − 250 = 1250 px
                        // along the fling direction.
                        float seconds = timePassed / 1000.0F;
                        float position = this.flingDistance * seconds - seconds * (this.flingFriction * seconds) / 2.0F;
                        this.settleX = this.flingStartX + Math.round(this.flingDirX * position);
                        this.settleX = Math.min(this.settleX, this.maxOffsetX);
                        this.settleX = Math.max(this.settleX, this.minOffsetX);
                        this.settleY = Math.round(position * this.flingDirY) + this.flingStartY;
                        this.settleY = Math.min(this.settleY, this.maxOffsetY);
                        this.settleY = Math.max(this.settleY, this.minOffsetY);
                        moved = true;
                        break;
                    }
                    default:
                        moved = true;
                        break;
                }
            } else {
                // A vertical fling that runs its full time shows the range toast as it lands.
                if (this.scrollDirection == directionUp || this.scrollDirection == directionDown) {
                    this.showRangeToast();
                }

                this.settleX = this.finalX;
                this.settleY = this.finalY;
                this.settled = true;
                moved = true;
            }
        }

        if (moved) {
            // The offsets, and the visible ranges with them, change only when the new values
            // differ.
            if (this.settleX != this.offsetX || this.settleY != this.offsetY) {
                this.offsetX = this.settleX;
                this.offsetY = this.settleY;
                this.updateVisibleRange();
            }

            this.postInvalidate();
        }
    }

    /**
     * Read by updateMoreFlags and showRangeToast; addRows calls updateMoreFlags, so it should be
     * set before the batch arrives.
     */
    public final void setTotalCount(int count) {
        this.totalCount = count;
    }

    /**
     * Read by the next type 1 addRows to place that batch.
     */
    public final void setBaseIndex(int index) {
        this.baseIndex = index;
    }

    /**
     * Stops scrolling and moves to minOffsetY, the end of the content, or the loading row below
     * when there is one. settleToTarget clears scrollDirection first, so neither
     * updateVisibleRange call signals a load.
     */
    public final void resetScroll() {
        this.finalY = 0;
        this.offsetY = 0;
        this.settleToTarget();
        this.updateVisibleRange();
        this.offsetY = this.minOffsetY;
        this.updateVisibleRange();
        this.scrollDirection = 0;
    }

    /**
     * Recomputes the row count, content size and offset limits from rows; does nothing when there
     * are no rows, so earlier limits remain. Content 900 px wide in a 600 px body at left 0 gives
     * minOffsetX −300, and 20 rows of 38 in a 380 px body give minOffsetY −380.
     */
    public final void updateContentBounds() {
        if (this.rows != null && this.rows.size() != 0) {
            this.rowCount = this.rows.size();
            if (this.columnOrder == null) {
                this.columnCount = this.columnTitles.length;
            }

            this.contentWidth = this.columnEdge(this.columnCount - 1);
            this.contentHeight = this.scaledRowHeight * this.rowCount;
            this.maxOffsetX = 0;
            if (this.contentWidth > this.contentRect.getDx()) {
                this.minOffsetX = this.getRectLeft() - (this.contentWidth - this.contentRect.getDx());
            } else {
                this.minOffsetX = this.maxOffsetX;
            }

            this.maxOffsetY = 0;
            if (this.contentHeight > this.contentRect.getDy()) {
                this.minOffsetY = 0 - (this.contentHeight - this.contentRect.getDy());
            } else {
                this.minOffsetY = this.maxOffsetY;
            }
        }
    }

    /**
     * Sets hasMoreBelow when lastIndex is short of the last of totalCount rows and hasMoreAbove
     * when firstIndex is past 0, both false while frozen, then widens the vertical limits by one
     * row on each such side so the loading row can scroll into view. Each call widens the limits
     * again, so it relies on updateContentBounds having just reset them.
     */
    public final void updateMoreFlags() {
        this.hasMoreBelow = false;
        this.hasMoreAbove = false;
        if (!this.frozen) {
            if (this.lastIndex < this.totalCount - 1) {
                this.hasMoreBelow = true;
            }

            if (this.firstIndex > 0) {
                this.hasMoreAbove = true;
            }
        }

        if (this.hasMoreBelow) {
            this.minOffsetY -= this.scaledRowHeight;
        }

        if (this.hasMoreAbove) {
            this.maxOffsetY += this.scaledRowHeight;
        }

        this.updateVisibleRange();
    }

    /**
     * Empties rows, colors and every keyed list but keeps the keys, resets the cached row count,
     * and drops measuredWidths so the next addRows measures from scratch. Offsets, limits and
     * index fields are left as they are.
     */
    public final void clearRows() {
        if (this.rows != null) {
            this.rows.removeAllElements();
            this.rowColors.removeAllElements();
            Enumeration keys = this.columnData.keys();

            Integer key;
            while (keys.hasMoreElements()) {
                key = (Integer) keys.nextElement();
                ((Vector) this.columnData.get(key)).removeAllElements();
            }

            keys = this.cellColors.keys();

            while (keys.hasMoreElements()) {
                key = (Integer) keys.nextElement();
                ((Vector) this.cellColors.get(key)).removeAllElements();
            }

            keys = this.cellTexts.keys();

            while (keys.hasMoreElements()) {
                key = (Integer) keys.nextElement();
                ((Vector) this.cellTexts.get(key)).removeAllElements();
            }

            this.rowCount = 0;
            this.measuredWidths = null;
        }
    }

    /**
     * With the flags null, header taps no longer sort and no title gets '*'.
     */
    public final void clearCheckedFlags() {
        this.checkedFlags = null;
    }

    /**
     * Clears the pending-load state so the next pull can signal a load again; until then
     * updateVisibleRange sends nothing.
     */
    public final void resetPulling() {
        this.pulling = false;
    }

    public final Vector getRows() {
        return this.rows;
    }

    /**
     * Draws the header background, the scrolling column titles, the fixed titles, the mark title
     * and the row dividers, then the body through drawRows, and finally calls computeScroll to
     * step any fling. backgroundMode 0 uses the header nine-patch; 1 draws outlines instead.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        canvas.save();
        int x = this.offsetX;
        int y = this.offsetY;
        if (this.backgroundMode == 0) {
            this.headerPatch.draw(canvas, this.headerBounds);
        } else if (this.backgroundMode == 1) {
            CanvasHelper.drawStrokeRect(this.headerBounds.left, this.headerBounds.top, this.headerBounds.right - this.headerBounds.left, this.headerBounds.bottom - this.headerBounds.top, canvas);
            CanvasHelper.drawStrokeRectColored(this.getModel().getLeft(), this.getModel().getTop(), this.getModel().getDx(), this.getModel().getDy(), -10263709, canvas);
        }

        int left = this.columnEdge(this.fixedColumnCount - 1);
        int right = this.getRectWidth() - this.rightWidth;
        int top = this.getRectTop();
        int bottom = this.scaledHeaderHeight + top;
        canvas.clipRect(new Rect(left, top, right, bottom));
        this.textPaint.setFakeBoldText(false);

        // Titles of scrolling columns move with offsetX and are clipped like their cells; with
        // columnOrder set, the loop stops at columnCount.
        for (int i = this.fixedColumnCount + this.firstVisibleColumn; i < this.columnTitles.length && i < this.columnTitles.length; ++i) {
            String text;
            if (this.columnOrder != null) {
                if (i >= this.columnCount) {
                    break;
                }

                text = this.columnTitles[this.columnOrder[i]];
            } else {
                text = this.columnTitles[i];
            }

            this.textPaint.setColor(-1);
            int textWidth = CanvasHelper.getTextWidthWithPaint(text, this.textPaint);
            int textWidthStar = CanvasHelper.getTextWidthWithPaint(new StringBuilder(String.valueOf(text)).append("*").toString(), this.textPaint);
            int index = this.touchedColumn;
            if (this.columnOrder != null) {
                index = this.columnOrder[this.touchedColumn];
            }

            boolean isSorted;
            int textX;
            // The last tapped column, when sortable, gets the pressed background and an arrow
            // chosen by sortOrder, with title and arrow centered together. Other sortable columns
            // show the title followed by '*', centered as one string.
            if (this.touchedColumn == i && this.checkedFlags != null && this.checkedFlags[index]) {
                RectF rectF = new RectF((float) (this.getRectLeft() + x + this.columnEdge(this.touchedColumn - 1)), (float) this.getRectTop(), (float) (this.getRectLeft() + x + this.columnEdge(this.touchedColumn - 1) + this.columnWidth(this.touchedColumn)), (float) (this.getRectTop() + this.scaledHeaderHeight));
                this.pressedPatch.draw(canvas, rectF);
                textX = this.getRectLeft() + x + this.columnEdge(i - 1) + (this.columnWidth(i) - textWidth - this.ascArrow.getWidth() >> 1);
                if (this.sortOrder == 0) {
                    CanvasHelper.drawBitmap(this.ascArrow, textWidth + textX + 2, this.getRectTop() + (this.scaledHeaderHeight - this.ascArrow.getHeight() >> 1), canvas);
                } else {
                    CanvasHelper.drawBitmap(this.descArrow, textWidth + textX + 2, this.getRectTop() + (this.scaledHeaderHeight - this.descArrow.getHeight() >> 1), canvas);
                }
                isSorted = false;
            } else if (this.checkedFlags != null && this.checkedFlags[i]) {
                textX = this.getRectLeft() + x + this.columnEdge(i - 1) + (this.columnWidth(i) - textWidthStar >> 1);
                isSorted = true;
            } else {
                textX = this.getRectLeft() + x + this.columnEdge(i - 1) + (this.columnWidth(i) - textWidth >> 1);
                isSorted = false;
            }

            if (isSorted) {
                CanvasHelper.drawTextAlignedWithPaint(new StringBuilder(String.valueOf(text)).append("*").toString(), textX, this.getRectTop() + (this.scaledHeaderHeight - textSize >> 1), Paint.Align.LEFT, canvas, this.textPaint);
            } else {
                CanvasHelper.drawTextAlignedWithPaint(text, textX, this.getRectTop() + (this.scaledHeaderHeight - textSize >> 1), Paint.Align.LEFT, canvas, this.textPaint);
            }
        }

        canvas.restore();
        this.textPaint.setFakeBoldText(false);
        this.textPaint.setColor(-1);
        // Fixed column titles are drawn after the clip is restored, so they never scroll.
        int xCenter = this.columnWidth(0) / 2 + this.getRectLeft();
        CanvasHelper.drawTextAlignedWithPaint(this.columnTitles[0], xCenter, this.getRectTop() + (this.scaledRowHeight - textSize) / 2, Paint.Align.CENTER, canvas, this.textPaint);
        if (this.fixedColumnCount == 2) {
            int secondLeft = this.getRectLeft() + this.columnWidth(0);
            xCenter = this.columnWidth(1) / 2 + secondLeft;
            CanvasHelper.drawTextAlignedWithPaint(this.columnTitles[1], xCenter, this.getRectTop() + (this.scaledRowHeight - textSize) / 2, Paint.Align.CENTER, canvas, this.textPaint);
        }

        int lastRow = this.lastVisibleRow;
        if (lastRow > this.rowCount - 1) {
            lastRow = this.rowCount - 1;
        }

        if (this.rightWidth > 0 && this.markBitmap != null && this.rightTitle != null) {
            canvas.save();
            int titleLeft = this.getRectWidth() - this.rightWidth;
            int titleRight = this.getRectWidth();
            int titleTop = this.getRectTop();
            int titleBottom = this.getRectTop() + this.scaledHeaderHeight;
            canvas.clipRect(new Rect(titleLeft, titleTop, titleRight, titleBottom));
            this.textPaint.setFakeBoldText(false);
            this.textPaint.setColor(activity.getResources().getColor(R.color.white_color));
            CanvasHelper.drawTextAlignedWithPaint(this.rightTitle, titleLeft + (this.rightWidth >> 1), titleTop + (this.scaledHeaderHeight - textSize >> 1), Paint.Align.CENTER, canvas, this.textPaint);
            canvas.restore();
        }

        canvas.save();
        int bodyLeft = this.getRectLeft();
        int bodyRight = this.getRectLeft() + this.getRectWidth();
        int bodyTop = this.contentRect.getTop();
        int bodyBottom = this.getRectTop() + this.getRectHeight();
        canvas.clipRect(new Rect(bodyLeft, bodyTop, bodyRight, bodyBottom));

        // One divider under each visible stored row, moving with offsetY.
        for (int row = this.firstVisibleRow; row <= lastRow && lastRow >= 0; ++row) {
            int lineY = bodyTop + y + this.scaledRowHeight * (row + 1);
            CanvasHelper.drawSlantLineColored(this.getRectLeft(), lineY, this.getRectWidth(), lineY, this.dividerColor, canvas);
        }

        canvas.restore();
        this.drawRows(canvas);
        this.computeScroll();
    }

    /**
     * Reports the size of the hit rect set in initLayout and ignores the measure specs.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(this.getRectWidth(), this.getRectHeight());
    }

    /**
     * Live size of rows, unlike getCachedRowCount, which returns the value from the last
     * updateContentBounds or clearRows.
     */
    public final int getRowCount() {
        return this.rows.size();
    }

    public final int getCachedRowCount() {
        return this.rowCount;
    }

    public final int getFirstIndex() {
        return this.firstIndex;
    }

    public final int getLastIndex() {
        return this.lastIndex;
    }

    /**
     * Records the direction for the pull logic, with vertical taking priority over horizontal and
     * dx = dy = 0 counting as left, then moves.
     */
    @Override
    public final void scrollBy(int dx, int dy) {
        if (dy > 0) {
            this.scrollDirection = directionDown;
        } else if (dy < 0) {
            this.scrollDirection = directionUp;
        } else if (dx > 0) {
            this.scrollDirection = directionRight;
        } else {
            this.scrollDirection = directionLeft;
        }

        this.scrollTo(this.offsetX + dx, this.offsetY + dy);
    }

    /**
     * Only a real change moves the view. It also sets scrollState 0, which ends the pending tap
     * started on ACTION_DOWN.
     */
    @Override
    public final void scrollTo(int newX, int newY) {
        if (this.offsetX != newX || this.offsetY != newY) {
            this.scrollState = 0;
            this.offsetX = newX;
            this.offsetY = newY;
            this.updateVisibleRange();
        }
    }

    /**
     * Shifts the view down by the last batch size, so 20 rows of 38 px move offsetY by 760. This
     * happens only once firstVisibleRow has reached loadThreshold.
     */
    public final void revealPreviousRows() {
        if (this.firstVisibleRow >= this.loadThreshold) {
            this.offsetY += this.addedCount * this.scaledRowHeight;
            this.updateVisibleRange();
        }
    }

    /**
     * Shifts the view up by the last batch size, with no threshold check.
     */
    public final void revealNextRows() {
        this.offsetY -= this.addedCount * this.scaledRowHeight;
        this.updateVisibleRange();
    }

    /**
     * Same test as hasMoreBelow, but it does not look at frozen.
     */
    public final boolean hasMoreRows() {
        return this.lastIndex < this.totalCount - 1;
    }

    /**
     * With one fixed column, drawRows uses the two-line layout for column 0 when cell texts exist
     * under key 0.
     */
    public final void setSingleFixedColumn() {
        this.fixedColumnCount = 1;
    }
}
