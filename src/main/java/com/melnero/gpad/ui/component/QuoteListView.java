/*
 * Draws a scrollable list of quote rows, each a time, a colored price and a colored volume,
 * stacked down equal columns that share the view's width. onMeasure works out how many columns
 * fit, onSizeChanged turns the height into visibleRowCount, and appendRows grows the rows at
 * either end while keeping scrollTop, the first drawn row, within range. onDraw renders rows from
 * scrollTop column by column. Vertical drags move scrollTop and ask the StockChartView callback
 * for older rows near the top.
 */
package com.melnero.gpad.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.R;
import com.melnero.gpad.view.HangqingListScreen;
import com.melnero.gpad.view.StockChartScreen;
import com.melnero.gpad.view.StockChartView;

import java.util.ArrayList;
import java.util.List;

public final class QuoteListView extends View {
	private StockChartView callback;
	private List rows = new ArrayList();
	private Context context;
	/**
	 * Static, so one scratch rectangle is shared by every instance and replaced by each
	 * constructor; both measure helpers overwrite it on each call.
	 */
	private static Rect textBoundsRect;
	private ColumnBlock[] columnBlocks = new ColumnBlock[10];
	private ColumnBlock timeBlock;
	private int timePriceSpace;
	private int priceVolumeSpace;
	private int timeLeftSpace;
	private int volumeRightSpace;
	private int columnCount;
	private int scrollTop = 0;
	private int textHeight;
	private int padding;
	private int visibleRowCount;
	private int viewHeight;
	private int priceRight;
	private int columnRight;
	private int timeX;
	private int priceX;
	private int volumeX;
	private int rowY;
	private int columnIndex;
	private Paint textPaint;
	private Canvas canvas;
	/**
	 * The scrollTop saved at the start and end of a drag; moves scroll relative to it, and once
	 * hasSavedScroll is set, prepended rows shift it so the same rows stay on screen.
	 */
	private int savedScrollTop;
	private boolean hasSavedScroll;

	public QuoteListView(Context context) {
		super(context);
		this.context = context;
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(GlobalState.quoteTextSize);
		textPaint.setAntiAlias(true);
		textBoundsRect = new Rect();
		padding = this.context.getResources().getDimensionPixelSize(R.dimen.dip10);
	}

	private static int measureTextWidth(String str, Paint paint) {
		if (str.length() == 0) {
			return 0;
		}
		paint.getTextBounds(str, 0, str.length(), textBoundsRect);
		return textBoundsRect.width();
	}

	private static int measureTextHeight(String str, Paint paint) {
		if (str.length() == 0) {
			return 0;
		}
		paint.getTextBounds(str, 0, str.length(), textBoundsRect);
		return textBoundsRect.height();
	}

	public final void clearRows() {
		this.rows.clear();
		this.scrollTop = 0;
		savedScrollTop = 0;
		hasSavedScroll = false;
	}

	public final void setCallback(StockChartView callback) {
		this.callback= callback;
	}

