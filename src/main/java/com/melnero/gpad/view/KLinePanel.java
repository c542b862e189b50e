/*
 * Inflates the chart layout and holds its four switch buttons, three action buttons and its
 * KLineView, exposing them through getters and setters. The owner attaches the minute, kline, F10
 * and info listeners and shows or hides the zhibiao and ex-rights buttons. resetDefaults puts the
 * chart back in its starting state for the current stock.
 */
package com.melnero.gpad.view;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.ui.component.KLineView;
import com.melnero.gpad.util.ViewUtils;

public final class KLinePanel {
    private WindowActivity activity = null;
    private View rootView;
    private KLineView kLineView = null;
    /**
     * The four switch buttons are radio buttons. The only one this class ever checks is
     * klineButton, in resetDefaults.
     */
    private RadioButton minuteButton;
    private RadioButton klineButton;
    private RadioButton f10Button;
    private RadioButton infoButton;
    /**
     * These two buttons have show and hide methods; kLineCycleButton is only reachable through its
     * getter.
     */
    private Button zhibiaoButton;
    private Button exRightsButton;
    private Button kLineCycleButton;

    public KLinePanel(WindowActivity windowActivity) {
        this.activity = windowActivity;
        this.rootView = ViewUtils.inflateView(R.layout.kline_chart_layout, this.activity);
        this.minuteButton = (RadioButton)this.rootView.findViewById(R.id.minuteButton);
        this.klineButton = (RadioButton)this.rootView.findViewById(R.id.klineButton);
        this.f10Button = (RadioButton)this.rootView.findViewById(R.id.f10Button);
        this.infoButton = (RadioButton)this.rootView.findViewById(R.id.infoButton);
        this.zhibiaoButton = (Button)this.rootView.findViewById(R.id.zhibiaoButton);
        this.exRightsButton = (Button)this.rootView.findViewById(R.id.exRightsButton);
        this.kLineCycleButton = (Button)this.rootView.findViewById(R.id.kLineCycleButton);
        this.kLineView = (KLineView)this.rootView.findViewById(R.id.kLineView);
    }

    public final View getView() {
        return this.rootView;
    }

    public final View getSwitchBar() {
        // The view is looked up on each call, not cached.
        return this.rootView.findViewById(R.id.leftTitleControl);
    }

    /**
     * Returns the RadioButton typed as a plain Button.
     */
    public final Button getF10Button() {
        return this.f10Button;
    }

    public final void setMinuteListener(View.OnClickListener onClickListener) {
        this.minuteButton.setOnClickListener(onClickListener);
    }

    public final void setKlineListener(View.OnClickListener onClickListener) {
        this.klineButton.setOnClickListener(onClickListener);
    }

    public final void setF10Listener(View.OnClickListener onClickListener) {
        this.f10Button.setOnClickListener(onClickListener);
    }

    public final void setInfoListener(View.OnClickListener onClickListener) {
        this.infoButton.setOnClickListener(onClickListener);
    }

    public final void showZhibiao() {
        // Hiding uses GONE, so the button also gives up its space in the layout.
        this.zhibiaoButton.setVisibility(View.VISIBLE);
    }

    public final void hideZhibiao() {
        this.zhibiaoButton.setVisibility(View.GONE);
    }

    public final void showExRights() {
        this.exRightsButton.setVisibility(View.VISIBLE);
    }

    public final void hideExRights() {
        this.exRightsButton.setVisibility(View.GONE);
    }

    public final Button getZhibiaoButton() {
        return this.zhibiaoButton;
    }

    public final Button getExRightsButton() {
        return this.exRightsButton;
    }

    public final Button getKLineCycleButton() {
        return this.kLineCycleButton;
    }

    public final KLineView getKLineView() {
        return this.kLineView;
    }

    public final void resetDefaults() {
        // setChecked does not fire the button's click listener, so only the check state changes
        // here.
        this.klineButton.setChecked(true);
        this.kLineView.clearData();
        this.kLineView.clearTabIndex();
        // Chart type 0 and date mode off are the starting settings applied on each reset.
        this.kLineView.setChartType(0);
        this.kLineView.setDateMode(false);
        // The labels are read from GlobalState at call time, so the current stock must be set
        // before this is called.
        this.kLineView.setLabels(GlobalState.currentStockCode, GlobalState.currentStockName);
    }
}
