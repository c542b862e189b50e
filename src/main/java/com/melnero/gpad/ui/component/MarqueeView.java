/*
 * Draws one line of text that moves half a pixel left per frame and restarts at the right edge
 * once it has fully left. onSizeChanged starts the animation. onDraw then draws, moves offsetX and
 * invalidates itself, so frames keep coming while started is true.
 */
package com.melnero.gpad.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melnero.gpad.PagerState;

/**
 * Text scrolling leftwards. Its state is static, so all instances share the text and position.
 */
public class MarqueeView extends TextView {
    public static final String TAG = MarqueeView.class.getSimpleName();
    private static float textWidth = 0.0f;
    private static float offsetX = 0.0f;
    private static boolean started = false;
    private static boolean refreshEnabled = false;
    /**
     * Paint of the first view to be sized, used for drawing and measuring by every instance.
     */
    private static Paint textPaint = null;
    private static String marqueeText = "";

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MarqueeView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public void onDraw(Canvas canvas) {
        if (started) {
            // (height - textSize) / 2 is the text's top, and subtracting the negative ascent moves
            // it down to the baseline.
            canvas.drawText(marqueeText, offsetX, (((float) getHeight()) - getTextSize()) / 2.0f - textPaint.getFontMetrics().ascent, textPaint);
        }
        if (started) {
            // Scroll left and restart from the right edge once the text has left the view
            offsetX -= 0.5f;
            // Restarts once the text's right end has passed the view's left. If refreshEnabled is
            // set, it also reloads the welcome text with line breaks turned into spaces and
            // measures it again.
            if (offsetX <= (-textWidth) + ((float) getLeft())) {
                offsetX = (float) getWidth();
                if (refreshEnabled) {
                    marqueeText = PagerState.welcomeText.replace("\n", " ");
                    textWidth = textPaint.measureText(marqueeText);
                }
            }
            // Keeps the offset from starting past the right edge.
            if (offsetX > ((float) getWidth())) {
                offsetX = (float) getWidth();
            }
            // Requests the next frame, which keeps the animation running.
            invalidate();
        }
    }

    protected void onMeasure(int i, int i2) {
        int mode = MeasureSpec.getMode(i);
        int mode2 = MeasureSpec.getMode(i2);
        int size = MeasureSpec.getSize(i);
        int size2 = MeasureSpec.getSize(i2);
        // EXACTLY keeps the given size, AT_MOST gives the smaller of the limit and the suggested
        // minimum, and UNSPECIFIED uses the suggested minimum.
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
        // Because started is static, this runs once: the first view to be sized supplies the paint
        // and sets the start at its own right edge.
        if (!started) {
            started = true;
            textPaint = getPaint();
            offsetX = (float) getWidth();
        }
    }
}
