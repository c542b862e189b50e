/*
 * A text field that treats its right compound drawable as a clear button: a touch released over it
 * empties the text.
 */
package com.melnero.gpad.ui.component;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class SearchEditText extends EditText {

	private Drawable clearBtn;
	private Rect clearBtnRect;

	public SearchEditText(Context context) {
		super(context);
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void finalize() throws Throwable {
		clearBtn = null;
		clearBtnRect = null;
		super.finalize();
	}

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// A null right drawable leaves the earlier one in place as the clear button.
		if (right != null) {
			clearBtn = right;
		}
		super.setCompoundDrawables(left, top, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (clearBtn != null) {
				// The hit area is the drawable's width just inside the right padding, between the
				// top and bottom padding; e.g. width 300, right padding 10 and a 24-pixel icon
				// take x from 266 to 290.
				clearBtnRect = clearBtn.getBounds();
				int eventX = (int) event.getX();
				int eventY = (int) event.getY();
				// Touch coordinates are relative to this view, so compare against its width
				if (eventX >= getWidth() - getPaddingRight() - clearBtnRect.width() && eventX <= getWidth() - getPaddingRight()
						&& eventY >= getPaddingTop() && eventY <= getHeight() - getPaddingBottom()) {
					this.setText("");
					// Passed on as a cancel, so the base class sees an aborted gesture rather than
					// a completed tap.
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
			}
		}
		return super.onTouchEvent(event);
	}

}
