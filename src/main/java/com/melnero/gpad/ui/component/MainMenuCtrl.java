/*
 * Shows seven equal-width icon buttons, with the selected button showing its down image and the
 * others their up image. The images are decoded once into GlobalState and shared by every
 * instance. The selected and previous indices are static, so all instances share one selection
 * too. setSelectedIndex and restorePreviousSelection change the two indices and then
 * refreshButtons swaps the icons that changed.
 */
package com.melnero.gpad.ui.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.util.UiUtils;

import java.util.ArrayList;

public class MainMenuCtrl extends LinearLayout {
    /**
     * Static, so one selection holds for every MainMenuCtrl.
     */
    static int selectedIndex = 0;
    /**
     * Selection before the last change; restorePreviousSelection swaps back to it.
     */
    private static int previousIndex = 0;
    MenuSelectListener menuSelectListener;
    private ArrayList buttons = new ArrayList();
    private int buttonSpacing = 0;

    public MainMenuCtrl(Context context) {
        super(context);
        initButtons();
    }

    public MainMenuCtrl(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initButtons();
    }

    public static int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * An initScreenSize result of 0 picks the width, any other result the height. The size is four
     * and a half sevenths, e.g. width 700 gives 100 * 4 + 50 = 450.
     */
    public static int getMenuSize(WindowActivity windowActivity) {
        int initScreenSize = UiUtils.initScreenSize((Activity) windowActivity);
        if (initScreenSize == 0) {
            return (GlobalState.screenWidth / 7) * 4 + (GlobalState.screenWidth / 7 >> 1);
        }
        return (GlobalState.screenHeight / 7) * 4 + (GlobalState.screenHeight / 7 >> 1);
    }

    private void initButtons() {
        // Each image set is decoded only while its GlobalState field is null, so later instances
        // reuse it.
        if (GlobalState.menuBackgroundBitmap == null) {
            GlobalState.menuBackgroundBitmap = UiUtils.decodeScaledBitmap(getResources(), R.drawable.bottom_menu_bg, 1.0f, 1.0f);
        }
        if (GlobalState.menuUpBitmaps == null) {
            GlobalState.menuUpBitmaps = new Bitmap[7];
            GlobalState.menuUpBitmaps[0] = UiUtils.decodeScaledBitmap(getResources(), R.drawable.mainmenu_up_01, 0.8f, 0.8f);
            GlobalState.menuUpBitmaps[1] = UiUtils.decodeScaledBitmap(getResources(), R.drawable.mainmenu_up_02, 0.8f, 0.8f);
            GlobalState.menuUpBitmaps[2] = UiUtils.decodeScaledBitmap(getResources(), R.drawable.mainmenu_up_03, 0.8f, 0.8f);
            GlobalState.menuUpBitmaps[3] = UiUtils.decodeScaledBitmap(getResources(), R.drawable.mainmenu_up_04, 0.8f, 0.8f);
            GlobalState.menuUpBitmaps[4] = UiUtils.decodeScaledBitmap(getResources(), R.drawable.mainmenu_up_05, 0.8f, 0.8f);
            GlobalState.menuUpBitmaps[5] = UiUtils.decodeScaledBitmap(getResources(), R.drawable.mainmenu_up_06, 0.8f, 0.8f);
            GlobalState.menuUpBitmaps[6] = UiUtils.decodeScaledBitmap(getResources(), R.drawable.mainmenu_up_07, 0.8f, 0.8f);
        }
        if (GlobalState.menuDownBitmaps == null) {
            GlobalState.menuDownBitmaps = new Bitmap[7];
            GlobalState.menuDownBitmaps[0] = UiUtils.decodeScaledBitmap(getResources(), R.drawable.mainmenu_down_01, 0.8f, 0.8f);
            GlobalState.menuDownBitmaps[1] = UiUtils.decodeScaledBitmap(getResources(), R.drawable.mainmenu_down_02, 0.8f, 0.8f);
            GlobalState.menuDownBitmaps[2] = UiUtils.decodeScaledBitmap(getResources(), R.drawable.mainmenu_down_03, 0.8f, 0.8f);
            GlobalState.menuDownBitmaps[3] = UiUtils.decodeScaledBitmap(getResources(), R.drawable.mainmenu_down_04, 0.8f, 0.8f);
            GlobalState.menuDownBitmaps[4] = UiUtils.decodeScaledBitmap(getResources(), R.drawable.mainmenu_down_05, 0.8f, 0.8f);
            GlobalState.menuDownBitmaps[5] = UiUtils.decodeScaledBitmap(getResources(), R.drawable.mainmenu_down_06, 0.8f, 0.8f);
            GlobalState.menuDownBitmaps[6] = UiUtils.decodeScaledBitmap(getResources(), R.drawable.mainmenu_down_07, 0.8f, 0.8f);
        }
        // Each button starts with its up icon, takes an equal share through weight 1, and gets a
        // listener built with its index.
        for (int i = 0; i < 7; i++) {
            MainMenuToolBarButtonCtrl mainMenuToolBarButtonCtrl = new MainMenuToolBarButtonCtrl(getContext());
            mainMenuToolBarButtonCtrl.setIcon(GlobalState.menuUpBitmaps[i]);
            mainMenuToolBarButtonCtrl.getButton().setOnClickListener(new MenuItemClickListener(this, i));
            LayoutParams layoutParams = new LayoutParams(-1, -1, 1.0f);
            mainMenuToolBarButtonCtrl.setLayoutParams(layoutParams);
            this.buttons.add(mainMenuToolBarButtonCtrl);
            addView(mainMenuToolBarButtonCtrl);
        }
    }

    /**
     * At most two icons change: the selected button gets its down icon, and the previous one gets
     * its up icon unless it is still the selected one.
     */
    private void refreshButtons() {
        for (int i = 0; i < 7; i++) {
            if (i == selectedIndex) {
                ((MainMenuToolBarButtonCtrl) this.buttons.get(i)).setIcon(GlobalState.menuDownBitmaps[i]);
            } else if (i == previousIndex && previousIndex != selectedIndex) {
                ((MainMenuToolBarButtonCtrl) this.buttons.get(i)).setIcon(GlobalState.menuUpBitmaps[i]);
            }
        }
    }

    public final void setSelectedIndex(int i) {
        previousIndex = selectedIndex;
        selectedIndex = i;
        refreshButtons();
    }

    public final void setMenuSelectListener(MenuSelectListener menuSelectListener) {
        this.menuSelectListener = menuSelectListener;
    }

    /**
     * Swaps the two indices, so calling it twice returns to the starting selection.
     */
    public final void restorePreviousSelection() {
        int i = previousIndex;
        previousIndex = selectedIndex;
        selectedIndex = i;
        refreshButtons();
    }

    protected void onSizeChanged(int i, int i2, int i3, int i4) {
        // A seventh of the new width minus one icon width; e.g. width 700 and a 80 px icon give
        // 20. It needs the menuUpBitmaps that initButtons loads.
        this.buttonSpacing = (i / 7) - GlobalState.menuUpBitmaps[0].getWidth();
    }
}
