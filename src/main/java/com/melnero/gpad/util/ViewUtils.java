/*
 * Provides static helpers that inflate a layout from an activity and show a short toast.
 */
package com.melnero.gpad.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public final class ViewUtils {

    public static View inflateView(int layoutId, Activity context) {
        // The null parent means the layout's root is inflated without parent layout parameters.
        View view = context.getLayoutInflater().inflate(layoutId, null);
        return view;
    }

    public static void showToast(String hint, Activity context) {
        Toast toast = Toast.makeText(context, hint, Toast.LENGTH_SHORT);
        // The toast is centered and then moved 60 pixels up from center.
        toast.setGravity(Gravity.CENTER, 0, -60);
        toast.show();
    }
}
