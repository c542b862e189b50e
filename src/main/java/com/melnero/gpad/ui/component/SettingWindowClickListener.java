/*
 * Handles every click in the settings popup by view id. Tab clicks swap content into the owner's
 * frame and highlight the tab, setting rows open the option list with a row index, and the
 * clear-data button opens a confirmation dialog. The update tab compares versions and shows a
 * newer-version or already-current dialog. Unknown ids are ignored.
 */
package com.melnero.gpad.ui.component;

import android.view.View;

import com.melnero.gpad.AppState;
import com.melnero.gpad.R;

final class SettingWindowClickListener implements View.OnClickListener {
    final ActionBar owner;

    SettingWindowClickListener(ActionBar actionBar) {
        owner = actionBar;
    }

    @Override
    public final void onClick(View view) {
        // Dialog code for createDialog: 2 for the newer-version message, 3 for the already-current
        // message.
        int type = 2;
        switch (view.getId()) {
            default:
                return;
            case R.id.window_base_setting:
                this.owner.showBaseSetting();
                return;
            case R.id.window_trade_setting:
                ActionBar.showTradeSetting(this.owner);
                return;
            case R.id.window_notice_info:
                ActionBar.clearContent(this.owner.contentFrame);
                this.owner.contentFrame.addView(this.owner.noticeView);
                this.owner.selectTab(2);
                return;
            case R.id.window_update:
                // Compares the built-in version with the latest one, major digit first, then the part after the dot.
                String currentVersion = "2.21".trim();
                String latestVersion = AppState.latestVersion.trim();
                // Both strings need one major digit at index 0 and a number from index 2 on, or
                // parsing throws. Minors compare as integers: latest 2.30 against 2.21 gives 30 >
                // 21 and code 2; latest 2.3 gives 3 < 21 and code 3; latest 3.0 has a larger major
                // and gives code 2.
                int currentMajor = Integer.parseInt(currentVersion.substring(0, 1));
                int latestMajor = Integer.parseInt(latestVersion.substring(0, 1));
                int currentMinor = Integer.parseInt(currentVersion.substring(2));
                int latestMinor = Integer.parseInt(latestVersion.substring(2));
                String message = null;
                // The newer-version message appears only when the latest major is larger, or equal
                // with a larger minor; every other case reports the built-in version as current.
                if (latestMajor <= currentMajor) {
                    if (latestMajor == currentMajor) {
                        if (currentMinor < latestMinor) {
                            String prefix = this.owner.activity.getString(R.string.xitongbanbenwei);
                            message = new StringBuilder(String.valueOf(prefix)).append(AppState.latestVersion)
                                    .append(this.owner.activity.getString(R.string.dianshengji)).toString();
                            type = 2;
                        } else {
                            String prefix = this.owner.activity.getString(R.string.xitongbanbenwei);
                            message = new StringBuilder(String.valueOf(prefix)).append("2.21, ")
                                    .append(this.owner.activity.getString(R.string.already_new_version)).toString();
                            type = 3;
                        }
                    } else {
                        String prefix = this.owner.activity.getString(R.string.xitongbanbenwei);
                        message = new StringBuilder(String.valueOf(prefix)).append("2.21, ")
                                .append(this.owner.activity.getString(R.string.already_new_version)).toString();
                        type = 3;
                    }
                } else {
                    String prefix = this.owner.activity.getString(R.string.xitongbanbenwei);
                    message = new StringBuilder(String.valueOf(prefix)).append(AppState.latestVersion)
                            .append(this.owner.activity.getString(R.string.dianshengji)).toString();
                    type = 2;
                }
                // Highlights the update tab but leaves the current content in the frame.
                this.owner.selectTab(3);
                this.owner.createDialog(type, message).show();
                return;
            case R.id.window_about_us:
                ActionBar.clearContent(this.owner.contentFrame);
                this.owner.contentFrame.addView(this.owner.aboutView);
                this.owner.selectTab(4);
                return;
            case R.id.optinal_jiepan:
                // Row indices 0, 1 and 2 select which optionStrings row the list dialog shows.
                ActionBar.showOptionList(this.owner, view, 0);
                return;
            case R.id.default_start_page:
                ActionBar.showOptionList(this.owner, view, 1);
                return;
            case R.id.btn_clear_data:
                String confirmText = this.owner.activity.getString(R.string.confirm_clear_data);
                // Code 200 makes createDialog build the clear-data confirmation.
                this.owner.createDialog(200, confirmText).show();
                return;
            case R.id.timeout_layout:
                ActionBar.showOptionList(this.owner, view, 2);
                return;
        }
    }
}
