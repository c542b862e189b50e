/*
 * Holds one ranked entry parsed from a JSON object; fromJson needs all four keys, because org.json
 * throws JSONException when one is missing.
 */
package com.melnero.gpad.ranklist;

import org.json.JSONException;
import org.json.JSONObject;

public final class RankItem {
  public String name = "name";
  public int type;
  private int state;
  public int vs;
  
  public static RankItem fromJson(JSONObject paramJSONObject)
    throws JSONException
  {
    RankItem localRankItem = new RankItem();
    localRankItem.name = paramJSONObject.getString("name");
    localRankItem.type = paramJSONObject.getInt("type");
    localRankItem.state = paramJSONObject.getInt("state");
    localRankItem.vs = paramJSONObject.getInt("vs");
    return localRankItem;
  }
  
  /**
   * Only state 1 counts as active.
   */
  final boolean isActive()
  {
    return this.state == 1;
  }
}
