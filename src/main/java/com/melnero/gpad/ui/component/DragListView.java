/*
 * Reorders list rows by dragging. A press on a row's move_item handle does three things: it copies
 * the row into a floating image window, stores the row's pair and puts a placeholder pair in its
 * slot. onInterceptTouchEvent starts the drag. onTouchEvent moves the image and slides the
 * placeholder to the row under the finger, and on release it writes the dragged pair into the
 * placeholder's slot. onDraw nudges the scroll while the finger is past the list's top or bottom
 * edge. The adapter must be set through setAdapter before any touch, since every step reads and
 * edits rows through it.
 */
package com.melnero.gpad.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melnero.gpad.R;

public class DragListView extends ListView {
    private DeleteListAdapter adapter;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    /**
     * Last move y relative to the list, not clamped. 0 turns off edge scrolling in onDraw and is
     * restored on release.
     */
    private int touchY = 0;
    /**
     * Screen y minus list y at the press, used to place the floating image in screen coordinates.
     */
    private int rawOffsetY;
    /**
     * Distance from the dragged row's top down to the finger, subtracted so the image keeps its
     * grip point instead of jumping.
     */
    private int itemOffsetY;
    private int dragStartPosition;
    private String[] draggedItem = null;
    private String[] placeholderItem = {"", ""};
    /**
     * Adapter slot the placeholder occupies now; targetPosition is the row last found under the
     * finger.
     */
    private int lastPosition;
    private int targetPosition;
    private ViewGroup dragItemView;
    private ImageView dragImageView;
    private Context context;

