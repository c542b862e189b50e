package com.melnero.gpad.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * One button of the bottom menu: its icon centred in the cell that MainMenuCtrl gives it.
 */
public class MainMenuToolBarButtonCtrl extends LinearLayout {
    private ImageButton button;

    public MainMenuToolBarButtonCtrl(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        button = new ImageButton(context);
        button.setBackgroundColor(0);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public final void setIcon(Bitmap icon) {
        button.setImageBitmap(icon);
    }

    public final View getButton() {
        return button;
    }
}
