/*
 * Holds one rectangle as its four edge coordinates, linked to a QuoteListView.
 */
package com.melnero.gpad.ui.component;

final class ColumnBlock
{
  // 左上角点x坐标
  public int left;
  // 左上角点y坐标
  public int top;
  // 右下角点x坐标
  public int right;
  // 右下角点y坐标
  public int bottom;
  final QuoteListView owner;
  
  /**
   * The third and fourth arguments are stored unchanged as right and bottom; nothing is added to
   * layoutX or layoutY.
   */
  public ColumnBlock(QuoteListView owner, int layoutX, int layoutY, int width, int height)
  {
    this.owner = owner;
    left = layoutX;
    top = layoutY;
    right = width;
    bottom = height;
  }
  
  public final String toString()
  {
    return "左上角点x坐标:" + left + "左上角点y坐标:" + top + "右下角点x坐标:" + right + "右下角点y坐标:" + bottom;
  }
}
