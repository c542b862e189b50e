/*
 * Wraps an inflated chart layout whose radio bar switches between the minute line and other
 * charts. Every chart is hosted in one LinearLayout. The owner wires click handling through the
 * setters. showMinuteLineView and showChartView each empty the host before adding one full-size
 * child, so only one chart is attached at a time. The minute button is checked when the minute
 * line is shown, and showChartView clears the radio group.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.ui.component.MinuteLineView;
import com.melnero.gpad.util.ViewUtils;

/**
 * 显示分时图面板
 */
public final class MinuteChartPanel {

	// 布局文件.
	private View rootView;

	private WindowActivity activity = null;

	private RadioGroup radioGroup;

	private RadioButton minuteButton;

	private RadioButton klineButton;

	private RadioButton f10Button;

	private RadioButton infoButton;
	
    // 指标.
	private Button zhibiaoButton;

	// 分时图.
	private MinuteLineView minuteLineView = null;

	private LinearLayout chartLayout;

	/**
	 * Inflates the layout against the activity and caches each child view once; the other methods
	 * use these cached references without further lookups.
	 */
	public MinuteChartPanel(WindowActivity activity) {
		this.activity = activity;
		rootView = ViewUtils.inflateView(R.layout.minute_chart_layout, this.activity);
		radioGroup = (RadioGroup) rootView.findViewById(R.id.leftTitleControl);
		minuteButton = (RadioButton) rootView.findViewById(R.id.minuteButton);
		klineButton = (RadioButton) rootView.findViewById(R.id.klineButton);
		f10Button = (RadioButton) rootView.findViewById(R.id.f10Button);
		infoButton = (RadioButton) rootView.findViewById(R.id.infoButton);
		zhibiaoButton = (Button) rootView.findViewById(R.id.zhibiaoButton);
		minuteLineView = (MinuteLineView) rootView.findViewById(R.id.minuteLineView);
		chartLayout = (LinearLayout) rootView.findViewById(R.id.minuteChartLayout);
	}
	
	public void resetMinuteLine() {
		minuteButton.setChecked(true);
		// Sizes the minute line for 241 points before resetting it; this method only checks the
		// button and does not attach the view to the host.
		minuteLineView.allocateData(241);
		minuteLineView.reset();
	}
	
	public void showMinuteLineView() {
		// Emptying the host first matters because a View can have only one parent; adding the
		// minute line while it is still attached here would throw.
		chartLayout.removeAllViews();
		radioGroup.check(R.id.minuteButton);
		chartLayout.addView(minuteLineView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	}
	
	public View getView() {
		return rootView;
	}

	public RadioGroup getSwitchBar() {
		return radioGroup;
	}
	
	public void setMinuteClickListener(View.OnClickListener listener) {
		minuteButton.setOnClickListener(listener);
	}

	public void setKlineClickListener(View.OnClickListener listener) {
		klineButton.setOnClickListener(listener);
	}

	public void setF10ClickListener(View.OnClickListener listener) {
		f10Button.setOnClickListener(listener);
	}

	public void setInfoClickListener(View.OnClickListener listener) {
		infoButton.setOnClickListener(listener);
	}

	public void setZhibiaoClickListener(View.OnClickListener listener) {
		zhibiaoButton.setOnClickListener(listener);
	}
	
	public Button getF10Button() {
		return f10Button;
	}

	public MinuteLineView getMinuteLineView() {
		return minuteLineView;
	}

	public View getZhibiaoButton() {
		return zhibiaoButton;
	}

	public void setZhibiaoText(CharSequence text) {
		zhibiaoButton.setText(text);
	}

	/**
	 * VISIBLE and GONE are used rather than INVISIBLE, so the hidden button takes no layout space.
	 */
	public void showZhibiaoButton() {
		zhibiaoButton.setVisibility(View.VISIBLE);
	}

	public void hideZhibiaoButton() {
		zhibiaoButton.setVisibility(View.GONE);
	}

	public void showChartView(View chart) {
		// Clearing the check leaves no tab selected while an arbitrary chart is shown; the passed
		// view must not already have another parent.
		radioGroup.clearCheck();
		chartLayout.removeAllViews();
		chartLayout.addView(chart, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	}
}
