/*
 * Builds a focusable popup where the user enters a phone number for a tell-friend request, and
 * reports the result as a toast. The constructor inflates the layout, sizes the window to the
 * login view width with content height, and wires the submit and cancel buttons. show centres the
 * popup over an anchor and installs the dismiss listener. handleResponse reads reply 2908. state
 * is 1 after construction and becomes -1 once the window is dismissed.
 */
package com.melnero.gpad.view;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.network.PacketReader;
import com.melnero.gpad.network.ResponsePacket;
import com.melnero.gpad.util.TextUtil;
import com.melnero.gpad.util.UiUtils;
import com.melnero.gpad.util.ViewUtils;

public final class TellFriendPopup

{
    int state;
    WindowActivity activity;
    PopupWindow popupWindow;
    EditText phoneInput;
    private LayoutInflater inflater;
    private final int popupWidth;
    private Button submitButton;
    private Button cancelButton;
    private View contentView;
    private View anchorView;

    public TellFriendPopup(WindowActivity paramWindowActivity) {
        // The 0 is overwritten two lines later, so a new popup reports state 1.
        state = 0;
        this.activity = paramWindowActivity;
        this.state = 1;
        this.inflater = this.activity.getLayoutInflater();
        this.popupWidth = UiUtils
                .getDimensionPx(this.activity, R.dimen.login_view_width);
        this.contentView = this.inflater.inflate(R.layout.toldfriend_layout, null);
        // -2 is LayoutParams.WRAP_CONTENT, so the height follows the content.
        this.popupWindow = new PopupWindow(this.contentView, this.popupWidth, -2);

        // Focusable lets the EditText receive keyboard input inside the popup. A non-null
        // background drawable is what lets an outside touch dismiss a PopupWindow on older Android
        // versions.
        this.popupWindow.setFocusable(true);
        this.popupWindow.setTouchable(true);
        this.popupWindow
                .setBackgroundDrawable(new ColorDrawable(this.activity.getResources().getColor(
                        R.color.touming_color)));
        this.popupWindow.update();

        this.submitButton = ((Button) this.contentView.findViewById(R.id.tf_btn1));
        this.cancelButton = ((Button) this.contentView.findViewById(R.id.tf_btn2));
        this.phoneInput = ((EditText) this.contentView.findViewById(R.id.tf_et1));

        TextView localTextView = (TextView) this.contentView.findViewById(R.id.tf_tv1);
        // Fills tf_tv1 with five characters from TextUtil.randomString each time a popup is built.
        localTextView.setText(TextUtil.randomString(5));

        this.submitButton.setOnClickListener(new TellFriendSubmitListener(this));
        this.cancelButton.setOnClickListener(new TellFriendCancelListener(this));
    }

    public final int getState() {
        return this.state;
    }

    public final void show(View parent) {
        this.anchorView = parent;

        this.popupWindow.showAtLocation(this.anchorView, Gravity.CENTER, 0, 0);
        // The dismiss listener is installed after showAtLocation, and a new one is set on every
        // call to show.
        this.popupWindow.setOnDismissListener(new TellFriendDismissListener(this));
    }

    public final void handleResponse(ResponsePacket packet) {
        byte[] arrayOfByte = packet.getBytes(2908);
        if (arrayOfByte != null) {
            PacketReader localPacketReader = new PacketReader(arrayOfByte);
            // A first byte of 0 clears the input and shows the success string; any other value
            // shows the failure string. If there is no 2908 section, getBytes returns null and
            // nothing happens.
            if (localPacketReader.readByte() == 0) {
                this.phoneInput.setText("");
                ViewUtils.showToast(this.activity.getString(R.string.told_success), this.activity);
            } else {
                ViewUtils.showToast(this.activity.getString(R.string.told_false), this.activity);
            }
        }
    }

}