	/**
	 * strings holds one {time, price, volume} triple per row, matched by position with priceColors
	 * and volumeColors. rowStartIndex is the index of strings[0], and the block's last index is
	 * rowStartIndex + count - 1. A block whose last index lies inside the held range is ignored.
	 */
	public final void appendRows(String[][] strings, int[] priceColors,
			int[] volumeColors, int rowStartIndex, int count) {
		if (this.rows.size() == 0) {
			if(strings!= null&& strings.length!= 0){
				for (int i = 0; i < strings.length; i++) {
					QuoteRow row = new QuoteRow();
					row.time = strings[i][0];
					row.price = strings[i][1];
					row.volume = strings[i][2];
					row.index = rowStartIndex+i;
					row.priceColor = priceColors[i];
					row.volumeColor = volumeColors[i];
					this.rows.add(row);
				}
				this.textHeight = measureTextHeight(((QuoteRow) this.rows.get(0)).time,
						this.textPaint);
				// Rows per column times columns; e.g. 3 columns, height 600, text height 20 and
				// padding 10 give 3 * (600 / 30) = 60, so 100 rows start the view at row 40.
				visibleRowCount = columnCount*(viewHeight / (this.textHeight + this.padding));
				this.scrollTop = rows.size() - visibleRowCount;
				if (this.scrollTop < 0) {
					this.scrollTop = 0;
				}
			}
		} else {
			if(rowStartIndex+count-1>((QuoteRow) rows.get(rows.size()-1)).index){
				// A jump of more than 30 indexes past the last held row is not appended; the held
				// last index and the new last index go to the hosting screen instead.
				if(rowStartIndex+count-1-((QuoteRow) rows.get(rows.size()-1)).index>30){
					if(this.context instanceof StockChartScreen){
						((StockChartScreen) this.context).setChartRange(((QuoteRow) rows.get(rows.size()-1)).index, rowStartIndex+count-1);
					}else if(this.context instanceof HangqingListScreen){
						((HangqingListScreen) this.context).updateSidePanel(((QuoteRow) rows.get(rows.size()-1)).index, rowStartIndex+count-1);
					}
				}else{
					// Tail rows come from the end of the arrays; e.g. last index 100,
					// rowStartIndex 95 and count 10 give tail 4, so strings[length-4] to
					// strings[length-1] become indexes 101 to 104.
					int tail =rowStartIndex+count-1- ((QuoteRow) rows.get(rows.size()-1)).index;
					for(int i =tail;i>0;i--){
						QuoteRow row = new QuoteRow();
						row.time = strings[strings.length-i][0];
						row.price = strings[strings.length-i][1];
						row.volume = strings[strings.length-i][2];
						row.index = ((QuoteRow) rows.get(rows.size()-1)).index+1;
						row.priceColor = priceColors[priceColors.length-i];
						row.volumeColor = volumeColors[volumeColors.length-i];
						this.rows.add(row);
					}
				}
			}

			// Prepends only a block ending before the first held index; inserting from the last
			// entry down at position 0 keeps the rows in ascending order.
			if (rowStartIndex + count-1 < ((QuoteRow) this.rows.get(0)).index) {
				int addedCount=0;
				for (int i =count-1; i >= 0; i--) {
					QuoteRow row = new QuoteRow();
					row.time = strings[i][0];
					row.price = strings[i][1];
					row.volume = strings[i][2];
					row.index = rowStartIndex + i;
					row.priceColor = priceColors[i];
					row.volumeColor = volumeColors[i];
					this.rows.add(0, row);
					addedCount++;
				}
				this.scrollTop = this.rows.size() -visibleRowCount;
				// A position saved by a drag is shifted by addedCount so the same rows stay on
				// screen.
				if(hasSavedScroll){
					this.scrollTop=savedScrollTop+addedCount;
					savedScrollTop=this.scrollTop;
				}
				if (this.scrollTop < 0) {
					this.scrollTop = 0;
				}
			}
		}
		this.postInvalidate();
	}

