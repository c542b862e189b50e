/*
 * Handles clicks on option buttons whose ids sit in the 4x4 matrix ActionBar.intervalIds. It first
 * finds the clicked button's row and column, then restyles that row so that only the clicked
 * button looks pressed. It then acts by id: upload, download and sync need a logged-in user, and
 * clear asks for confirmation in a dialog. Any other button stores its column as the chosen
 * interval for its row in GlobalState and SettingsDatabase, and the intervals are reloaded.
 */
package com.melnero.gpad.ui.component;

import android.view.View;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.R;
import com.melnero.gpad.database.SettingsDatabase;
import com.melnero.gpad.util.TextBuffer;
import com.melnero.gpad.util.UiUtils;

final class OptionClickListener implements View.OnClickListener
{
  final ActionBar owner;
  
  OptionClickListener(ActionBar owner)
  {
    this.owner = owner;
  }
  
  public final void onClick(View view)
  {
    int clickedId = view.getId();
    // If the id is not in the matrix, both values stay 0. Row 0 is then restyled, its first button
    // gets the middle pressed background, and the interval branch treats the click as row 0,
    // column 0. If an id occurs twice, the last match wins, because the loop does not stop early.
    int selectedRow = 0;
    int selectedIndex = 0;
    
    // 遍历 4x4 的按钮 id 矩阵，确定当前点击的是第几行、第几列
    for (int i = 0; i < 4; i++)
    {
      for (int j = 0; j < 4; j++)
      {
        if (clickedId == owner.intervalIds[i][j])
        {
          selectedRow = i;
          selectedIndex = j;
        }
      }
    }
    
    // 重置该行所有按钮的背景
    owner.intervalItems[selectedRow][0].setBackgroundResource(R.drawable.button_left_bg);
    owner.intervalItems[selectedRow][1].setBackgroundResource(R.drawable.button_middle_bg);
    owner.intervalItems[selectedRow][2].setBackgroundResource(R.drawable.button_middle_bg);
    owner.intervalItems[selectedRow][3].setBackgroundResource(R.drawable.button_right_bg);
    
    // 被选中的按钮更换高亮背景
    // 第3行的按钮不设置高亮背景
    if (selectedRow != 3)
    {
      // 第0列用左侧高亮背景，第3列用右侧高亮背景，其余用中间高亮背景
      if ((clickedId == owner.intervalIds[0][0])
          || (clickedId == owner.intervalIds[1][0])
          || (clickedId == owner.intervalIds[2][0])
          || (clickedId == owner.intervalIds[3][0]))
      {
        owner.intervalItems[selectedRow][selectedIndex].setBackgroundResource(R.drawable.button_left_pressed);
      }
      else if ((clickedId == owner.intervalIds[0][3])
               || (clickedId == owner.intervalIds[1][3])
               || (clickedId == owner.intervalIds[2][3])
               || (clickedId == owner.intervalIds[3][3]))
      {
        owner.intervalItems[selectedRow][selectedIndex].setBackgroundResource(R.drawable.button_right_pressed);
      }
      else
      {
        owner.intervalItems[selectedRow][selectedIndex].setBackgroundResource(R.drawable.button_middle_pressed);
      }
    }
    
    // 上传：需登录
    if (clickedId == R.id.optional_upload)
    {
      // All three must hold: a non-empty user name, a non-zero session token and the logged-in
      // flag. userName must be non-null here. Otherwise prompt 27 is shown.
      if ((GlobalState.userName.length() != 0)
          && (GlobalState.sessionToken != 0L)
          && (GlobalState.loggedIn))
      {
        // Upload goes through the instance method applyMode. Download and sync below use the
        // static queryMode with modes 0 and 2.
        owner.applyMode(1);
      }
      else
      {
        // Prompt 27 is shown whichever of the three conditions fails.
        owner.activity.showPrompt(27, null);
      }
    }
    // 下载：需登录
    else if (clickedId == R.id.optional_download)
    {
      if ((GlobalState.userName.length() != 0)
          && (GlobalState.sessionToken != 0L)
          && (GlobalState.loggedIn))
      {
        ActionBar.queryMode(owner, 0);
      }
      else
      {
        owner.activity.showPrompt(27, null);
      }
    }
    // 同步：需登录
    else if (clickedId == R.id.optional_syn)
    {
      if ((GlobalState.userName.length() != 0)
          && (GlobalState.sessionToken != 0L)
          && (GlobalState.loggedIn))
      {
        ActionBar.queryMode(owner, 2);
      }
      else
      {
        owner.activity.showPrompt(27, null);
      }
    }
    // 清空：弹窗确认
    else if (clickedId == R.id.optional_clear)
    {
      // Nothing is cleared here. ClearConfirmListener does the clearing, and ClearCancelListener
      // leaves the list as it is.
      UiUtils.createDialog(
        owner.activity,
        "",
        owner.activity.getString(R.string.ask_clear),
        owner.activity.getString(R.string.confirm),
        owner.activity.getString(R.string.cancel),
        new ClearConfirmListener(this),
        new ClearCancelListener(this)).show();
    }
    else
    {
      // 持久化刷新间隔到数据库
      SettingsDatabase settingsDb = SettingsDatabase.getInstance(owner.activity.getApplication());
      
      // Each row maps to one GlobalState field and one settings key, and a write happens only when
      // the index changes. For example, clicking column 2 of row 1 while quoteSelector is 2 writes
      // nothing. Row 3 matches no branch.
      if (selectedRow == 0)
      {
        if (GlobalState.tradeSelector != (selectedIndex))
        {
          GlobalState.tradeSelector = selectedIndex;
          settingsDb.putInt("TIME_LIST", GlobalState.tradeSelector);
          settingsDb.close();
        }
      }
      else if (selectedRow == 1)
      {
        if (GlobalState.quoteSelector != (selectedIndex))
        {
          GlobalState.quoteSelector = selectedIndex;
          settingsDb.putInt("TIME_ZOU_SHI", GlobalState.quoteSelector);
          settingsDb.close();
        }
      }
      else if (selectedRow == 2)
      {
        if (GlobalState.indexSelector != (selectedIndex))
        {
          GlobalState.indexSelector = selectedIndex;
          settingsDb.putInt("TIME_DA_PAN", GlobalState.indexSelector);
          settingsDb.close();
        }
      }
      // Runs whether or not a value changed, including for row 3.
      GlobalState.loadRefreshIntervals();
    }
    new StringBuilder(String.valueOf(selectedRow)).append(",").append(selectedIndex).toString();
    TextBuffer.flush();
  }
}
