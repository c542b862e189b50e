/*
 * Draws a two-part order-book panel: sell rows above a separator, buy rows below it, and a
 * two-by-two grid of labelled indicator values at the bottom. setData supplies one text color per
 * row in values and two strings per row in texts, and the indicator setters fill the bottom grid.
 * clearData drops the rows, so onDraw stops after the frame and separator lines. onTouch turns a y
 * position into a row index from 0 to 9 and keeps that row's centered text, and onRelease hands
 * that text to the listener and clears the selection. bindData installs a copy of the hit rect and
 * sets the top margin used by every layout formula.
 */
package com.melnero.gpad.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.HitRect;
import com.melnero.gpad.R;
import com.melnero.gpad.ui.component.BaseComponent;
import com.melnero.gpad.util.CanvasHelper;
import com.melnero.gpad.util.FormatUtil;
import com.melnero.gpad.util.UiUtils;

public final class BuySellView
  extends BaseComponent
{
  /**
   * One text color per row: the first half is for sell rows and the second half for buy rows. The
   * buy-row offsets in onDraw use n - 5, which lines up with the touch rows when there are ten
   * entries.
   */
  private int[] values = null;
  /**
   * Two strings per row: index 2n is the centered text drawn in values[n] and the value a touch
   * selects, and index 2n + 1 is the right-aligned text.
   */
  private String[] texts = null;
  private int topMargin = 0;
  private int bottomMargin = 0;
  /**
   * Share of the usable height (height minus topMargin) given to the sell block; about 5/12, the
   * same place where the first separator line is drawn.
   */
  private float priceRatio = 0.41666666F;
  /**
   * Share of the height where the bottom grid starts; about 5/6, matching the second separator
   * line.
   */
  private float bottomRatio = 0.8333333F;
  private int mode = 1;
  private Paint paint = new Paint(1);
  private Class binderClass = null;
  private SettingsListener listener = null;
  private int selectionColor = -346065;
  /**
   * Spacing added to textHeight to get the row pitch; setData sets it, but onDraw recomputes it
   * from priceRatio on every draw.
   */
  private int rowHeight;
  private int rowWidth;
  /**
   * Text colors of the four bottom grid values, indexes 0 to 3 in row-major order.
   */
  private int[] indicatorColors = { -4144960, -4144960, -4144960, -4144960 };
  /**
   * Four placeholder strings shown until setIndicatorValues supplies a four-element array.
   */
  private String[] indicatorValues = { "--", "--", "--", "--" };
  /**
   * Row labels; sell rows read them counting from the end, and buy rows read them from the start.
   */
  private String[] labels = getResources().getStringArray(R.array.buysell_commonBox_number);
  private String[] bottomLabels = getResources().getStringArray(R.array.buysell_commonBox_newfileds);
  /**
   * -1 means no highlighted row; 0 to 4 are sell rows from the top, and 5 to 9 are buy rows.
   */
  private int selectedIndex = -1;
  String selectedValue = null;
  
  public BuySellView(Context paramContext)
  {
    super(paramContext);
    this.paint.setTextSize(GlobalState.viewTextSize);
  }
  
  public final void clearData()
  {
    this.texts = null;
    this.values = null;
    this.selectedIndex = -1;
  }
  
  // Maps the touched y position to one of the ten sell/buy rows.
  @Override
  public final void onTouch(int paramInt1, int paramInt2)
  {
    // Gap between rows: the sell block height minus five text heights, split five ways. With 241
    // px usable height and textHeight 12, the block is about 100.4, the gap is 8 and the row pitch
    // is 20.
    int i = (int)(((getRectHeight() - this.topMargin) * this.priceRatio - FormatUtil.textHeight * 5) / 5.0F);
    // Top padding: half of what is left after five texts and four gaps, about 4 in that example;
    // it is floored at 1 below.
    int m = (int)(((getRectHeight() - this.topMargin) * this.priceRatio - FormatUtil.textHeight * 5 - i * 4) / 2.0F);
    int j = m;
    if (m <= 0) {
      j = 1;
    }
    // k is the y where the buy rows start: the end of the sell block plus the same padding.
    int k = getRectTop() + this.topMargin;
    k = (int)(k + getRectHeight() * this.priceRatio + j);
    // Above k, the offset from the first sell row is divided by the pitch, so 45 px below it gives
    // 45 / 20 = 2. Below k, the count restarts at k and adds 5. Integer division truncates toward
    // zero, so small negative offsets still give row 0.
    if (paramInt2 < k) {
      paramInt1 = (paramInt2 - (getRectTop() + this.topMargin + j)) / (i + FormatUtil.textHeight);
    } else {
      paramInt1 = (paramInt2 - k) / (i + FormatUtil.textHeight) + 5;
    }
    // Touches outside the ten rows leave the current selection unchanged.
    if ((paramInt1 < 0) || (paramInt1 >= 10)) {
      return;
    }
    this.selectedIndex = paramInt1;
    // Keeps the row's centered text for onRelease; with no data, only the index changes.
    if ((this.selectedIndex >= 0) && (this.selectedIndex < 10) && (this.texts != null)) {
      this.selectedValue = this.texts[(this.selectedIndex * 2)];
    }
    invalidate();
  }
  
  public final void setListener(SettingsListener paramSettingsListener)
  {
    this.listener = paramSettingsListener;
  }
  
  public final void bindData(HitRect paramHitRect, Class paramClass)
  {
    paramHitRect = paramHitRect.copy();
    super.setHitRect(paramHitRect);
    this.binderClass = paramClass;
    UiUtils.applyLayoutParams(paramClass, this, paramHitRect);
    this.topMargin = 1;
    this.bottomMargin = 0;
    // Integer math: a widthUnit of 200 gives 210.
    this.rowWidth = (GlobalState.widthUnit * 105 / 100);
  }
  
  public final void setIndicatorColors(int[] paramArrayOfInt)
  {
    // onDraw reads indexes 0 to 3, so this array needs at least four entries.
    this.indicatorColors = paramArrayOfInt;
  }
  
  public final void setIndicatorValues(String[] paramArrayOfString)
  {
    // A null or wrong-sized array is ignored, and the previous strings stay.
    if ((paramArrayOfString == null) || (paramArrayOfString.length != 4)) {
      return;
    }
    this.indicatorValues = paramArrayOfString;
  }
  
  public final void setData(String[] paramArrayOfString, int[] paramArrayOfInt)
  {
    // Null colors are ignored and the old data is kept. texts is not checked here, and onDraw
    // reads it up to index 2 * values.length - 1.
    if (paramArrayOfInt == null) {
      return;
    }
    this.texts = paramArrayOfString;
    this.values = paramArrayOfInt;
    int i = getRectHeight();
    // Spreads half the rows evenly over the full height: height 240, textHeight 12 and ten values
    // give (240 - 60) / 6 = 30.
    this.rowHeight = ((i - FormatUtil.textHeight * (this.values.length / 2)) / (this.values.length / 2 + 1));
  }
  
  @Override
  public final void onRelease(int paramInt1, int paramInt2)
  {
    // With no data nothing could have been selected, so nothing is reported and the state is left
    // as is.
    if (this.texts == null) {
      return;
    }
    // Reports the last selected value, then clears the highlight index and the value.
    if ((this.listener != null) && (this.selectedValue != null)) {
      this.listener.onValueSelected(this.selectedValue);
    }
    this.selectedIndex = -1;
    this.selectedValue = null;
    invalidate();
  }
  
  @Override
  protected final void onDraw(Canvas paramCanvas)
  {
    super.onDraw(paramCanvas);
    CanvasHelper.mainPaint.setTextSize(GlobalState.frameTextSize);
    // The frame and the separators at 5/12 and 5/6 of the usable height are drawn even when there
    // is no data.
    CanvasHelper.drawStrokeRectColored(getRectLeft(), getRectTop() + this.bottomMargin, getRectWidth(), getRectHeight() - 1 - this.bottomMargin, this.activity.getResources().getColor(R.color.minute_words_frame_color), paramCanvas);
    paramCanvas.drawLine(1 + getRectLeft(), getRectTop() + this.topMargin + (getRectHeight() - this.topMargin) * 5.0F / 12.0F, getRectLeft() + getRectWidth() - 2, getRectTop() + this.topMargin + (getRectHeight() - this.topMargin) * 5.0F / 12.0F, CanvasHelper.mainPaint);
    paramCanvas.drawLine(1 + getRectLeft(), getRectTop() + this.topMargin + (getRectHeight() - this.topMargin) * 5.0F / 6.0F, getRectLeft() + getRectWidth() - 2, getRectTop() + this.topMargin + (getRectHeight() - this.topMargin) * 5.0F / 6.0F, CanvasHelper.mainPaint);
    if (this.values == null) {
      return;
    }
    // The clip keeps row text inside the view rectangle and is undone by restore at the end.
    paramCanvas.save();
    CanvasHelper.clipRect(getRectLeft(), getRectTop(), getRectWidth(), getRectHeight(), paramCanvas);
    int i2 = getRectLeft() + 4;
    // Uses the same gap and padding formulas as onTouch, so the drawn rows line up with the
    // touched rows.
    this.rowHeight = ((int)(((getRectHeight() - this.topMargin) * this.priceRatio - FormatUtil.textHeight * 5) / 5.0F));
    int i1 = (int)(((getRectHeight() - this.topMargin) * this.priceRatio - FormatUtil.textHeight * 5 - this.rowHeight * 4) / 2.0F);
    if (i1 <= 0) {
      i1 = 1;
    }
    // Sell rows, listed from the highest level down.
    for (int n = 0; n < this.values.length / 2; n++)
    {
      this.paint.setColor(-4144960);
      // Labels run backwards here: with ten values, row 0 uses labels[4] and row 4 uses labels[0].
      CanvasHelper.drawTextAlignedWithPaint(this.activity.getString(R.string.sell) + this.labels[(this.values.length / 2 - n - 1)], i2, getRectTop() + this.topMargin + (this.rowHeight + FormatUtil.textHeight) * n + i1, Paint.Align.LEFT, paramCanvas, this.paint);
      CanvasHelper.drawTextAlignedWithPaint("" + this.texts[(n * 2 + 1)], getRectLeft() + getRectWidth() - 4, getRectTop() + this.topMargin + (this.rowHeight + FormatUtil.textHeight) * n + i1, Paint.Align.RIGHT, paramCanvas, this.paint);
      this.paint.setColor(this.values[n]);
      CanvasHelper.drawTextAlignedWithPaint(this.texts[(n * 2)], (getRectWidth() >> 1) + getRectLeft(), getRectTop() + this.topMargin + (this.rowHeight + FormatUtil.textHeight) * n + i1, Paint.Align.CENTER, paramCanvas, this.paint);
      // selectedIndex is reset once its highlight is painted, so the highlight appears on one draw
      // only; later redraws show none until a new touch sets it.
      if (n == this.selectedIndex)
      {
        CanvasHelper.fillRectColored(i2, getRectTop() + this.topMargin + (this.rowHeight + FormatUtil.textHeight) * n, getRectWidth() - 4 - getRectLeft(), FormatUtil.textHeight + this.rowHeight, this.selectionColor, paramCanvas);
        this.selectedIndex = -1;
      }
    }
    // Buy rows, placed below the first separator line.
    for (int n = this.values.length / 2; n < this.values.length; n++)
    {
      this.paint.setColor(-4144960);
      // Buy rows start where the sell block ends. With ten values, n - 5 is the row's position
      // within the buy block, and the label index reduces to n - values.length / 2.
      CanvasHelper.drawTextAlignedWithPaint(this.activity.getString(R.string.buy) + this.labels[(n - this.values.length / 2 + 1 - 1)], i2, getRectTop() + this.topMargin + getRectHeight() * this.priceRatio + (this.rowHeight + FormatUtil.textHeight) * (n - 5) + i1, Paint.Align.LEFT, paramCanvas, this.paint);
      CanvasHelper.drawTextAlignedWithPaint("" + this.texts[(n * 2 + 1)], getRectLeft() + getRectWidth() - 4, getRectTop() + this.topMargin + getRectHeight() * this.priceRatio + (this.rowHeight + FormatUtil.textHeight) * (n - 5) + i1, Paint.Align.RIGHT, paramCanvas, this.paint);
      this.paint.setColor(this.values[n]);
      CanvasHelper.drawTextAlignedWithPaint(this.texts[(n * 2)], getRectLeft() + (getRectWidth() >> 1), getRectTop() + this.topMargin + getRectHeight() * this.priceRatio + (this.rowHeight + FormatUtil.textHeight) * (n - 5) + i1, Paint.Align.CENTER, paramCanvas, this.paint);
      // Maps buy row n back to the touch numbering, 5 to 9 for ten values.
      if (n - this.values.length / 2 + 5 == this.selectedIndex)
      {
        CanvasHelper.fillRectColored(i2, (int)(getRectTop() + this.topMargin + getRectHeight() * this.priceRatio + (this.rowHeight + FormatUtil.textHeight) * (n - 5)), getRectWidth() - 4 - getRectLeft(), this.rowHeight + FormatUtil.textHeight, this.selectionColor, paramCanvas);
        this.selectedIndex = -1;
      }
    }
    // Bottom grid: two rows one pitch apart. Each row has a left pair (label at the inset, value
    // right-aligned at the middle) and a right pair (label just past the middle, value
    // right-aligned at the right edge).
    int n = getRectLeft();
    int m = getRectWidth();
    this.paint.setColor(-4144960);
    CanvasHelper.drawTextAlignedWithPaint(this.bottomLabels[0], i2, i1 + (getRectTop() + this.topMargin + getRectHeight() * this.bottomRatio), Paint.Align.LEFT, paramCanvas, this.paint);
    this.paint.setColor(this.indicatorColors[0]);
    // (m - 4) / 2 + n is the middle; a width of 204 from left 0 gives 100.
    CanvasHelper.drawTextAlignedWithPaint(this.indicatorValues[0], (m - 4) / 2 + n, i1 + (getRectTop() + this.topMargin + getRectHeight() * this.bottomRatio), Paint.Align.RIGHT, paramCanvas, this.paint);
    this.paint.setColor(-4144960);
    CanvasHelper.drawTextAlignedWithPaint(this.bottomLabels[1], getRectLeft() + (m - 4) / 2 + 4, i1 + (getRectTop() + this.topMargin + getRectHeight() * this.bottomRatio), Paint.Align.LEFT, paramCanvas, this.paint);
    this.paint.setColor(this.indicatorColors[1]);
    CanvasHelper.drawTextAlignedWithPaint(this.indicatorValues[1], m - 4 + n, i1 + (getRectTop() + this.topMargin + getRectHeight() * this.bottomRatio), Paint.Align.RIGHT, paramCanvas, this.paint);
    this.paint.setColor(-4144960);
    CanvasHelper.drawTextAlignedWithPaint(this.bottomLabels[2], i2, getRectTop() + this.topMargin + getRectHeight() * this.bottomRatio + (this.rowHeight + FormatUtil.textHeight) + i1, Paint.Align.LEFT, paramCanvas, this.paint);
    this.paint.setColor(this.indicatorColors[2]);
    CanvasHelper.drawTextAlignedWithPaint(this.indicatorValues[2], (m - 4) / 2 + n, getRectTop() + this.topMargin + getRectHeight() * this.bottomRatio + (this.rowHeight + FormatUtil.textHeight) + i1, Paint.Align.RIGHT, paramCanvas, this.paint);
    this.paint.setColor(-4144960);
    CanvasHelper.drawTextAlignedWithPaint(this.bottomLabels[3], getRectLeft() + (m - 4) / 2 + 4, getRectTop() + this.topMargin + getRectHeight() * this.bottomRatio + (this.rowHeight + FormatUtil.textHeight) + i1, Paint.Align.LEFT, paramCanvas, this.paint);
    this.paint.setColor(this.indicatorColors[3]);
    CanvasHelper.drawTextAlignedWithPaint(this.indicatorValues[3], getRectLeft() + getRectWidth() - 4, getRectTop() + this.topMargin + getRectHeight() * this.bottomRatio + (this.rowHeight + FormatUtil.textHeight) + i1, Paint.Align.RIGHT, paramCanvas, this.paint);
    paramCanvas.restore();
  }
  
  @Override
  protected final void onMeasure(int paramInt1, int paramInt2)
  {
    // Reports exactly the rectangle's size and ignores the parent's measure specs.
    setMeasuredDimension(getRectWidth(), getRectHeight());
  }
}
