/*
 * A single shared instance runs an inactivity timer on the main thread. register and startTracking
 * record the current time and schedule run; track only moves the last-activity time forward. When
 * run fires early it reschedules itself for the time left, so one pending callback covers any
 * number of touches.
 */
package com.melnero.gpad.trade.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.melnero.gpad.ProtectionActivity;
import com.melnero.gpad.trade.TradeSession;

/**
 * 交易保护：登录交易后记录每次按键与触摸，超过设置的交易保护时间（TradeSession.timeInterval 分钟）
 * 没有操作且交易仍开启时，打开 ProtectionActivity。
 */
public final class ActivityTracker implements Runnable {

    private static final ActivityTracker instance = new ActivityTracker();

    /**
     * Bound to the main looper, so run executes on the UI thread and can start an activity.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private long lastTime;

    public static ActivityTracker getInstance() {
        return instance;
    }

    /** 登录交易后开始计时。 */
    public void register(Activity activity) {
        startTracking(activity);
    }

    /** 按键或触摸：重新计时。 */
    public void track(Activity activity) {
        lastTime = SystemClock.uptimeMillis();
    }

    /** 保护时间改变后重新计时。 */
    public void startTracking(Activity activity) {
        context = activity.getApplicationContext();
        lastTime = SystemClock.uptimeMillis();
        // Removing first keeps at most one pending callback when tracking restarts.
        handler.removeCallbacks(this);
        // The 60000L literal makes the product a long, so minutes become milliseconds without int
        // arithmetic.
        handler.postDelayed(this, TradeSession.timeInterval * 60000L);
    }

    public void stopTracking() {
        handler.removeCallbacks(this);
    }

    public void clear() {
        stopTracking();
        context = null;
    }

    public void run() {
        // Example: a 30-minute interval with the last touch 10 minutes after start gives left = 10
        // minutes when run fires at 30, so it waits again; the interval is reread on each run.
        long left = lastTime + TradeSession.timeInterval * 60000L - SystemClock.uptimeMillis();
        if (left > 0) {
            handler.postDelayed(this, left);
        } else if (TradeHelper.enabled) {
            // The application context is not an Activity, so NEW_TASK is required to start one;
            // when trading is disabled nothing is posted and the timer stops.
            context.startActivity(new Intent(context, ProtectionActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
