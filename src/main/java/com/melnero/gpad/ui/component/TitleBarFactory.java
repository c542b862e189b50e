/*
 * Maps a screen id to the title bar class for that screen and builds it with the given activity.
 */
package com.melnero.gpad.ui.component;

import com.melnero.gpad.WindowActivity;

/**
 * @see BackScreenNavigator
 * @see BackTitleBar
 * @see FundLineTitleBar
 * @see LaterStockTitleBar
 * @see MainTitleBar
 * @see MinuteTitleBar
 * @see NormalTitleBar
 * @see WebInfoTitleBar
 * @see ZhangdieTitleBar
 */
public final class TitleBarFactory
{
  /**
   * Ranges are inclusive, so 4601 and 4609 both give a ZhangdieTitleBar while 4610 matches
   * nothing. Any id not listed returns null, so callers must handle a missing title bar. No id
   * matches more than one branch.
   */
  public static TitleBar create(WindowActivity window, int screenId)
  {
    TitleBar titleBar = null;
    if (screenId == 1000) {
        titleBar = new MainTitleBar(window);
    } else if (screenId == 1900) {
        titleBar =  new MinuteTitleBar(window);
    } else if (screenId == 2611) {
        titleBar =  new FundLineTitleBar(window);
    } else if (screenId == 1100) {
        titleBar =  new BackScreenNavigator(window);
    } else if (screenId == 1110) {
        titleBar =  new LaterStockTitleBar(window);
    } else if (screenId == 4500) {
        titleBar =  new ZhangdieTitleBar(window);
    } else if ((screenId >= 4601) && (screenId <= 4609)) {
        titleBar =  new ZhangdieTitleBar(window);
    } else if ((screenId >= 4701) && (screenId <= 4709)) {
        titleBar =  new ZhangdieTitleBar(window);
    } else if ((screenId == 4001) || (screenId == 6002)) {
        titleBar =  new ZhangdieTitleBar(window);
    } else if ((screenId == 6001) || (screenId == 6000)) {
        titleBar =  new WebInfoTitleBar(window);
    } else if ((screenId == 6003) || (screenId == 4501)) {
        titleBar =  new NormalTitleBar(window);
    } else if (screenId == 3050) {
        titleBar =  new BackTitleBar(window);
    }
    return titleBar;
  }
}
