/*
 * Base for title bars: subclasses supply the layout through createTitleView and register buttons
 * in initViews, both called from this constructor, and callers then attach click listeners by
 * button index. Left buttons keep insertion order, while right buttons are stored newest first.
 * The bar's height comes from a shared background bitmap, and the message icon reflects
 * AppState.hasNewMessage.
 */
package com.melnero.gpad.ui.component;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnero.gpad.AppState;
import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.util.UiUtils;

import java.util.ArrayList;

public abstract class TitleBar {
    /**
     * Decoded once for all instances; only its height is used, to size the bar.
     */
    private static Bitmap backgroundBitmap;
    protected WindowActivity activity;
    private ArrayList leftButtons;
    private ImageView messageImage = null;
    private int titleHeight = 0;
    private TextView titleText;
    protected View titleView;

    protected Button refreshButton;

    protected Button searchButton;

    /**
     * Newest first, since addRightButton inserts at index 0.
     */
    private ArrayList rightButtons;

    protected LayoutInflater inflater;


    public TitleBar(WindowActivity windowactivity) {
        activity = windowactivity;
        leftButtons = new ArrayList();
        rightButtons = new ArrayList();
        if (backgroundBitmap == null) {
            backgroundBitmap = UiUtils.decodeScaledBitmap(activity.getResources(), R.drawable.main_title_bg, 1.0F, 1.0F);
        }
        inflater = activity.getLayoutInflater();
        // These run before any subclass constructor body, so overrides must not rely on subclass
        // fields set there; initViews needs titleView to exist first.
        titleView = createTitleView();
        initViews();
        titleText = (TextView) titleView.findViewById(R.id.middle_title_name_txt);
        messageImage = (ImageView) titleView.findViewById(R.id.messageTitleImg);
        messageImage.setOnClickListener(new TitleMessageClickListener(this));
        updateMessageIcon();
        // The bar's height is the bitmap's height; layout params are created when the inflated
        // view has none.
        int height = backgroundBitmap.getHeight();
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = 0xffffffff;
            layoutParams.height = height;
        } else {
            titleView.setLayoutParams(new ViewGroup.LayoutParams(0xffffffff, height));
        }
        titleHeight = height;
        titleView.setBackgroundResource(R.drawable.main_title_bg);
    }

    protected void initViews() {
        searchButton = (Button) titleView.findViewById(R.id.search_button);
        addRightButton(searchButton);
        refreshButton = (Button) titleView.findViewById(R.id.refresh_button);
        addRightButton(refreshButton);
    }

    /**
     * The index follows insertion order; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public final void setLeftButtonClickListener(int i, View.OnClickListener onclicklistener) {
        View view = (View) leftButtons.get(i);
        if (view != null) {
            view.setOnClickListener(onclicklistener);
        }
    }

    protected final void addLeftButton(View view) {
        leftButtons.add(view);
    }

    public final void setTitle(String s) {
        titleText.setText(s);
    }

    protected abstract View createTitleView();

    public final void setRightButtonClickListener(int i,
                                                  View.OnClickListener onclicklistener) {
        View view = (View) rightButtons.get(i);
        if (view != null) {
            view.setOnClickListener(onclicklistener);
        }
    }

    protected final void addRightButton(View view) {
        rightButtons.add(0, view);
    }

    /**
     * Counts from the first-added right button: with search then refresh added, i = 0 gives search
     * and i = 1 gives refresh. An i past the list makes j negative, and nothing happens.
     */
    public final void setRightButtonClickListenerFromEnd(int i,
                                                         View.OnClickListener onclicklistener) {
        int j = (rightButtons.size() - i) - 1;
        if (j >= 0) {
            View view = (View) rightButtons.get(j);
            if (view != null) {
                view.setOnClickListener(onclicklistener);
            }
        }
    }

    /**
     * The icon follows AppState.hasNewMessage only when this method is called.
     */
    public final void updateMessageIcon() {
        if (AppState.hasNewMessage) {
            if (messageImage != null) {
                messageImage.setImageResource(R.drawable.message_new);
            }
        } else if (messageImage != null) {
            messageImage.setImageResource(R.drawable.message_normal);
        }
    }

    public final int getTitleHeight() {
        return titleHeight;
    }

    public final View getRootView() {
        return titleView;
    }
}
