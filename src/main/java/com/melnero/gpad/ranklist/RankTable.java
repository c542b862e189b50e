/*
 * Parses a JSON ranking payload into ordered columns, each a ColumnKey mapped to a list of
 * RankItems. load replaces all columns. getItems and getLabel find a column by code with a linear
 * scan over the keys, and findActiveIndex uses getItems to locate the first item whose state marks
 * it active. The map keeps columns in the order load inserted them.
 */
package com.melnero.gpad.ranklist;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RankTable {
  private LinkedHashMap columns = new LinkedHashMap();
  
  public final ArrayList getItems(String paramString)
  {
    Iterator localIterator = this.columns.keySet().iterator();
    while (localIterator.hasNext())
    {
      ColumnKey localColumnKey = (ColumnKey)localIterator.next();
      if (localColumnKey.getCode().equals(paramString)) {
        return (ArrayList)this.columns.get(localColumnKey);
      }
    }
    return null;
  }
  
  public final String getLabel(String paramString)
  {
    Iterator localIterator = this.columns.keySet().iterator();
    while (localIterator.hasNext())
    {
      ColumnKey localColumnKey = (ColumnKey)localIterator.next();
      if (localColumnKey.getCode().equals(paramString)) {
        return localColumnKey.getLabel();
      }
    }
    return null;
  }
  
  // Index of the first active item in the column, or -1.
  public final int findActiveIndex(String paramString)
  {
    ArrayList localArrayList = getItems(paramString);
    if (localArrayList != null)
    {
      Iterator localIterator = localArrayList.iterator();
      // Starts at -1 and is raised before each check, so the first item gets index 0.
      int i = -1;
      while (localIterator.hasNext())
      {
        i += 1;
        if (((RankItem)localIterator.next()).isActive()) {
          return i;
        }
      }
      return -1;
    }
    return -1;
  }
  
  public final void load(String paramString)
    throws JSONException
  {
    // Cleared first, so a JSONException partway through leaves only the columns added before it.
    this.columns.clear();
    JSONArray localJSONArray1 = new JSONArray(paramString);
    // Only the first element of the outer array, and the first object of its header and data
    // arrays, are read; header maps each code to a label, and data maps the same code to an array
    // of items.
    JSONObject localJSONObject1 = localJSONArray1.getJSONObject(0).getJSONArray("header").getJSONObject(0);
    JSONObject localJSONObject2 = localJSONArray1.getJSONObject(0).getJSONArray("data").getJSONObject(0);
    Iterator localIterator = localJSONObject1.keys();
    int j = -1;
    while (localIterator.hasNext())
    {
      j += 1;
      String str = (String)localIterator.next();
      ColumnKey localColumnKey = new ColumnKey(str, localJSONObject1.getString(str));
      ArrayList localArrayList = new ArrayList();
      // Throws if data has no array for one of the header codes.
      JSONArray localJSONArray2 = localJSONObject2.getJSONArray(str);
      int i = 0;
      while (i < localJSONArray2.length())
      {
        localArrayList.add(RankItem.fromJson(localJSONArray2.getJSONObject(i)));
        i += 1;
      }
      this.columns.put(localColumnKey, localArrayList);
    }
    Log.i("ranklist", "count: " + (j + 1));
    Log.i("ranklist", "map length: " + this.columns.size());
  }
}
