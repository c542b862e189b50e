/*
 * Draws a two-sided toggle whose filled thumb covers one half and can be tapped or dragged to the
 * other half. The constructor reads the two labels, text color, text size and starting side from
 * styled attributes. onSizeChanged places the thumb on that side and sets the swipe threshold from
 * the width. onTouchEvent moves thumbRect and sets state, touchedLeftHalf and swipeCommitted,
 * which onDraw reads to decide which label rides on the thumb.
 */
package com.melnero.gpad.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melnero.gpad.R;
import com.melnero.gpad.StyleableIds;

/*
 * 可滑动的按钮
 */
public class ScrollButton extends View {
	private float cornerRadius = 0;
	private float innerCornerRadius = 0;
	private Paint borderPaint;
	private Paint thumbPaint;
	private Paint textPaint;
	/**
	 * The drag distance needed to switch sides; e.g. width 200 gives 50, and it is never below 2.
	 */
	private float swipeThreshold = 0;
	private int selectedColor = 0xff1878b9;
	private int textColor = 0xff000000;
	private int textSize = 0x1a;
	public ScrollListener scrollListener;
	/**
	 * 0 starts the thumb on the left half; any other value starts it on the right.
	 */
	private int startSide = 0;
	private String leftText= getContext().getString(R.string.fenshi);
	private String rightText= getContext().getString(R.string.kxian);
	// 0: idle, 1: pressed, 2: dragging
	int state = 0;
	/**
	 * Which half the drag started on; the thumb can be dragged only toward the other half.
	 */
	private boolean touchedLeftHalf= false;
	/**
	 * True once the current drag reaches swipeThreshold; onDraw then puts the label of the side
	 * being moved to on the thumb.
	 */
	private boolean swipeCommitted= false;
	private float downX = 0f;
	private float downY = 0f;

	private RectF bounds= new RectF();
	private RectF leftHalf= new RectF();
	private RectF thumbRect= new RectF();

	public ScrollButton(final Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint= new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(Color.GRAY);
		thumbPaint= new Paint();
		thumbPaint.setColor(selectedColor);
		thumbPaint.setAntiAlias(true);
		thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint= new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		cornerRadius=15;
		innerCornerRadius=10;

		final TypedArray t = context.obtainStyledAttributes(attrs, StyleableIds.themeAttrs);
		CharSequence text = t.getString(0);
		if (text != null) {
			this.leftText = text.toString();
		}
		text = t.getString(1);
		if (text != null) {
			this.rightText = text.toString();
		}
		this.textColor= t.getColor(3, 0xff000000);
		textPaint.setColor(this.textColor);
		// A text size from attributes is used only if it is positive; otherwise the built-in
		// default stays.
		int tz = t.getDimensionPixelOffset(4, 0);
		if (tz > 0) {
			this.textSize = tz;
		}
		this.startSide = t.getInt(2, 0);
		t.recycle();
	}

	// Only reads the listener; no callback is made here
	private void notifyListener() {
		if (this.scrollListener != null) {
			ScrollListener listener = this.scrollListener;
		}
	}

	private void toLeft() {
		thumbRect.set(2.0f, 2.0f, bounds.width() / 2.0f, bounds.height() - 2.0f);
		notifyListener();
		invalidate();
	}

