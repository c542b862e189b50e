package com.melnero.gpad.ui.component;

import android.content.Context;
import android.view.View;

import com.melnero.gpad.HitRect;
import com.melnero.gpad.WindowActivity;

/**
 * 组件基类
 * 
 */
public abstract class BaseComponent extends View {

    /**
     * activity
     */
    protected WindowActivity activity;

    protected boolean autoRefresh = false;

    private HitRect model = null;

    protected boolean pressed;

    /**
     * 构造函数
     * 
     * @param context
     */
    public BaseComponent(Context context)
    {
        super(context);
        // The context must be a WindowActivity, or this cast throws at construction.
        activity = (WindowActivity) context;
        // Starts with a fresh HitRect so the getters work before setModel is called.
        model = new HitRect();
    }

    /**
     * Empty hook for subclasses.
     */
    public void onDataSizeChanged(int desSize, int curSize)
    {
    }

    protected void setModel(HitRect temp)
    {
        // Passing null makes the getModel* getters throw.
        model = temp;
    }

    /**
     * Empty hook for subclasses.
     */
    public void onDataRangeChanged(int beginIndex, int length)
    {
    }

    public final HitRect getModel()
    {
        return model;
    }

    /**
     * 获取模型的左边位置
     * 
     * @return
     */
    public final int getModelLeft()
    {
        return model.getLeft();
    }

    /**
     * 获取模型的顶部位置
     * 
     * @return
     */
    public final int getModelTop()
    {
        return model.getTop();
    }

    /**
     * 获取模型的右边位置
     * 
     * @return
     */
    public final int getModelRight()
    {
        // Right and bottom are returned straight from getDx and getDy.
        return model.getDx();
    }

    /**
     * 获取模型的底部位置
     * 
     * @return
     */
    public final int getModelBottom()
    {
        return model.getDy();
    }

}
