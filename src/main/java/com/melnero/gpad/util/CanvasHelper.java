/*
 * Draws shapes, bitmaps and text onto an Android Canvas and measures text, mostly through six
 * shared static Paint objects. Helpers set only the colour, style, size or alignment they need.
 * Anything they leave alone is whatever the previous caller set, such as the colour used by
 * fillRect, fillTriangle or drawStrokeRectDefault. Text drawing subtracts the font ascent so the
 * given y is the top of the text rather than its baseline. Line helpers stretch the end point by
 * one pixel so that the final pixel is drawn.
 */
package com.melnero.gpad.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Canvas drawing helpers and measurement utilities.
 */
public final class CanvasHelper {
    /**
     * Used for shapes and bitmaps, and by getTextWidth, which resets its text size to
     * FormatUtil.textSize before each measurement.
     */
    public static Paint mainPaint   = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static Paint textPaint   = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static Paint auxPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Created without anti-aliasing; only drawSlantLineColored sets its colour, and that colour
     * persists for the other line helpers.
     */
    public static Paint linePaint   = new Paint();
    public static Paint smallTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static Paint measurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Returns the advance width from measureText, which can differ from the tight glyph bounds
     * that the getTextWidth variants return.
     */
    public static float measureTextWidth(int textSize, String text) {
        measurePaint.setTextSize(textSize);
        return measurePaint.measureText(text);
    }

    public static int getTextWidth(String text) {
        // An empty string returns 0 without touching the paint; a null string throws here.
        if (text.length() == 0) return 0;
        mainPaint.setTextSize(FormatUtil.textSize);
        Rect bounds = new Rect();
        mainPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    public static int getTextWidthAtSize(String text, int textSize) {
        if (text.length() == 0) return 0;
        // A fresh Paint keeps the requested size from changing any shared paint.
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(textSize);
        Rect bounds = new Rect();
        p.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    public static int getTextWidthWithPaint(String text, Paint paint) {
        if (text.length() == 0) return 0;
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    public static Bitmap rotateBitmap180(Bitmap src) {
        Matrix m = new Matrix();
        // A 180 degree turn keeps the width and height, so the new bitmap has the source's size;
        // the last argument requests filtering.
        m.postRotate(180);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
    }

    public static void drawStrokeRect(float x, float y, float w, float h, Canvas canvas) {
        mainPaint.setColor(0xff636363);
        mainPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x + w, y + h, mainPaint);
    }

    public static void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, Canvas canvas) {
        Path p = new Path();
        mainPaint.setStyle(Paint.Style.FILL);
        p.moveTo(x1, y1);
        p.lineTo(x2, y2);
        p.lineTo(x3, y3);
        p.lineTo(x1, y1);
        canvas.drawPath(p, mainPaint);
    }

    public static void drawStrokeRectColored(int x, int y, int w, int h, int color, Canvas canvas) {
        mainPaint.setColor(color);
        mainPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x + w, y + h, mainPaint);
    }

