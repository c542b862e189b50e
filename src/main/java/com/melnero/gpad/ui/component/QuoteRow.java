package com.melnero.gpad.ui.component;

// 一条记录
public final class QuoteRow
{
  public String code;
  public String name;
  public int type;
  public String time;
  public int position;
  public int status;
  public String price;
  public String volume;
  public int index;
  public int priceColor;
  public int volumeColor;
  
  public final String toString()
  {
    // The 位置 label prints position, and type is not printed.
    return "记录" + code + "-" + name + "-" + time + "位置" + position;
  }
}
