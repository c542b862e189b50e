/*
 * Title bar for the minute screen: back, up and down arrow buttons on the left, and refresh and
 * F10 buttons on the right beside the base search and refresh buttons.
 */
package com.melnero.gpad.ui.component;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;

public final class MinuteTitleBar extends TitleBar {
    private Button backButton;
    private Button f10Button;
    private ImageButton minuteDownButton;
    private ImageButton minuteUpButton;
    private Button refreshButton2;

    public MinuteTitleBar(WindowActivity windowactivity) {
        super(windowactivity);
    }

    @Override
    protected final void initViews() {
        // Runs inside the TitleBar constructor. Because addRightButton prepends, the right list
        // ends as f10, refreshButton2, refreshButton, search and the left list as back, up, down;
        // indices given to the listener setters follow these orders.
        super.initViews();
        backButton = (Button) titleView.findViewById(R.id.back_button);
        minuteUpButton = (ImageButton) titleView.findViewById(R.id.minute_up_arrow_button);
        minuteDownButton = (ImageButton) titleView.findViewById(R.id.minute_down_arrow_button);
        f10Button = (Button) titleView.findViewById(R.id.f10_button);
        refreshButton2 = (Button) titleView.findViewById(R.id.refresh_button);
        addLeftButton(backButton);
        addLeftButton(minuteUpButton);
        addLeftButton(minuteDownButton);
        addRightButton(refreshButton2);
        addRightButton(f10Button);
    }

    @Override
    protected final View createTitleView() {
        return inflater.inflate(R.layout.minute_screen_titlebar_layout, null);
    }
}
