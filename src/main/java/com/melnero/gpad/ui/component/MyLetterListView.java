/*
 * Draws the 27 labels in equal rows down the view and maps a touch's vertical position to the
 * label of its row, which goes to the SearchCallback through setTitleText.
 */
package com.melnero.gpad.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Letter index bar ("#", A to Z from top to bottom). Touching or dragging over it hands the letter
 * under the finger to the listener.
 */
public class MyLetterListView extends View {
    private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
    private SearchCallback letterListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyLetterListView(Context context) {
        super(context);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setLetterListener(SearchCallback listener) {
        letterListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each row gets an equal integer share of the height, and the text is three quarters of a
        // row: a height of 540 gives rows of 20 and a size of 15.
        int rowHeight = getHeight() / LETTERS.length;
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(rowHeight * 3 / 4);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline sits a quarter row above the row's bottom, so row 0 is at 15 when rows
            // are 20 high.
            canvas.drawText(LETTERS[i], getWidth() / 2, rowHeight * (i + 1) - rowHeight / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Row from the finger's y: y 100 on a 540-high view gives 100*27/540 = 5, the letter E.
        int i = (int) (event.getY() * LETTERS.length / getHeight());
        // Down and move events report a letter, lifting the finger does not, and a drag past
        // either end is ignored.
        if (event.getAction() != MotionEvent.ACTION_UP && i >= 0 && i < LETTERS.length && letterListener != null) {
            letterListener.setTitleText(LETTERS[i]);
        }
        // Consuming every event keeps the drag's later move events coming to this view.
        return true;
    }
}
