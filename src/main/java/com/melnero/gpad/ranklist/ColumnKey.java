/*
 * Pairs a column code with its display label for use as a map key; equals and hashCode use only
 * the code, so two keys with the same code but different labels are equal.
 */
package com.melnero.gpad.ranklist;

public final class ColumnKey {
  private String code;
  private String label;
  
  public ColumnKey(String paramString1, String paramString2)
  {
    this.code = paramString1;
    this.label = paramString2;
  }
  
  public final String getLabel()
  {
    return this.label;
  }
  
  public final String getCode()
  {
	    return this.code;
	  }
  
  @Override
  public final boolean equals(Object paramObject)
  {
	  return paramObject instanceof ColumnKey ? this.code.equals(((ColumnKey)paramObject).code) : false;
  }
  
  @Override
  public final int hashCode()
  {
    return this.code.hashCode();
  }
}
