/*
 * Title bar whose only extra control is a back button at left index 0; the base class adds search
 * and refresh on the right.
 */
package com.melnero.gpad.ui.component;

import android.view.View;
import android.widget.Button;

import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;

public final class NormalTitleBar extends TitleBar {
    private Button backButton;

    public NormalTitleBar(WindowActivity windowactivity) {
        super(windowactivity);
        // Bound after the base constructor, since this class keeps the base initViews.
        backButton = (Button) titleView.findViewById(R.id.back_button);
        addLeftButton(backButton);
    }

    @Override
    protected final View createTitleView() {
        return inflater.inflate(R.layout.normal_titlebar_layout, null);
    }
}