    public static void drawStrokeRectDefault(int x, int y, int w, int h, Canvas canvas) {
        mainPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x + w, y + h, mainPaint);
    }

    /**
     * Starts the target class through an explicit Intent built from the calling activity.
     */
    public static void launchActivity(Activity from, Class toClass) {
        Intent i = new Intent();
        i.setClass(from, toClass);
        from.startActivity(i);
    }

    public static void drawBitmapAt(Bitmap bmp, float x, float y, Canvas canvas) {
        canvas.drawBitmap(bmp, x, y, mainPaint);
    }

    public static void drawBitmapAligned(Bitmap bmp, int x, int y, int align, Canvas canvas) {
        // Flags move the anchor: 32 makes y the bottom edge, 8 makes x the right edge, and 2 and 1
        // centre vertically and horizontally. For a 40 by 20 bitmap with flags 8|2 at (100, 50),
        // drawing starts at (60, 40).
        if ((align & 32) == 32) y -= bmp.getHeight();
        if ((align & 8) == 8) x -= bmp.getWidth();
        if ((align & 2) == 2) y -= bmp.getHeight() / 2;
        if ((align & 1) == 1) x -= bmp.getWidth() / 2;
        canvas.drawBitmap(bmp, x, y, mainPaint);
    }

    public static void drawBitmap(Bitmap bmp, int x, int y, Canvas canvas) {
        canvas.drawBitmap(bmp, x, y, mainPaint);
    }

    public static void drawAlignedTextWithPaint(String text, float x, float y,
            Paint.Align align, Canvas canvas, Paint paint) {
        paint.setTextAlign(align);
        // A null text prints as "--", and the literal string "null" prints as nothing.
        if (text == null) text = "--";
        if (text.equals("null")) text = "";
        // Ascent is negative, so subtracting it moves the baseline down by the ascent and y
        // becomes the top of the text.
        y -= paint.getFontMetrics().ascent;
        canvas.drawText(text, x, y, paint);
    }

    public static void drawTextAligned(String text, int x, int y, Paint.Align align, Canvas canvas) {
        textPaint.setTextAlign(align);
        // Unlike the variants that take a Paint, this one does not replace a null text, and the
        // text size is whatever textPaint last had.
        canvas.drawText(text, x, y - textPaint.getFontMetrics().ascent, textPaint);
    }

    public static void drawTextAlignedWithPaint(String text, float x, float y,
            Paint.Align align, Canvas canvas, Paint paint) {
        paint.setTextAlign(align);
        if (text == null) text = "--";
        if (text.equals("null")) text = "";
        canvas.drawText(text, x, y - paint.getFontMetrics().ascent, paint);
    }

    public static int getTextWidth16(String text) {
        if (text.length() == 0) return 0;
        smallTextPaint.setTextSize(16);
        Rect bounds = new Rect();
        smallTextPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    public static void drawSlantLine(float x0, float y0, float x1, float y1, Canvas canvas) {
        // Vertical and horizontal lines extend one pixel along their axis. Diagonals extend one
        // pixel in both x and y in the direction of travel, so (0,0) to (10,5) is drawn to (11,6).
        if (x0 == x1) {
            canvas.drawLine(x0, y0, x1, y1 + 1, linePaint);
        } else if (y0 == y1) {
            canvas.drawLine(x0, y0, x1 + 1, y1, linePaint);
        } else if (y1 > y0) {
            if (x1 > x0) canvas.drawLine(x0, y0, x1 + 1, y1 + 1, linePaint);
            else         canvas.drawLine(x0, y0, x1 - 1, y1 + 1, linePaint);
        } else {
            if (x1 > x0) canvas.drawLine(x0, y0, x1 + 1, y1 - 1, linePaint);
            else         canvas.drawLine(x0, y0, x1 - 1, y1 - 1, linePaint);
        }
    }

    public static void drawRoundRectFill(int left, int top, int width, int height, Canvas canvas) {
        mainPaint.setColor(0xff197cbd);
        mainPaint.setStyle(Paint.Style.FILL);
        RectF r = new RectF(left, top, left + width, top + height);
        // Corners use a radius of 6 pixels on both axes, over a fixed fill colour.
        canvas.drawRoundRect(r, 6, 6, mainPaint);
    }

    public static void fillRectColored(int x, int y, int w, int h, int color, Canvas canvas) {
        mainPaint.setColor(color);
        mainPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + w, y + h, mainPaint);
    }

    public static void drawTextSize16(String text, int x, int y, Paint.Align align, Canvas canvas) {
        smallTextPaint.setTextSize(16);
        smallTextPaint.setTextAlign(align);
        canvas.drawText(text, x, y - smallTextPaint.getFontMetrics().ascent, smallTextPaint);
    }

    public static void fillRect(int x, int y, int w, int h, Canvas canvas) {
        mainPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + w, y + h, mainPaint);
    }

    public static void drawSlantLineColored(int x0, int y0, int x1, int y1, int color, Canvas canvas) {
        // The colour stays on linePaint after return, so later drawSlantLine and
        // drawSlantLineDefault calls use it too.
        linePaint.setColor(color);
        if (x0 == x1) {
            canvas.drawLine(x0, y0, x1, y1 + 1, linePaint);
        } else if (y0 == y1) {
            canvas.drawLine(x0, y0, x1 + 1, y1, linePaint);
        } else if (y1 > y0) {
            if (x1 > x0) canvas.drawLine(x0, y0, x1 + 1, y1 + 1, linePaint);
            else         canvas.drawLine(x0, y0, x1 - 1, y1 + 1, linePaint);
        } else {
            if (x1 > x0) canvas.drawLine(x0, y0, x1 + 1, y1 - 1, linePaint);
            else         canvas.drawLine(x0, y0, x1 - 1, y1 - 1, linePaint);
        }
    }

    public static void drawSlantLineDefault(int x0, int y0, int x1, int y1, Canvas canvas) {
        if (x0 == x1) {
            canvas.drawLine(x0, y0, x1, y1 + 1, linePaint);
        } else if (y0 == y1) {
            canvas.drawLine(x0, y0, x1 + 1, y1, linePaint);
        } else if (y1 > y0) {
            if (x1 > x0) canvas.drawLine(x0, y0, x1 + 1, y1 + 1, linePaint);
            else         canvas.drawLine(x0, y0, x1 - 1, y1 + 1, linePaint);
        } else {
            if (x1 > x0) canvas.drawLine(x0, y0, x1 + 1, y1 - 1, linePaint);
            else         canvas.drawLine(x0, y0, x1 - 1, y1 - 1, linePaint);
        }
    }

    public static void drawCircleOutline(int x, int y, int w, int h, Canvas canvas) {
        mainPaint.setStyle(Paint.Style.STROKE);
        RectF r = new RectF(x, y, x + w, y + h);
        // Sweeping 360 degrees without the centre traces the full ellipse inside the rectangle,
        // which is a circle when w equals h.
        canvas.drawArc(r, 0, 360, false, mainPaint);
    }

    public static void clipRect(int x, int y, int w, int h, Canvas canvas) {
        // Converts width and height into right and bottom edges; the clip stays on the canvas
        // until the caller restores a saved state.
        canvas.clipRect(x, y, x + w, y + h);
    }
}
