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
        // Starts with a fresh HitRect so the getters work before setHitRect is called.
        model = new HitRect();
    }

    /**
     * Empty hook for subclasses.
     */
    public void onTouch(int x, int y)
    {
    }

    protected void setHitRect(HitRect temp)
    {
        // Passing null makes the getRect* getters throw.
        model = temp;
    }

    /**
     * Empty hook for subclasses.
     */
    public void onRelease(int x, int y)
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
    public final int getRectLeft()
    {
        return model.getLeft();
    }

    /**
     * 获取模型的顶部位置
     * 
     * @return
     */
    public final int getRectTop()
    {
        return model.getTop();
    }

    /**
     * 获取模型的右边位置
     * 
     * @return
     */
    public final int getRectWidth()
    {
        // Width and height are returned straight from getDx and getDy.
        return model.getDx();
    }

    /**
     * 获取模型的底部位置
     * 
     * @return
     */
    public final int getRectHeight()
    {
        return model.getDy();
    }

}
