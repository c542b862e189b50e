/*
 * A themed dialog with a title, a message, two action buttons and a close button. The constructor
 * sets the layout and looks up all five views, but wires only the close button, which dismisses
 * the dialog through DialogDismissListener. The left and right buttons do nothing until callers
 * attach listeners with the setters, and their getters expose the views for other changes such as
 * visibility.
 */
package com.melnero.gpad.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melnero.gpad.R;

/**
 * 对话框
 * 
 */
public final class SearchPopup extends Dialog {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 对话框的信息
     */
    private TextView contentView;

    /**
     * 左侧按钮
     */
    private TextView leftButton;

    /**
     * 右侧按钮
     */
    private TextView rightButton;

    /**
     * 右侧关闭按钮
     */
    private TextView closeButton;

    /**
     * 初始化赋值
     * 
     * @param context 上下文
     */
    public SearchPopup(Context context)
    {
        super(context, R.style.myDialogTheme);
        this.context = context;
        // 初始值
        setContentView(R.layout.dialog_layout);
        // findViewById only finds these views because setContentView ran just above; each lookup
        // expects dialog_layout to contain that id, otherwise the field is null and its setter
        // throws.
        titleView = (TextView) findViewById(R.id.dialog_title);
        contentView = (TextView) findViewById(R.id.content_text);
        leftButton = (TextView) findViewById(R.id.btn_left);
        rightButton = (TextView) findViewById(R.id.btn_right);
        closeButton = (TextView) findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new DialogDismissListener(this));
    }

    /**
     * 获取左侧按钮
     * 
     * @return 左侧按钮
     */
    public final View getLeftButton()
    {
        return leftButton;
    }

    /**
     * 设置左侧监听事件
     */
    public final void setLeftClickListener(View.OnClickListener paramOnClickListener)
    {
        // Replaces any listener set earlier on the left button.
        leftButton.setOnClickListener(paramOnClickListener);
    }

    /**
     * 标题
     * 
     * @param text 标题文本
     */
    public final void setTitleText(String text)
    {
        titleView.setText(text);
    }

    /**
     * 获取右侧按钮
     * 
     * @return 右侧按钮
     */
    public final View getRightButton()
    {
        return rightButton;
    }

    /**
     * 设置右侧监听事件
     */
    public final void setRightClickListener(View.OnClickListener paramOnClickListener)
    {
        // Replaces any listener set earlier on the right button.
        rightButton.setOnClickListener(paramOnClickListener);
    }

    /**
     * 设置提示信息
     * 
     * @param paramString 提示信息
     */
    public final void setContentText(String paramString)
    {
        contentView.setText(paramString);
    }

    /**
     * 设置左侧按钮文本
     * 
     * @param paramString 文本
     */
    public final void setLeftText(String paramString)
    {
        leftButton.setText(paramString);
    }

    /**
     * 设置右侧按钮文本
     * 
     * @param paramString 文本
     */
    public final void setRightText(String paramString)
    {
        rightButton.setText(paramString);
    }

}
