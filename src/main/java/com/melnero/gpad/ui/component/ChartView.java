/*
 * Draws a progress bar over its hit rect while an animation runs. startAnimation sets progress to
 * 0 and turns drawing on, setProgress moves it, and finishAnimation sets it to 100 and turns
 * drawing off. The view measures itself to the rect's size.
 */
package com.melnero.gpad.ui.component;

import android.content.Context;
import android.graphics.Canvas;

import com.melnero.gpad.HitRect;
import com.melnero.gpad.util.CanvasHelper;

public final class ChartView extends BaseComponent {
    private int progress;

    public ChartView(Context context, HitRect hitrect) {
        super(context);
        pressed = false;
        super.setHitRect(hitrect);
    }

    public final void setProgress(int i) {
        progress = i;
    }

    public final void setModel(HitRect hitrect) {
        super.setHitRect(hitrect);
    }

    @Override
    protected final void onMeasure(int i, int j) {
        setMeasuredDimension(getRectWidth(), getRectHeight());
    }

    public final void startAnimation() {
        progress = 0;
        pressed = true;
    }

    public final void finishAnimation() {
        progress = 100;
        pressed = false;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // When not animating, nothing is drawn, not even the base drawing.
        if (pressed) {
            canvas.save();
            super.onDraw(canvas);
            CanvasHelper.clipRect(getRectLeft(), getRectTop(),
                    getRectWidth(), getRectHeight(), canvas);
            CanvasHelper.fillRectColored(getRectLeft(), getRectTop(),
                    getRectWidth(), getRectHeight(), -7829368, canvas);
            // The bar width scales the rect width by progress percent: a width of 200 at progress
            // 25 gives 50.
            CanvasHelper.fillRectColored(getRectLeft() - 6,
                    getRectTop(),
                    getRectWidth() * ((progress * 100) / 100) / 100,
                    getRectHeight(), -15106883, canvas);
            CanvasHelper.drawRoundRectFill(getRectLeft(),
                    getRectTop(),
                    getRectWidth() * ((progress * 100) / 100) / 100,
                    getRectHeight(), canvas);
            canvas.restore();
        }
    }
}
