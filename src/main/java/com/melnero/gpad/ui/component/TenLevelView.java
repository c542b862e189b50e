/*
 * A custom view that draws buy and sell level rows, either five of each (mode 1) or ten of each
 * (any other mode). Each data array holds a pair per row: entry 2i is drawn in the row's color,
 * right-aligned against the middle, and entry 2i+1 is drawn in white at the right edge, beside a
 * label from the buy or sell string arrays. Setters store arrays and post a redraw. Touches map y
 * to a row with the lineHeight from the last draw, highlight it while moving and report it to the
 * listener on release.
 */
package com.melnero.gpad.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.view.MotionEvent;
import android.view.View;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.R;
import com.melnero.gpad.view.StockChartView;

public final class TenLevelView extends View {
    /**
     * 1<<五档。 <br>
     * 0<<十档。 <br>
     */
    private int mode;

    private Paint paint;
    /**
     * One color per row: buyColors[i] colors buyData[2i] and sellColors[i] colors sellData[2i].
     */
    private int[] buyColors;
    private int[] sellColors;

    /**
     * Loaded from resource arrays; ten-level drawing reads indexes 0 to 9, and five-level drawing
     * uses sellLabels 5 to 9 and buyLabels 0 to 4.
     */
    private String[] buyLabels;
    private String[] sellLabels;

    private String[] buyData;
    private String[] sellData;
    private float textSize;
    /**
     * Ten rows as twenty entries: pairs 0 to 4 are the sell rows drawn on top and pairs 5 to 9 the
     * buy rows below, with fiveLevelsColors holding one color per row.
     */
    private String[] fiveLevelsData;
    private int[] fiveLevelsColors;
    /**
     * Set only while drawing, from the current text size; touch handling divides y by it to find
     * the row.
     */
    private float lineHeight;
    private int viewWidth;
    private int viewHeight;
    private int padding;

    /**
     * Index of the highlighted row counted from the top, or -1 when no row is highlighted.
     */
    private int selectedRow = -1;

    private Context context;
    private StockChartView listener;

    /**
     * 初始化赋值
     * 
     * @param ct
     */
    public TenLevelView(Context ct)
    {
        super(ct);
        context = ct;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        buyLabels = context.getResources().getStringArray(R.array.buy_ten_chars);
        sellLabels = context.getResources().getStringArray(R.array.sell_ten_chars);
    }

    private void drawLevels(Canvas canvas)
    {
        // Line metrics are computed here too, so in ten-level mode the touch mapping matches what
        // was drawn.
        paint.setTextSize(textSize);
        lineHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().ascent;
        float res = paint.getFontMetrics().bottom;
        float realY = 0;
        if (selectedRow != -1) {
            paint.setColor(0xFFFF6600);
            canvas.drawRect(0, selectedRow * lineHeight, viewWidth, (selectedRow + 1) * lineHeight, paint);
        }
        // sellData needs 20 entries and sellColors 10; without sell data, the separator is drawn
        // at the top and the buy rows start just below it.
        if (sellData != null && sellData.length != 0) {
            for (int i = 0; i < 10; ++i) {
                paint.setColor(Color.WHITE);
                canvas.drawText(sellLabels[i], padding, realY + lineHeight - res, paint);
                canvas.drawText(sellData[2 * i + 1], viewWidth - paint.measureText(sellData[2 * i + 1])
                        - padding, realY + lineHeight - res, paint);
                paint.setColor(sellColors[i]);
                canvas.drawText(sellData[2 * i], (viewWidth / 2) - paint.measureText(sellData[2 * i]) - padding,
                        realY + lineHeight - res, paint);
                realY += lineHeight;
            }
        }
        // 深色调，划虚线
        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(0.5f);
        // A 1px dash and a 1px gap give a dotted separator between the sell and buy blocks.
        PathEffect effects = new DashPathEffect(new float[] { 1, 1 }, 1);
        linePaint.setPathEffect(effects);
        canvas.drawLine(0, realY, viewWidth, realY, linePaint);
        // The 2px gap after the separator shifts every buy row down slightly.
        realY += 2;
        if (buyData == null || buyData.length == 0) {
            return;
        }
        paint.setTextSize(textSize);
        for (int i = 0; i < 10; i++) {
            paint.setColor(Color.WHITE);
            canvas.drawText(buyLabels[i], padding, realY + lineHeight - res, paint);
            canvas.drawText(buyData[2 * i + 1], viewWidth - paint.measureText(buyData[2 * i + 1]) - padding, realY
                    + lineHeight - res, paint);
            paint.setColor(buyColors[i]);
            canvas.drawText(buyData[2 * i], (viewWidth / 2) - paint.measureText(buyData[2 * i]) - padding, realY
                    + lineHeight - res, paint);
            realY += lineHeight;
        }
    }

