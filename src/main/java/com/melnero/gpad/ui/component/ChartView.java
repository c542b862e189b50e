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
        super.setModel(hitrect);
    }

    public final void setProgress(int i) {
        progress = i;
    }

    @Override
    public final void setModel(HitRect hitrect) {
        super.setModel(hitrect);
    }

    @Override
    protected final void onMeasure(int i, int j) {
        // Ignores the measure specs and sizes the view to the model's right and bottom edges.
        setMeasuredDimension(getModelRight(), getModelBottom());
    }

    /**
     * pressed doubles as the animating flag; onDraw paints only while it is true.
     */
    public final void startAnimation() {
        progress = 0;
        pressed = true;
    }

    public final void finishAnimation() {
        progress = 100;
        // After this, onDraw draws nothing, not even the base component.
        pressed = false;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (pressed) {
            canvas.save();
            super.onDraw(canvas);
            CanvasHelper.clipRect(getModelLeft(), getModelTop(),
                    getModelRight(), getModelBottom(), canvas);
            CanvasHelper.fillRectColored(getModelLeft(), getModelTop(),
                    getModelRight(), getModelBottom(), -7829368, canvas);
            // Bar width is right * progress / 100: right 400 and progress 25 give 100.
            CanvasHelper.fillRectColored(getModelLeft() - 6,
                    getModelTop(),
                    getModelRight() * ((progress * 100) / 100) / 100,
                    getModelBottom(), -15106883, canvas);
            CanvasHelper.drawRoundRectFill(getModelLeft(),
                    getModelTop(),
                    getModelRight() * ((progress * 100) / 100) / 100,
                    getModelBottom(), canvas);
            canvas.restore();
        }
    }
}
