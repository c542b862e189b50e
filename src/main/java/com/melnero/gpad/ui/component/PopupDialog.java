/*
 * A reusable popup that shows a title, a scrollable message and an optional right-aligned second
 * line. The constructor builds the popup once from the layout and hides the second line. Callers
 * set texts through the setters and then call showAtCenter, which scrolls back to the top before
 * showing; isShowing reports whether the popup is currently up.
 */
package com.melnero.gpad.ui.component;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.util.UiUtils;

public final class PopupDialog {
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
    private WindowActivity activity;

    private LayoutInflater inflater;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 对话框的信息
     */
    private TextView contentTextView;
    /**
     * 对话框的第二条信息
     */
    private TextView secondaryTextView;

    private ScrollView scrollView;

    /**
     * A width of 0 means the setting_view_width dimension is used; any other value is taken as
     * pixels, while the height always comes from setting_view_height.
     */
    public PopupDialog(WindowActivity activity, int width)
    {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        if (width != 0) {
            this.width = width;
        } else {
            this.width = UiUtils.getDimensionPx(this.activity, R.dimen.setting_view_width);
        }
        this.height = UiUtils.getDimensionPx(this.activity, R.dimen.setting_view_height);
        contentView = inflater.inflate(R.layout.dialog_content_window_layout, null);

        titleView = (TextView) contentView.findViewById(R.id.dialog_content_title_textview);
        contentTextView = (TextView) contentView.findViewById(R.id.dialog_content_textview);
        secondaryTextView = (TextView) contentView.findViewById(R.id.dialog_content_two_textview);
        secondaryTextView.setVisibility(View.GONE);
        scrollView = (ScrollView) contentView.findViewById(R.id.dialog_content_container);

        popupWindow = new PopupWindow(contentView, this.width, height);
        popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        popupWindow.setTouchable(true); // 设置PopupWindow可触摸
        // 设置背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(this.activity.getResources().getColor(
                R.color.touming_color)));
        popupWindow.update();
    }

    /**
     * Only affects the main message text; the title and the second line keep their gravity.
     */
    public final void setContentLeftAligned() {
        contentTextView.setGravity(Gravity.LEFT);
    }

    public final void showAtCenter(View view)
    {
        anchor = view;
        // Resets the scroll so a reopened dialog starts at the top of its message rather than
        // where the user left it.
        scrollView.scrollTo(0, 0);
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public final void setTitleText(String text)
    {
        // Null or empty text is ignored, keeping whatever title is already set.
        if (text != null && text.length() > 0) {
            titleView.setText(text);
        }
    }

    public final void setSecondaryText(String text)
    {
        // Once made visible, nothing in this class hides the second line again, so later calls
        // with empty text leave the old text showing.
        if (text != null && text.length() > 0) {
            secondaryTextView.setVisibility(View.VISIBLE);
            secondaryTextView.setGravity(Gravity.RIGHT);
            secondaryTextView.setText(text);
        }
    }

    public final boolean isShowing()
    {
        return popupWindow.isShowing();
    }

    public final void setContentText(String text)
    {
        // Unlike the title, empty text is accepted here and clears the message; only null is
        // ignored.
        if (text != null) {
            contentTextView.setText(text);
        }
    }
}
