/*
 * Title bar for the fund line screen: it inflates its own layout, then registers a back button and
 * two minute arrow buttons on the left and a refresh button on the right.
 */
package com.melnero.gpad.ui.component;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;

public final class FundLineTitleBar extends TitleBar {

	private Button backButton;

	private ImageButton minuteUpButton;
	private ImageButton minuteDownButton;
	private Button refreshButton;

	public FundLineTitleBar(WindowActivity activity) {
		super(activity);
	}

	@Override
	protected void initViews() {
		// Base views are set up first. The buttons below are looked up in titleView, which comes
		// from createTitleView.
		super.initViews();

		backButton = (Button) titleView.findViewById(R.id.back_button);
		
		minuteUpButton = (ImageButton) titleView
				.findViewById(R.id.minute_up_arrow_button);
		minuteDownButton = (ImageButton) titleView
				.findViewById(R.id.minute_down_arrow_button);
		refreshButton = (Button) titleView
				.findViewById(R.id.refresh_button);

		// The buttons are registered in the order they should be handed to the base class: back,
		// minute up, minute down.
		addLeftButton(backButton);
		addLeftButton(minuteUpButton);
		addLeftButton(minuteDownButton);
		addRightButton(refreshButton);

	}

	@Override
	protected View createTitleView() {
		// Inflated without a parent; the base class takes the returned view as titleView.
		return inflater.inflate(R.layout.fund_line_screen_titlebar_layout, null);
	}


}