	public final void resetScroll(){
		this.scrollTop = this.rows.size() - visibleRowCount;
		if (this.scrollTop < 0) {
			this.scrollTop = 0;
		}
		savedScrollTop=this.scrollTop;
	}
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// columnCount is 0 until onMeasure runs, or when the width is too small for one column;
		// nothing is drawn then.
		if (this.columnCount == 0) {
			return;
		}
		this.canvas = canvas;
		this.canvas.save();
		this.textPaint.setColor(Color.RED);
		this.textPaint.setStyle(Paint.Style.STROKE);
		// Columns split the width by integer division; e.g. contentLeft 0 and width 900 with 3
		// columns give blocks 0-300, 300-600 and 600-900, with red dividers at 300 and 600.
		int gridWidth = this.contentWidth - this.contentLeft;
		for (int i = 0; i < this.columnCount; i++) {
			this.columnBlocks[i] = new ColumnBlock(this, this.contentLeft+ gridWidth / this.columnCount
					* i, this.contentTop, this.contentLeft+ gridWidth/ this.columnCount * (i + 1),this.contentHeight);
			if(i<columnCount-1){
				this.canvas.drawLine(this.contentLeft+ gridWidth/this.columnCount*(i+1), 0, this.contentLeft+ gridWidth/this.columnCount*(i+1), this.contentHeight, this.textPaint);
			}
			}
		this.timeBlock = new ColumnBlock(this, this.contentLeft, this.contentTop, this.contentLeft+ gridWidth/ this.columnCount, this.contentHeight);
		this.textPaint.setColor(Color.WHITE);
		this.canvas.drawRect(0, 0, contentWidth, contentHeight,
				this.textPaint);
		this.canvas.restore();
		if (this.rows == null || this.rows.size() == 0) {
			return;
		}
		List mQuoteList = this.rows;
		this.canvas.save();
		this.textPaint.setColor(Color.WHITE);
		this.textPaint.setStyle(Paint.Style.FILL);
		int i ;
		int columnWidth= timeBlock.right - timeBlock.left;
		int halfPriceWidth = measureTextWidth(((QuoteRow) mQuoteList.get(0)).price,this.textPaint)/2;
		// Prices are right-aligned on one edge per column, placed so the first row's price would
		// sit centered; e.g. column width 300 and a first price 60 wide put that edge 30 past the
		// middle.
		priceRight = timeBlock.right - columnWidth/2+halfPriceWidth;
		columnRight = timeBlock.right ;
		textHeight = measureTextHeight(((QuoteRow) mQuoteList.get(0)).time, this.textPaint);
		rowY = timeBlock.top + textHeight + padding;
		int max= this.scrollTop+ this.visibleRowCount>this.rows.size()?this.rows.size():this.scrollTop+ this.visibleRowCount;
		for (i = this.scrollTop; i < max; i++) {
			timeX = columnRight -columnWidth+ timeLeftSpace;
			this.textPaint.setColor(Color.LTGRAY);
			this.canvas.drawText(((QuoteRow) this.rows.get(i)).time, timeX, rowY, this.textPaint);
			int priceWidth = measureTextWidth(((QuoteRow) this.rows.get(i)).price, this.textPaint);
			priceX = priceRight - priceWidth;
			this.textPaint.setColor(((QuoteRow) this.rows.get(i)).priceColor);
			this.canvas.drawText(((QuoteRow) this.rows.get(i)).price, priceX,rowY, this.textPaint);
			int volumeWidth = measureTextWidth(((QuoteRow) this.rows.get(i)).volume, this.textPaint);
			volumeX =columnRight -volumeWidth;
			this.textPaint.setColor(((QuoteRow) this.rows.get(i)).volumeColor);
			this.canvas.drawText(((QuoteRow) this.rows.get(i)).volume, volumeX-volumeRightSpace, rowY, this.textPaint);
			// When another row would pass the column's bottom, drawing moves to the top of the
			// next column, and the loop ends once the last column is full.
			if (rowY + textHeight+ padding <= timeBlock.bottom) {
				rowY += textHeight + padding;
			} else {
				this.columnIndex++;
				if (this.columnIndex == this.columnCount) {
					break;
				} else {
					priceRight = this.columnBlocks[this.columnIndex].right - columnWidth/2
							+ halfPriceWidth;
					columnRight = this.columnBlocks[this.columnIndex].right;
					rowY = timeBlock.top + textHeight + padding;
				}
			}
		}
		this.columnIndex = 0;
		this.canvas.restore();
	}

	public int contentLeft;
	public int contentTop;
	public int contentWidth;
	public int contentHeight;

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

		int timeWidth = this.context.getResources().getDimensionPixelSize(R.dimen.time_width);
		int priceWidth = this.context.getResources().getDimensionPixelSize(R.dimen.price_width);
		int volumeWidth = this.context.getResources().getDimensionPixelSize(R.dimen.volume_width);
		timePriceSpace= this.context.getResources().getDimensionPixelSize(R.dimen.time_price_space);
		priceVolumeSpace= this.context.getResources().getDimensionPixelSize(R.dimen.price_volume_space);
		timeLeftSpace= this.context.getResources().getDimensionPixelSize(R.dimen.time_left_space);
		volumeRightSpace= this.context.getResources().getDimensionPixelSize(R.dimen.volume_right_space);
		// Columns are how many full time, price and volume groups with their spacing fit the
		// offered width; e.g. width 1000 and a 320-pixel group give 3.
		columnCount= widthSize/(timeWidth+timeLeftSpace+timePriceSpace+priceWidth+priceVolumeSpace+volumeWidth+volumeRightSpace);
		
		int w;
		// EXACTLY takes the given width; otherwise the suggested minimum is used, capped at the
		// offered size under AT_MOST.
		if(widthMode == View.MeasureSpec.EXACTLY){
			w = widthSize;
		}else{
			w = Math.max(0, getSuggestedMinimumWidth());
			if (widthMode == View.MeasureSpec.AT_MOST) {
				w= Math.min(widthSize, w);
			}
		}
		int h = heightSize;
		if(heightMode != View.MeasureSpec.EXACTLY){
			int minHeight = Math.max(0, getSuggestedMinimumHeight());
			if (heightMode != View.MeasureSpec.AT_MOST) {
				h= minHeight;
			}
		}
		this.contentWidth= w;
		this.contentHeight= h;
		setMeasuredDimension(w, h);
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewHeight = h;
		// With no rows yet, textHeight is still 0, so this count rests on padding alone until
		// appendRows measures text.
		this.visibleRowCount = this.columnCount*(viewHeight / (this.textHeight + this.padding));
		// Rows filled before the view had a height are shown from their last page now.
		resetScroll();
	}

	private int touchY;
	private int touchDownY;
	private int touchDeltaY;
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
        if(this.rows.size()==0){
        	return true;
        }
        switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Once set, hasSavedScroll stays on until clearRows, making prepended rows shift
				// scrollTop instead of jumping to the last page.
				savedScrollTop=this.scrollTop;
				hasSavedScroll = true;
				touchDownY = (int) event.getY();
				break;
			case MotionEvent.ACTION_UP:
				savedScrollTop=this.scrollTop;
				break;
			case MotionEvent.ACTION_MOVE:
				touchY = (int) event.getY();
				touchDeltaY = touchY - touchDownY;
				// Rows moved is the drag distance in whole text heights; dragging down by 3 text
				// heights moves scrollTop 3 rows back toward older rows.
				int diff = this.textHeight == 0 ?0 : touchDeltaY / this.textHeight;
				this.scrollTop = -diff+savedScrollTop;
				// The upper clamp runs first, so with fewer rows than visibleRowCount the lower
				// clamp leaves scrollTop at 0.
				if (this.scrollTop > this.rows.size() - this.visibleRowCount) {
					this.scrollTop = this.rows.size() - this.visibleRowCount;
				}
				if (this.scrollTop < 0){
					this.scrollTop = 0;
				}
				// Inside the first page, older rows are requested up to just before the first held
				// index; e.g. first index 200 asks for 49 to 199. This repeats on each move event
				// and needs setCallback to have been called.
				if(this.scrollTop < this.visibleRowCount){
					if(((QuoteRow) rows.get(0)).index>1){
						int start=(((QuoteRow) rows.get(0)).index-1)-150;
						callback.requestTicks(start, ((QuoteRow) rows.get(0)).index-1);
					}
				}
				this.postInvalidate();
				break;
			default:
				break;
		}
		return true;
	}
}
