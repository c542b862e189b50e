/*
 * Draws a chart of two value lines over an index axis. It has a scaled value column, dotted grid,
 * latest-value text and a detail box for a touched point. setData parses a packet into points of
 * three ints and fills zero values from neighbouring points. onSizeChanged lays out the axis
 * column, plot area and touch rectangles that onDraw and onTouchEvent share. A touch sets
 * selectedIndex and redraws, and each draw recomputes the value range from the points. Nothing
 * beyond the frame and grid is drawn while pointCount is 0.
 */
package com.melnero.gpad.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.HitRect;
import com.melnero.gpad.R;
import com.melnero.gpad.network.PacketReader;
import com.melnero.gpad.util.CanvasHelper;
import com.melnero.gpad.util.FormatUtil;

import java.lang.reflect.Array;

public class FundLineView extends View {
    private HitRect chartRect;
    /**
     * One row per point: {label shown on the time axis and in the detail box, first value, second
     * value}.
     */
    private int[][] points;
    private int pointCount;
    /**
     * -1 means no point is selected.
     */
    private int selectedIndex;
    private int lineIndex;
    /**
     * Layout from onSizeChanged: axisWidth is the value-label column left of the plot, chartWidth
     * and chartHeight the plot area, chartTop its offset from the view top.
     */
    private int chartWidth;
    private int axisWidth;
    private int chartHeight;
    private int chartTop;
    /**
     * Recomputed on each draw over both values of every point.
     */
    private int maxValue;
    private int minValue;
    /**
     * 50x50 area at the plot's top-left corner. A release there leaves the selection alone while
     * cornerActive is true.
     */
    private HitRect cornerRect;
    private boolean cornerActive;
    /**
     * Index whose label is printed under the left end of the time axis.
     */
    private int firstIndex;
    private String[] labels;
    /**
     * Texts and colors for the detail box, paired with labels by index.
     */
    private String[] detailValues;
    private int[] detailColors;
    /**
     * Digit count passed to the value formatting helpers.
     */
    private byte decimals;

    public FundLineView(Context context) {
        super(context);
        this.points = null;
        this.pointCount = 0;
        this.selectedIndex = -1;
        this.chartTop = 0;
        this.maxValue = 0;
        this.minValue = 0;
        this.cornerActive = false;
        this.firstIndex = 0;
        this.labels = getResources().getStringArray(R.array.fund_line_ctrl_label);
        this.detailValues = new String[]{"", "", "", "", ""};
        this.detailColors = new int[5];
        loadLabels();
    }

