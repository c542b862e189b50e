/*
 * Title bar that holds only a back button and is built from the trade top title layout.
 */
package com.melnero.gpad.ui.component;

import android.view.View;
import android.widget.Button;

import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;

// 仅返回键的标题栏
public final class BackTitleBar extends TitleBar
{
  /**
   * Field initializers run after super() returns, so titleView is already set when this lookup
   * runs.
   */
  private Button backButton = (Button)titleView.findViewById(R.id.back_button);
  
  public BackTitleBar(com.melnero.gpad.WindowActivity activity)
  {
    super(activity);
    addLeftButton(backButton);
  }
  
  protected final View createTitleView()
  {
    return inflater.inflate(R.layout.trade_top_title_layout, null);
  }
}