    public DragListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    /**
     * Does nothing when no floating image exists; otherwise takes it off the window and resets the
     * dragged row's background.
     */
    private void removeDragView() {
        if (this.dragImageView != null) {
            this.windowManager.removeView(this.dragImageView);
            this.dragImageView = null;
            this.dragItemView.setBackgroundColor(this.context.getResources().getColor(R.color.touming_color));
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Scroll the list while the dragged item is held above or below it
        if (this.touchY != 0) {
            // A negative touchY means the finger is above the list, so the first row moves down 3
            // px per redraw and rows above come into view. At or below the bottom edge it moves up
            // 3 px instead. Each move posts an invalidate, so scrolling advances with redraws.
            if (!(this.touchY == 0 || this.touchY > 0)) {
                setSelectionFromTop(getFirstVisiblePosition(), getChildAt(0).getTop() + 3);
            } else if (this.touchY >= getHeight()) {
                setSelectionFromTop(getFirstVisiblePosition(), getChildAt(0).getTop() - 3);
            }
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        boolean z = true;
        // Action 0 is ACTION_DOWN. Only a press can start a drag; every other action returns false
        // here.
        if (motionEvent.getAction() == 0) {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            this.dragStartPosition = pointToPosition(x, y);
            // -1 means the press hit no row, so the default ListView handling decides.
            if (this.dragStartPosition == -1) {
                z = super.onInterceptTouchEvent(motionEvent);
            } else {
                this.lastPosition = this.dragStartPosition;
                this.targetPosition = this.dragStartPosition;
                this.draggedItem = this.adapter.getPair(this.dragStartPosition);
                // Children are indexed from the first visible row, so adapter position minus first
                // visible position finds the row's view.
                this.dragItemView = (ViewGroup) getChildAt(this.dragStartPosition - getFirstVisiblePosition());
                this.itemOffsetY = y - this.dragItemView.getTop();
                this.rawOffsetY = (int) (motionEvent.getRawY() - y);
                View findViewById = this.dragItemView.findViewById(R.id.move_item);
                // A drag starts only when x lies strictly between the handle's left and right
                // edges; elsewhere false is returned and the press is left to the row.
                if (findViewById != null && x > findViewById.getLeft() && x < findViewById.getRight()) {
                    this.dragItemView.setDrawingCacheEnabled(true);
                    // The snapshot is taken before the adapter changes, so the image shows the
                    // real row rather than the placeholder.
                    Bitmap createBitmap = Bitmap.createBitmap(this.dragItemView.getDrawingCache());
                    this.adapter.removeItem(this.draggedItem);
                    this.adapter.insertItem(this.placeholderItem, this.dragStartPosition);
                    // Clears any floating image still showing before a new one is added.
                    removeDragView();
                    this.windowParams = new WindowManager.LayoutParams();
                    this.windowParams.gravity = 48;
                    this.windowParams.x = 0;
                    // y - itemOffsetY is the row top in list coordinates and rawOffsetY turns it
                    // into screen y. Example: a press at y 130 on a row whose top is 100, with
                    // rawOffsetY 200, gives itemOffsetY 30 and window y 300.
                    this.windowParams.y = (y - this.itemOffsetY) + this.rawOffsetY;
                    this.windowParams.width = -2;
                    this.windowParams.height = -2;
                    this.windowParams.flags = 408;
                    this.windowParams.format = -3;
                    this.windowParams.windowAnimations = 0;
                    ImageView imageView = new ImageView(getContext());
                    imageView.setImageBitmap(createBitmap);
                    this.windowManager = (WindowManager) getContext().getSystemService("window");
                    this.windowManager.addView(imageView, this.windowParams);
                    this.dragImageView = imageView;
                    z = true;
                } else {
                    z = false;
                }
            }
        } else {
            z = false;
        }
        return z;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean z = true;
        // Without a floating image no drag is active, so events get normal list scrolling and
        // clicks.
        if (this.dragImageView == null || this.dragStartPosition == -1) {
            z = super.onTouchEvent(motionEvent);
        } else {
            switch (motionEvent.getAction()) {
                // ACTION_UP or ACTION_CANCEL: the dragged pair replaces the placeholder at targetPosition.
                case 3:
                case 1:
                    removeDragView();
                    // Every move that changed targetPosition also set lastPosition to it, so this
                    // slot holds the placeholder.
                    int i = this.targetPosition;
                    String[] pair = this.adapter.getPair(i);
                    this.adapter.removeItem(pair);
                    this.adapter.insertItem(this.draggedItem, i);
                    this.touchY = 0;
                    // Frees the drawing cache enabled at press time.
                    this.dragItemView.destroyDrawingCache();
                    return z;
                case 2:
                    // Action 2 is ACTION_MOVE.
                    this.touchY = (int) motionEvent.getY();
                    int rawY = (int) motionEvent.getRawY();
                    // Clamps to 0..height so pointToPosition still finds an edge row when the
                    // finger is outside the list; e.g. y -40 reads as 0.
                    int i2 = this.touchY < 0 ? 0 : this.touchY > getHeight() ? getHeight() : this.touchY;
                    postInvalidate();
                    if (this.dragImageView != null) {
                        this.windowParams.alpha = 0.8f;
                        // rawY - itemOffsetY keeps the image at the same offset under the finger
                        // as at the press.
                        this.windowParams.y = rawY - this.itemOffsetY;
                        this.windowManager.updateViewLayout(this.dragImageView, this.windowParams);
                    }
                    int pointToPosition = pointToPosition(0, i2);
                    // Over a divider or empty area the placeholder stays where it is.
                    if (pointToPosition == -1) {
                        return z;
                    }
                    this.targetPosition = pointToPosition;
                    // Moving down, the placeholder moves to the target and every row between the
                    // old slot and the target shifts up one slot.
                    if (this.targetPosition > this.lastPosition) {
                        int i3 = this.lastPosition;
                        int i4 = this.targetPosition;
                        this.adapter.removeItem(this.adapter.getPair(i3));
                        this.adapter.insertItem(this.placeholderItem, i4);
                        this.lastPosition = this.targetPosition;
                        return z;
                    } else if (this.targetPosition >= this.lastPosition) {
                        return z;
                    } else {
                        // Moving up mirrors the case above: the placeholder goes to the target and
                        // the rows between shift down one slot.
                        int i5 = this.lastPosition;
                        int i6 = this.targetPosition;
                        this.adapter.removeItem(this.adapter.getPair(i5));
                        this.adapter.insertItem(this.placeholderItem, i6);
                        this.lastPosition = this.targetPosition;
                        return z;
                    }
            }
        }
        return z;
    }

    /**
     * The cast requires a DeleteListAdapter, since the drag code reads and edits rows only through
     * that type.
     */
    public void setAdapter(ListAdapter listAdapter) {
        super.setAdapter(listAdapter);
        this.adapter = (DeleteListAdapter) getAdapter();
    }
}