    /**
     * 清除档次显示。 <br>
     */
    public final void clearLevels()
    {
        // Only the ten-level arrays are cleared; five-level data stays and still draws in mode 1.
        buyData = null;
        sellData = null;
        buyColors = null;
        sellColors = null;
        postInvalidate();
    }

    /**
     * 设置显示模式并刷新界面。 <br>
     * 
     * @param m
     */
    public final void setMode(int m)
    {
        // Only redraws; the height and text size for the new mode are chosen in onMeasure, so they
        // change at the next measure pass.
        mode = m;
        postInvalidate();
    }

    /**
     * 点击事件。 <br>
     * 
     * @param l
     */
    public final void setListener(StockChartView l)
    {
        listener = l;
    }

    /**
     * 五档盘口变化。 <br>
     */
    public final void setFiveLevels(String[] data, int[] colors)
    {
        fiveLevelsData = data;
        fiveLevelsColors = colors;
        postInvalidate();
    }

    public final void setTenLevels(String[] buyData1, int[] buyColors1, String[] sellData1, int[] sellColors1)
    {
        // A buy array whose entry 10 is null, or a sell array whose entry 0 is null, leaves the
        // previous data in place, while both color arrays are always replaced; buyData1 must have
        // at least 11 entries.
        if (buyData1[10] != null) {
            this.buyData = buyData1;
        }
        if (sellData1[0] != null) {
            this.sellData = sellData1;
        }
        this.buyColors = buyColors1;
        this.sellColors = sellColors1;
        postInvalidate();
    }

    @Override
    protected final void onDraw(Canvas paramCanvas)
    {
        float res;
        float realY = 0;
        // Mode 1 draws the five-level layout; every other value falls back to the ten-level
        // drawLevels.
        if (mode == 1) {
            if (fiveLevelsData != null && fiveLevelsData.length != 0) {
                paint.setTextSize(textSize);
                if (selectedRow != -1) {
                    paint.setColor(0xFFFF6600);
                    paramCanvas.drawRect(0, selectedRow * lineHeight, viewWidth, (selectedRow + 1) * lineHeight, paint);
                }
                lineHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().ascent;
                res = paint.getFontMetrics().bottom;
                realY = 0;
                for (int i = 0; i < 5; i++) {
                    paint.setColor(Color.WHITE);
                    // Top block: row i uses sellLabels[i + 5], entries 2i and 2i+1, and
                    // fiveLevelsColors[i].
                    paramCanvas.drawText(sellLabels[i + 5], padding + 0, realY + lineHeight - res, paint);
                    paramCanvas.drawText(fiveLevelsData[2 * i + 1],
                            viewWidth - paint.measureText(fiveLevelsData[2 * i + 1]) - padding, realY + lineHeight
                                    - res, paint);
                    paint.setColor(fiveLevelsColors[i]);
                    paramCanvas.drawText(fiveLevelsData[2 * i], (viewWidth / 2)
                            - paint.measureText(fiveLevelsData[2 * i]) - padding, realY + lineHeight - res, paint);
                    realY += lineHeight;
                }
                // 深色调，划虚线
                Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                linePaint.setStyle(Paint.Style.STROKE);// 填充样式改为描边
                linePaint.setColor(Color.WHITE);
                linePaint.setStrokeWidth(0.5f);
                PathEffect effects = new DashPathEffect(new float[] { 1, 1 }, 1);
                linePaint.setPathEffect(effects);
                paramCanvas.drawLine(0, realY, viewWidth, realY, linePaint);
                realY += 2;
                for (int i = 0; i < 5; i++) {
                    paint.setColor(Color.WHITE);
                    // Bottom block: row i uses buyLabels[i], entries 2(i+5) and 2(i+5)+1, and
                    // fiveLevelsColors[i+5]; for example, the first buy row reads entries 10 and
                    // 11.
                    paramCanvas.drawText(buyLabels[i], padding + 0, realY + lineHeight - res, paint);
                    paramCanvas.drawText(fiveLevelsData[2 * (i + 5) + 1],
                            viewWidth - paint.measureText(fiveLevelsData[2 * (i + 5) + 1]) - padding, realY + lineHeight - res,
                            paint);
                    paint.setColor(fiveLevelsColors[i + 5]);
                    paramCanvas.drawText(fiveLevelsData[2 * (i + 5)], (viewWidth / 2)
                            - paint.measureText(fiveLevelsData[2 * (i + 5)]) - padding, realY + lineHeight - res, paint);
                    realY += lineHeight;
                }
            }
        } else {
            drawLevels(paramCanvas);
        }
        super.onDraw(paramCanvas);
    }

