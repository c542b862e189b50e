/*
 * A custom view that draws a scrollable list of three-column rows: the first string at the left, a
 * label picked by the numeric code in the second string in the center, and the third string at the
 * right. setRows supplies the data, onMeasure derives text size, row height and spacing from the
 * view size, and onDraw paints rows from firstRow downward. Vertical drags move firstRow by whole
 * rows, and savedRow holds the position between drags.
 */
package com.melnero.gpad.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.melnero.gpad.R;

public final class TagListView extends View {
    // 数据
    public String[][] rows = null;

    // 布局数据
    private Context context;
    private Paint paint;
    private float rowHeight;
    private float viewWidth;
    private float viewHeight;
    private int padding;

    // 滑屏的滑动行数
    private int dragDelta;
    // 拖动开始的坐标
    private float dragStartY;

    private int textSize;

    // 文字底部偏移
    private float baseline;
    private int rowSpacing;

    // 显示的第一条
    private int firstRow;
    // 拖动开始的时候的第一条记录
    private int savedRow;

    public TagListView(Context ct)
    {
        super(ct);
        context = ct;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public final void setRows(String[][] data)
    {
        // The scroll position resets only when a previous array existed and the row count changed;
        // same-length data keeps the current top row. Once rows is set, data must not be null,
        // since its length is read.
        if (rows != null) {
            if (data.length != rows.length) {
                firstRow = 0;
                savedRow = 0;
            }
        }
        rows = data;
        postInvalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas)
    {
        if (rows == null || rows.length == 0) return;
        int typeRes;
        float y = 0;
        // Draws from firstRow while rows still fit by rowHeight, stopping at the last row; for
        // example, if viewHeight/rowHeight is 10.3, rows firstRow to firstRow+10 are drawn, eleven
        // at most.
        for (int i = firstRow; i < firstRow + viewHeight / rowHeight && i <= rows.length - 1; i++) {
            // rows[i][1] must parse as an integer. Codes 0, 2 and 4 share one label color and 1, 3
            // and 5 another, with the label centered. The side texts are drawn in whatever color
            // the paint last had, so another code draws no label and keeps the previous row's
            // color.
            switch (Integer.parseInt(rows[i][1])) {
                case 0:
                    typeRes = R.string.dabimairu;
                    paint.setColor(0xFFFF5254);
                    canvas.drawText(context.getString(typeRes), viewWidth / 2.0f
                            - paint.measureText(context.getString(typeRes)) / 2, y + rowHeight - baseline, paint);
                    break;
                case 1:
                    typeRes = R.string.dabimaichu;
                    paint.setColor(0xFF52FF52);
                    canvas.drawText(context.getString(typeRes), viewWidth / 2.0f
                            - paint.measureText(context.getString(typeRes)) / 2, y + rowHeight - baseline, paint);
                    break;
                case 2:
                    typeRes = R.string.jigouchihuo;
                    paint.setColor(0xFFFF5254);
                    canvas.drawText(context.getString(typeRes), viewWidth / 2.0f
                            - paint.measureText(context.getString(typeRes)) / 2, y + rowHeight - baseline, paint);
                    break;
                case 3:
                    typeRes = R.string.jigoutuhuo;
                    paint.setColor(0xFF52FF52);
                    canvas.drawText(context.getString(typeRes), viewWidth / 2.0f
                            - paint.measureText(context.getString(typeRes)) / 2, y + rowHeight - baseline, paint);
                    break;
                case 4:
                    typeRes = R.string.jigoubuyguadan;
                    paint.setColor(0xFFFF5254);
                    canvas.drawText(context.getString(typeRes), viewWidth / 2.0f
                            - paint.measureText(context.getString(typeRes)) / 2, y + rowHeight - baseline, paint);
                    break;
                case 5:
                    typeRes = R.string.jigousellguadan;
                    paint.setColor(0xFF52FF52);
                    canvas.drawText(context.getString(typeRes), viewWidth / 2.0f
                            - paint.measureText(context.getString(typeRes)) / 2, y + rowHeight - baseline, paint);
                    break;

            }
            canvas.drawText(rows[i][0], padding, y + rowHeight - baseline, paint);
            canvas.drawText(rows[i][2], viewWidth - paint.measureText(rows[i][2]) - padding, y + rowHeight - baseline,
                    paint);
            // 换行
            y += rowHeight + rowSpacing;
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = width;
        viewHeight = height;
        // Sizes scale with the view: for 500x600, the spacing is 6, the padding 10 and the text
        // size 50.
        rowSpacing = height / 100;
        padding = width / 50;
        textSize = (int) viewHeight / 12;

        paint.setTextSize(textSize);
        // rowHeight spans from the font's ascent to its bottom and baseline is the bottom offset,
        // so text drawn at y + rowHeight - baseline sits inside its row.
        rowHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().ascent;
        baseline = paint.getFontMetrics().bottom;

        setMeasuredDimension(width, height);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        // Returning true for every event keeps the move and up events of the gesture coming to
        // this view.
        if (rows == null) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging down moves toward earlier rows: with rowHeight 50, a drag from y 100 to
                // y 230 gives a delta of 2, so a savedRow of 5 becomes firstRow 3, clamped to
                // 0..rows.length-1.
                dragDelta = (int) ((event.getY() - dragStartY) / rowHeight);
                firstRow = savedRow - dragDelta;
                if (firstRow < 0) firstRow = 0;
                if (firstRow > rows.length - 1) {
                    firstRow = rows.length - 1;
                }
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Stores the drag result so the next drag starts from this top row.
                savedRow = firstRow;
            default:
                break;
        }
        return true;
    }
}