	private void toRight() {
		thumbRect.set(bounds.width() / 2.0f, 2.0f, bounds.width() - 2.0f, bounds.height() - 2.0f);
		notifyListener();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);
		canvas.drawRoundRect(thumbRect, innerCornerRadius, innerCornerRadius,
				thumbPaint);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(textSize);
		textPaint.getFontMetricsInt();
		float rightWidth = textPaint.measureText(rightText);
		// offset centers the right label in the right half, and offset2 centers the left label in
		// the left half.
		float offset = (bounds.width() / 2.0f + (bounds.width() / 2.0f - rightWidth) / 2.0f);
		float leftWidth = textPaint.measureText(leftText);
		float offset2 = (bounds.width() / 2.0f - leftWidth) / 2.0f;
		// Centers text of height textSize vertically. ascent is negative, so subtracting it moves
		// from the top of the text box down to its baseline; e.g. height 40 and size 26 give 7
		// plus the ascent's size.
		float baseline = 
				(bounds.height()-textSize)/2.0f 
		        - textPaint.getFontMetrics().ascent;
		// While idle or pressed, both labels stay in their halves; only during a drag does one
		// label follow thumbRect.
		if(state != 2){
			canvas.drawText(leftText, offset2, baseline, textPaint);
			canvas.drawText(rightText, offset, baseline, textPaint);
		}else{
			if (this.touchedLeftHalf) {
				if(this.swipeCommitted){
					canvas.drawText(leftText, offset2, baseline, textPaint);
					canvas.drawText(rightText, thumbRect.left + (thumbRect.width() - rightWidth) / 2.0f, baseline, textPaint);
				}else{
					canvas.drawText(rightText, offset, baseline, textPaint);
					canvas.drawText(leftText, thumbRect.left + (thumbRect.width() - leftWidth) / 2.0f, baseline, textPaint);
				}
			} else {
				if(this.swipeCommitted){
					canvas.drawText(rightText, offset, baseline, textPaint);
					canvas.drawText(leftText, thumbRect.left + (thumbRect.width() - leftWidth) / 2.0f, baseline, textPaint);
				}else{
					canvas.drawText(leftText, offset2, baseline, textPaint);
					canvas.drawText(rightText, thumbRect.left + (thumbRect.width() - rightWidth) / 2.0f, baseline, textPaint);
				}
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		bounds.set(0, 0, w, h);
		// w / 4 is integer division, so a width of 203 also gives 50.
		this.swipeThreshold= Math.max(w / 4, 2);
		if (this.startSide == 0) {
			leftHalf.set(2, 2, bounds.width() / 2.0f, bounds.height() - 2.0f);
			thumbRect.set(2, 2, bounds.width() / 2.0f, bounds.height() - 2.0f);
		} else {
			leftHalf.set(bounds.width() / 2.0f, 2, bounds.width() - 2.0f,
					bounds.height() - 2.0f);
			thumbRect.set(bounds.width()/2.0f, 2, bounds.width() - 2.0f, bounds.height()- 2.0f);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_OUTSIDE:
			this.state= 0;
			break;
		// A cancelled drag returns the thumb to the half it started on.
		case MotionEvent.ACTION_CANCEL:
			if (this.state== 2) {
				if (this.touchedLeftHalf) {
					toLeft();
				} else {
					toRight();
				}
			}
			this.state= 0;
			break;
		case MotionEvent.ACTION_DOWN:
			// Touching the uncovered half moves the thumb there at once without entering the
			// pressed state.
			if (bounds.contains(x, y) && !thumbRect.contains(x, y)) {
				if (x < bounds.width() / 2.0f) {
					thumbRect.set(2, 2, bounds.width() / 2.0f, bounds.height()- 2.0f);
					notifyListener();
				} else {
					thumbRect.set(bounds.width() / 2.0f, 2, bounds.width()- 2.0f, bounds.height() - 2.0f);
					notifyListener();
				}
				invalidate();
			} else if (bounds.contains(x, y)) {
				this.state= 1;
				this.downX = x;
				this.downY = y;
				if (this.downX < bounds.width() / 2.0f) {
					touchedLeftHalf= true;
				} else {
					touchedLeftHalf= false;
				}
			} else {
				this.state= 0;
				return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (this.state== 1||this.state== 2) {
				float offset = Math.abs(x-this.downX);
				if (this.touchedLeftHalf && x > this.downX) {
					// Moves of half a pixel or less are ignored, and moves beyond half the width
					// leave the thumb where it last was.
					if (offset > 0.5f && offset <= bounds.width()/ 2.0f) {
						thumbRect.set(2+offset, 2,bounds.width() / 2.0f + offset, bounds.height() - 2.0f);
						this.swipeCommitted= offset >= swipeThreshold;
						invalidate();
						this.state= 2;
					}
				} else if (!this.touchedLeftHalf && x < this.downX) {
					if (offset > 0.5f && offset <= bounds.width()/ 2.0f) {
						thumbRect.set(bounds.width() / 2.0f - offset, 2,bounds.width() - 2.0f - offset, bounds.height() - 2.0f);
						this.swipeCommitted= offset >= swipeThreshold;
						invalidate();
						this.state= 2;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (this.state== 2) {
				this.state= 0;
				// On release, the side is chosen from the distance dragged in the drag's
				// direction; e.g. with width 200, a drag from the left half 60 pixels right snaps
				// right, while 30 pixels snaps back left.
				if ((this.touchedLeftHalf ? x - this.downX : this.downX - x) >= swipeThreshold) {
					if (this.touchedLeftHalf) {
						toRight();
					} else {
						toLeft();
					}
				} else {
					if (this.touchedLeftHalf) {
						toLeft();
					} else {
						toRight();
					}
				}
			}
			break;
		}
		return true;

	}
}