    public FundLineView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.points = null;
        this.pointCount = 0;
        this.selectedIndex = -1;
        this.chartTop = 0;
        this.maxValue = 0;
        this.minValue = 0;
        this.cornerActive = false;
        this.firstIndex = 0;
        this.labels = getResources().getStringArray(R.array.fund_line_ctrl_label);
        this.detailValues = new String[]{"", "", "", "", ""};
        this.detailColors = new int[5];
        loadLabels();
    }

    /**
     * Maps value i in 0..i2 to a pixel row, with 0 on the bottom line and i2 on the top. An i2 of
     * 0 gives the bottom line. Example: chartHeight 101, chartTop 20, i 50 and i2 100 give 120 - 50 = 70.
     */
    private int toY(int i, int i2) {
        return ((this.chartHeight + this.chartTop) - 1) - (i2 == 0 ? 0 : ((this.chartHeight - 1) * i) / i2);
    }

    public static void refresh() {
    }

    private void loadLabels() {
        this.labels = getResources().getStringArray(R.array.fund_line_ctrl_label);
    }

    /**
     * Empties the chart without dropping the points array and publishes line index 0 to
     * GlobalState.
     */
    public final void reset() {
        this.pointCount = 0;
        this.lineIndex = 0;
        this.firstIndex = 0;
        GlobalState.fundLineIndex = this.lineIndex;
        invalidate();
    }

    public final void setData(byte[] bArr, byte b) {
        int i;
        PacketReader packetReader = new PacketReader(bArr);
        this.decimals = b;
        // The point count is the leading short of the packet.
        int count = bArr == null ? 0 : packetReader.readShort();
        // A null buffer, a negative count or one above a third of the buffer length is treated as
        // no data.
        if (bArr == null || count < 0 || count > bArr.length / 3) {
            count = 0;
        }
        this.pointCount = count;
        // Keeps the selection only if it still indexes a point.
        if (this.selectedIndex >= this.pointCount) {
            this.selectedIndex = -1;
        }
        this.points = (int[][]) Array.newInstance(Integer.TYPE, new int[]{this.pointCount, 3});
        for (i = 0; i < this.points.length; i++) {
            // Three ints per point in read order: label, first value, second value.
            this.points[i][0] = packetReader.readInt();
            this.points[i][1] = packetReader.readInt();
            this.points[i][2] = packetReader.readInt();
        }
        // Fill zero values from the previous point
        try {
            // A zero value copies the previous point's value. This pass runs through the last
            // point.
            i = 1;
            while (i < this.points.length) {
                if (this.points[i] != null) {
                    if (this.points[i][1] == 0) {
                        this.points[i][1] = this.points[i - 1][1];
                    }
                    if (this.points[i][2] == 0) {
                        this.points[i][2] = this.points[i - 1][2];
                    }
                }
                i++;
            }
        } catch (Exception e) {
        }
        // Fill remaining zero values from the next point
        try {
            // A backward pass fills a leading run of zeros from the first nonzero value after it.
            // Example: values 0, 0, 5 stay 0, 0, 5 after the forward pass and become 5, 5, 5 here.
            // If every value is 0 they stay 0.
            i = this.points.length - 2;
            while (i >= 0) {
                if (this.points[i] != null) {
                    if (this.points[i][1] == 0) {
                        this.points[i][1] = this.points[i + 1][1];
                    }
                    if (this.points[i][2] == 0) {
                        this.points[i][2] = this.points[i + 1][2];
                    }
                }
                i--;
            }
        } catch (Exception e2) {
        }
        invalidate();
    }

    public void onDraw(Canvas canvas) {
        // The whole view is cleared to opaque black on each draw.
        CanvasHelper.fillRectColored(getLeft(), getTop(), getWidth(), getHeight(), 0xff000000, canvas);
        CanvasHelper.mainPaint.setColor(-4194304);
        // Outer frame across the full width, then an inner frame around the plot area right of the
        // axis column.
        CanvasHelper.drawStrokeRectDefault((getLeft() + 1), (getTop() + this.chartTop) - 1, getWidth() - 2, this.chartHeight, canvas);
        CanvasHelper.drawStrokeRectDefault(getLeft() + this.axisWidth + 1, (getTop() + this.chartTop) - 1, this.chartWidth - 1, this.chartHeight, canvas);
        CanvasHelper.linePaint.setColor(-6291456);
        // Dotted horizontal grid lines
        int i2 = 0;
        // Three dotted lines at one, two and three quarters of the chart height, each a
        // single-pixel segment drawn every 3 px.
        while (i2 < 3) {
            for (int left = (getLeft() + this.axisWidth) + 1; left < getWidth() - 1; left += 3) {
                CanvasHelper.drawSlantLineDefault(left, (getTop() + this.chartTop) + ((this.chartHeight / 4) * (i2 + 1)), left, (getTop() + this.chartTop) + ((this.chartHeight / 4) * (i2 + 1)), canvas);
            }
            i2++;
        }
        if (this.pointCount != 0) {
            int i3;
            int i4;
            int i5;
            // The range spans both values of all points, so the two lines share one scale.
            this.maxValue = Integer.MIN_VALUE;
            this.minValue = Integer.MAX_VALUE;
            for (i3 = 0; i3 < this.pointCount; i3++) {
                if (this.points[i3][1] > this.maxValue) {
                    this.maxValue = this.points[i3][1];
                }
                if (this.points[i3][1] < this.minValue) {
                    this.minValue = this.points[i3][1];
                }
                if (this.points[i3][2] > this.maxValue) {
                    this.maxValue = this.points[i3][2];
                }
                if (this.points[i3][2] < this.minValue) {
                    this.minValue = this.points[i3][2];
                }
            }
            i3 = this.maxValue;
            i2 = this.minValue;
            byte b = this.decimals;
            int i6 = i3 - i2;
            // Five labels step from max down to min in quarters; e.g. max 1200 and min 1000 give
            // 1200, 1150, 1100, 1050, 1000. A negative value gets no label.
            for (int i7 = 0; i7 < 5; i7++) {
                i5 = i3 - ((i6 * i7) / 4);
                if (i5 >= 0) {
                    // Label rows are spaced evenly over the chart height less one text row,
                    // starting 2 px below the chart top.
                    i4 = ((((this.chartHeight - FormatUtil.textHeight) - 4) * i7) / 4) + ((this.chartTop + 2) + getTop());
                    String a = FormatUtil.formatFixed(i5, b);
                    CanvasHelper.textPaint.setColor(-65536);
                    FormatUtil.drawAlignedText(canvas, a, (this.axisWidth + getLeft()) - 3, i4, 24);
                }
            }
            CanvasHelper.textPaint.setColor(-1);
            // The last point's first value is printed above the chart at the axis edge.
            FormatUtil.drawAlignedText(canvas, FormatUtil.formatFixed(this.points[this.pointCount - 1][1], b), this.axisWidth + getLeft(), (this.chartTop + getTop()) - 3, 36);
            int left2 = (this.axisWidth + 1) + getLeft();
            // The line starts at the first point itself, so the first segment drawn has zero
            // length.
            i3 = toY(this.points[0][1] - this.minValue, this.maxValue - this.minValue);
            int i7 = toY(this.points[0][2] - this.minValue, this.maxValue - this.minValue);
            int i9 = left2;
            i2 = 0;
            while (i2 < this.pointCount) {
                // Points spread over the chart width by index over points.length. Example: with
                // chartWidth 200 and 100 points, point 50 sits 100 px right of the axis, and the
                // last point is one step short of the right edge.
                i4 = ((this.axisWidth + 1) + ((this.chartWidth * i2) / this.points.length)) + getLeft();
                i6 = toY(this.points[i2][1] - this.minValue, this.maxValue - this.minValue);
                i5 = toY(this.points[i2][2] - this.minValue, this.maxValue - this.minValue);
                CanvasHelper.linePaint.setColor(-256);
                // The second value is drawn in yellow (-256) and the first in white (-1), each
                // segment running from the previous point to this one.
                CanvasHelper.drawSlantLineDefault(i9, getTop() + i7, i4, getTop() + i5, canvas);
                CanvasHelper.linePaint.setColor(-1);
                CanvasHelper.drawSlantLineDefault(i9, getTop() + i3, i4, getTop() + i6, canvas);
                i2++;
                // The current point becomes the start of the next segment.
                i7 = i5;
                i3 = i6;
                i9 = i4;
            }
            CanvasHelper.textPaint.setColor(-2236963);
            // Time axis ends: the firstIndex label goes under the left edge and the last point's
            // label under the right edge.
            FormatUtil.drawAlignedText(canvas, String.valueOf(this.points[this.firstIndex][0]), getLeft() + this.axisWidth, (getTop() + this.chartTop) + this.chartHeight + 2, 17);
            FormatUtil.drawAlignedText(canvas, String.valueOf(this.points[this.points.length - 1][0]), (getLeft() + getWidth()) - 2, (getTop() + this.chartTop) + this.chartHeight + 2, 24);
            if (this.selectedIndex != -1) {
                // Vertical marker at the selected point's x, using the same index-to-x mapping as
                // the lines.
                left2 = (this.axisWidth + 1) + ((this.chartWidth * this.selectedIndex) / this.points.length);
                CanvasHelper.linePaint.setColor(-6250336);
                CanvasHelper.drawSlantLineDefault(left2 + getLeft(), getTop() + this.chartTop, left2 + getLeft(), (getTop() + this.chartTop) + (this.chartHeight - 2), canvas);
            }
            if (this.selectedIndex != -1) {
                // A label of 0 marks a point without data, so dashes are shown.
                if (this.points[this.selectedIndex][0] == 0) {
                    this.detailValues[0] = "-";
                    this.detailValues[1] = "-";
                    this.detailValues[2] = "-";
                    this.detailColors[0] = -1;
                    this.detailColors[1] = -1;
                    this.detailColors[2] = -256;
                } else {
                    this.detailValues[0] = String.valueOf(this.points[this.selectedIndex][0]);
                    this.detailValues[1] = FormatUtil.formatFixedOrDash(this.points[this.selectedIndex][1], b);
                    this.detailValues[2] = FormatUtil.formatFixedOrDash(this.points[this.selectedIndex][2], b);
                    this.detailColors[0] = -1;
                    this.detailColors[1] = -1;
                    this.detailColors[2] = -256;
                }
                // Show the detail box on the side away from the selected point
                int i11 = ((this.chartWidth * this.selectedIndex) / this.points.length) + 1 > this.chartWidth / 2
                        ? this.axisWidth : getWidth() - (FormatUtil.textSize * 5);
                // Example for the side choice above: with chartWidth 200, 100 points and index 60,
                // 121 passes the midpoint 100, so the box starts at axisWidth.
                int top = this.chartTop + getTop();
                // Each label takes a label line plus a value line plus 2 px, with 4 px of margin
                // for the whole box.
                int boxHeight = ((FormatUtil.textHeight + FormatUtil.textHeight + 2) * this.labels.length) + 4;
                CanvasHelper.mainPaint.setColor(-12566464);
                CanvasHelper.fillRect(i11, top, ((FormatUtil.textSize * 2) + this.axisWidth) - 1, boxHeight + 1, canvas);
                CanvasHelper.mainPaint.setColor(-6250336);
                CanvasHelper.drawStrokeRectDefault(i11, top - 1, ((FormatUtil.textSize * 2) + this.axisWidth) - 1, boxHeight + 2, canvas);
                top += 2;
                // For each label: draw it, step down one text row, draw its value in its color,
                // then step down another row plus 2 px.
                for (int i10 = 0; i10 < this.labels.length; i10++) {
                    FormatUtil.drawTextScaled(canvas, this.labels[i10], i11 + 2, top, 20);
                    top += FormatUtil.textHeight;
                    CanvasHelper.textPaint.setColor(this.detailColors[i10]);
                    FormatUtil.drawAlignedText(canvas, this.detailValues[i10], i11 + 2, top, 20);
                    top = (FormatUtil.textHeight + 2) + top;
                }
            }
        }
    }

    protected void onMeasure(int i, int i2) {
        int mode = MeasureSpec.getMode(i);
        int mode2 = MeasureSpec.getMode(i2);
        int size = MeasureSpec.getSize(i);
        int size2 = MeasureSpec.getSize(i2);
        // 1073741824 is MeasureSpec.EXACTLY and Integer.MIN_VALUE is AT_MOST. An exact size is
        // kept, AT_MOST gives the smaller of the limit and the suggested minimum, and UNSPECIFIED
        // gives the suggested minimum.
        if (mode != 1073741824) {
            int max = Math.max(0, getSuggestedMinimumWidth());
            size = mode == Integer.MIN_VALUE ? size > max ? max : size : max;
        }
        if (mode2 != 1073741824) {
            int max2 = Math.max(0, getSuggestedMinimumHeight());
            size2 = mode2 == Integer.MIN_VALUE ? size2 > max2 ? max2 : size2 : max2;
        }
        setMeasuredDimension(size, size2);
    }

    protected void onSizeChanged(int i, int i2, int i3, int i4) {
        // The axis column is four text widths wide. chartTop leaves a text row plus 8 px for the
        // latest value, and the bottom keeps textHeight + 5 for the time labels.
        this.axisWidth = FormatUtil.textSize * 4;
        this.chartWidth = (getWidth() - this.axisWidth) - 1;
        this.chartTop = FormatUtil.textHeight + 8;
        this.chartHeight = (getHeight() - this.chartTop) - (FormatUtil.textHeight + 5);
        this.chartRect = new HitRect(getLeft() + this.axisWidth, getTop() + this.chartTop, this.chartWidth, this.chartHeight);
        this.cornerRect = new HitRect(getLeft() + this.axisWidth, getTop() + this.chartTop, 50, 50);
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Action 1 is ACTION_UP and 2 is ACTION_MOVE. Every path returns true, so the view takes
        // all touch events.
        int action = motionEvent.getAction();
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        if (this.points != null) {
            switch (action) {
                case 1:
                    if (!(this.cornerRect == null || this.chartRect == null || this.points == null)) {
                        // A release in the corner while cornerActive leaves the selection.
                        // Elsewhere inside the plot it selects the point under x, and outside it
                        // clears the selection.
                        if (!this.cornerRect.containsPoint(x, y) || !this.cornerActive) {
                            if (this.chartRect.containsPoint(x, y)) {
                                // Inverts the index-to-x mapping; e.g. axisWidth 40, chartWidth
                                // 200, 100 points and x 140 give (101 * 100) / 200 = 50.
                                setSelectedIndex((((x - this.axisWidth) + 1) * this.points.length) / this.chartWidth);
                            } else {
                                setSelectedIndex(-1);
                            }
                        }
                        invalidate();
                    }
                    return true;
                case 2:
                    // Dragging changes the selection only inside the plot and outside the corner
                    // area.
                    if (!(this.cornerRect == null || this.chartRect == null || this.cornerRect.containsPoint(x, y) || !this.chartRect.containsPoint(x, y))) {
                        setSelectedIndex((((x - this.axisWidth) + 1) * this.points.length) / this.chartWidth);
                        invalidate();
                    }
                    return true;
                default:
                    return true;
            }
        }
        return true;
    }

    /**
     * Ignored while there are no points. An index below -1 wraps to the last point, and one at or
     * above pointCount becomes -1, so stepping past either end passes through no selection.
     */
    public final void setSelectedIndex(int i) {
        if (this.pointCount != 0) {
            if (i < -1) {
                i = this.pointCount - 1;
            } else if (i >= this.pointCount) {
                i = -1;
            }
            this.selectedIndex = i;
        }
    }
}
