/*
 * Shows a web page inside a fixed-size popup. The constructor inflates the layout, enables
 * JavaScript in the WebView, installs a WebLoadingClient and starts loading the URL at once, so
 * loading can begin before showAtCenter puts the popup on screen. The client reads the activity
 * and loadingDialog fields to show a progress dialog while the page loads and to close it when
 * loading ends or fails.
 */
package com.melnero.gpad.ui.component;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.util.UiUtils;

public final class FooterView {
    /**
     * 内容视图
     */
    private View contentView;
    /**
     * 弹出窗口
     */
    private PopupWindow popupWindow;
    /**
     * 弹出位置的锚点视图
     */
    private View anchor;
    /**
     * 弹出窗口的宽度
     */
    private final int width;
    /**
     * 弹出窗口的高度
     */
    private final int height;
    /**
     * Package-visible so WebLoadingClient can read the layout type and use it as the context of
     * the progress dialog.
     */
    WindowActivity activity;

    private LayoutInflater inflater;
    /**
     * 网页视图
     */
    private WebView webView;
    /**
     * 远程数据加载对话框
     */
    Dialog loadingDialog;

    public FooterView(WindowActivity activity, String url)
    {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        this.width = UiUtils.getDimensionPx(this.activity, R.dimen.setting_view_width);
        this.height = UiUtils.getDimensionPx(this.activity, R.dimen.setting_view_height);
        contentView = inflater.inflate(R.layout.dialog_web_window_layout, null);
        webView = (WebView) contentView.findViewById(R.id.dialog_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        UiUtils.setZoomDensity(webView);
        webView.setWebViewClient(new WebLoadingClient(this));
        webView.loadUrl(url);
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        popupWindow.setTouchable(true); // 设置PopupWindow可触摸
        // 设置背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(this.activity.getResources().getColor(
                R.color.touming_color)));
        popupWindow.update();
    }

    /**
     * The anchor only supplies the window to show in; Gravity.CENTER with zero offsets centers the
     * popup in it.
     */
    public final void showAtCenter(View view)
    {
        anchor = view;
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