    @Override
    protected final void onMeasure(int paramInt1, int paramInt2)
    {
        int wMode = MeasureSpec.getMode(paramInt1);
        int hMode = MeasureSpec.getMode(paramInt2);
        int wSize = MeasureSpec.getSize(paramInt1);
        int hSize = MeasureSpec.getSize(paramInt2);
        // An exact width spec is used as is; otherwise the previous width is raised to the
        // suggested minimum and, under AT_MOST, capped at the spec size.
        if (wMode == MeasureSpec.EXACTLY)
            viewWidth = wSize;
        else {
            viewWidth = Math.max(viewWidth, getSuggestedMinimumWidth());
            if (wMode == MeasureSpec.AT_MOST) viewWidth = Math.min(wSize, viewWidth);
        }
        // Mode 1 always takes its height from a dimension resource; in other modes only an exact
        // spec changes the height, and otherwise the previous value, initially 0, stays.
        if (mode == 1) {
            viewHeight = context.getResources().getDimensionPixelSize(R.dimen.minuteScreenFiveLevelHeight);
        } else {
            if (hMode == MeasureSpec.EXACTLY) {
                viewHeight = hSize;
            }
        }
        // The text size is a twelfth or a twenty-fourth of the height, integer-divided; for
        // example, a 480px ten-level view gets 20.
        if (mode == 1) textSize = viewHeight / 12;
        else textSize = viewHeight / 24;
        postInvalidate();
        // Padding comes from the spec size, not the final width: a spec size of 400 gives 2.
        padding = wSize / 200;
        setMeasuredDimension(viewWidth, viewHeight);
    }

    // 点击选中档位处理
    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (mode == 1) {

            if (fiveLevelsData == null) return true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press only sets the row, and the highlight appears once a move posts a
                    // redraw; with 20 entries, rows 0 to 9 are valid.
                    selectedRow = (int) (y / lineHeight);
                    if (selectedRow < 0 || selectedRow >= fiveLevelsData.length / 2) selectedRow = -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    selectedRow = (int) (y / lineHeight);
                    // Moving outside the view's width or past the last row drops the selection.
                    if (x > 0 && x < viewWidth && selectedRow >= 0 && selectedRow < fiveLevelsData.length / 2) {
                    } else {
                        selectedRow = -1;
                    }
                    postInvalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    if (selectedRow != -1) {
                        // Rows 0-4 are sell rows (flag 1) and rows 5-9 are buy rows (flag 0), as
                        // drawn. Entry 2*selectedRow is that row's colored text, so row 6 reports
                        // entry 12.
                        listener.onStockSelected(GlobalState.currentStockCode, fiveLevelsData[2 * selectedRow],
                                (selectedRow < fiveLevelsData.length / 4 ? 1 : 0));
                    }
                    // The selection is cleared after each release without a redraw call, so the
                    // highlight goes away at the next redraw.
                    selectedRow = -1;
                    break;
                default:
                    break;
            }
            return true;
        }
        // In ten-level mode, taps are ignored while buyData is null, even if sell data is present.
        if (buyData == null) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selectedRow = (int) (y / lineHeight);
                // A row counts as valid below buyData.length; with 20 entries that means rows 0 to
                // 19, the ten sell rows and ten buy rows as drawn.
                if (selectedRow < 0 || selectedRow >= buyData.length) {
                    selectedRow = -1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                selectedRow = (int) (y / lineHeight);
                if (x > 0 && x < viewWidth && selectedRow >= 0 && selectedRow < buyData.length) {
                } else {
                    selectedRow = -1;
                }
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Reporting needs setListener to have been called first.
                if (selectedRow != -1) {
                    // Rows below half of buyData.length (10 for 20 entries) are sell rows and
                    // report flag 1 with sellData[2*row]; later rows report flag 0, so row 12
                    // gives buyData[4], the colored entry of the third buy row.
                    if (selectedRow < buyData.length / 2) {
                        if (sellData != null) {
                            listener.onStockSelected(GlobalState.currentStockCode, sellData[2 * selectedRow], 1);
                        }
                    } else {
                        listener.onStockSelected(GlobalState.currentStockCode, buyData[2 * (selectedRow - 10)], 0);
                    }
                }
                selectedRow = -1;
                break;
            default:
                break;
        }
        return true;
    }
}
