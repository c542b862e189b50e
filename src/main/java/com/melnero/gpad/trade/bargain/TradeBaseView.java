/*
 * Base for the trade module views: the constructor keeps the container, the activity and its
 * layout inflater, subclasses must implement refresh, handleMessage and invalidateView, and the
 * other hooks do nothing unless overridden.
 */
package com.melnero.gpad.trade.bargain;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.HitRect;
import com.melnero.gpad.R;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.TradeMainMenuFrame;
import com.melnero.gpad.util.UiUtils;

/**
 * 所有模块Frame的基类
 */
public abstract class TradeBaseView {
    /** 交易帧对象. */
    protected TradeBaseActivity activity;
    /** 容器布局对象. */
    protected LinearLayout container;
    /** 膨胀布局对象. */
    protected LayoutInflater inflater;

    /**
     * 初始化交易主帧.
     */
    public TradeBaseView(LinearLayout rootView, TradeBaseActivity activity) {
        this.container = rootView;
        this.activity = activity;
        // Subclass field initializers run after this constructor, so they can already use activity
        // and inflater.
        this.inflater = this.activity.getLayoutInflater();
    }

    /**
     * 加载功能视图.
     */
    public abstract void refresh();

    /**
     * 处理推送消息
     */
    public abstract void handleMessage(Message message);

    /**
     * 处理触摸事件
     */
    public void onTouchEvent(MotionEvent event) {
    }

    /**
     * 处理可见区域变化
     */
    public void onLayoutChanged(HitRect rect, boolean forceRedraw) {
    }

    /**
     * 处理列表前后翻页事件
     */
    public void loadMore(boolean goPrevious) {
    }

    /**
     * 当前页面恢复显示.
     */
    public void onResume() {
    }

    /**
     * 确认框确认后，提交当前页面的请求.
     */
    public void onConfirmed() {
    }

    /**
     * 绘制帧视图
     */
    public abstract void invalidateView();

    /**
     * 获取可绘制的内容区宽度
     *
     * @return 以像素为单位的宽度.
     */
    protected final int getContentWidth() {
        int screenWidth = GlobalState.screenWidth;
        // Subtracts the tree menu width only for the main menu frame with its tree menu visible,
        // e.g. 1280 - 200 = 1080 px; otherwise the full screen width is returned.
        if (activity instanceof TradeMainMenuFrame && ((TradeMainMenuFrame) activity).isTreeMenuVisible()) {
            return GlobalState.screenWidth - UiUtils.getDimensionPx(activity, R.dimen.tree_menu_width);
        }
        return screenWidth;
    }
}
