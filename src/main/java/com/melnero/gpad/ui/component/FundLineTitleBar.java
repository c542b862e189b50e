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
		// Base views are set up first. The buttons below are looked up in rootView, which comes
		// from createView.
		super.initViews();

		backButton = (Button) rootView.findViewById(R.id.back_button);
		
		minuteUpButton = (ImageButton) rootView
				.findViewById(R.id.minute_up_arrow_button);
		minuteDownButton = (ImageButton) rootView
				.findViewById(R.id.minute_down_arrow_button);
		refreshButton = (Button) rootView
				.findViewById(R.id.refresh_button);

		// Back and the two arrow buttons are registered as ordinary buttons, refresh as an action
		// button.
		addButton(backButton);
		addButton(minuteUpButton);
		addButton(minuteDownButton);
		addActionButton(refreshButton);

	}

	@Override
	protected View createView() {
		return inflater.inflate(R.layout.fund_line_screen_titlebar_layout, null);
	}


}
