/*
 * Shows a non-cancelable dialog of GlobalState.message whose kind comes from the "type" extra, and
 * routes the user on to a start screen. initData reads the type (default 1) and the title, falls
 * back to R.string.gonggao for an empty title, then calls showDialog, which leads to
 * onCreateDialog. openStartScreen picks the next screen from AppState.firstView and then finishes
 * this one.
 */
package com.melnero.gpad.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.R;
import com.melnero.gpad.AppState;
import com.melnero.gpad.NewsUrlConfig;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.util.TextUtil;
import com.melnero.gpad.util.UiUtils;

/**
 * 公告
 *
 */
public class NoticeScreen extends WindowActivity {

  private String title2 = null;
  private int noticeType = 1;

  // 按启动页设置跳转后关闭公告
  static void openStartScreen(NoticeScreen screen) {
    // firstView values 0 to 5 each open a screen or URL; any other value opens nothing, and the
    // notice screen still finishes.
    if (AppState.firstView == 0) {
      screen.openScreenNoExtras(HomePageScreen.class);
    } else if (AppState.firstView == 3) {
      Bundle bundle = new Bundle();
      bundle.putInt("screenId", 4001);
      bundle.putInt("type", 1);
      screen.openScreen(HangqingListScreen.class, bundle);
    } else if (AppState.firstView == 1) {
      Bundle bundle = new Bundle();
      bundle.putInt("screenId", 1100);
      screen.openScreen(HangqingListScreen.class, bundle);
    } else if (AppState.firstView == 2) {
      Bundle bundle = new Bundle();
      bundle.putInt("screenId", 1110);
      screen.openScreen(HangqingListScreen.class, bundle);
    } else if (AppState.firstView == 4) {
      TextUtil.openUrl(screen, NewsUrlConfig.newsUrl, null, 6001);
    } else if (AppState.firstView == 5) {
      TextUtil.openUrl(screen, TextUtil.buildUrl("http://community.provider.example/market/"), null, 6002);
    }
    screen.finish();
  }

  @Override
  public final void initData() {
    screenId = 101;
    setContentView(R.layout.bullet_layout);
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      noticeType = bundle.getInt("type", 1);
      title2 = bundle.getString("KEY_TITLE");
    }
    if (title2 == null || title2.length() <= 0) {
      title2 = getString(R.string.gonggao);
    }
    showDialog(noticeType);
  }

  @Override
  public final void onDataRefresh() {
  }

  @Override
  public final void onCleanup() {
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    String ok = null;
    String cancel = null;
    DialogInterface.OnClickListener btnOk = null;
    DialogInterface.OnClickListener btnCancel = null;
    // An id other than 1 to 3 leaves both button texts and both listeners null.
    switch (id) {
      case 1://公告
        ok = getString(R.string.confirm);
        btnOk = new NoticeOkListener(this);
        break;
      case 2://更新提示
        // This overwrites the title2 field, so any later dialog from this screen keeps the upgrade
        // title.
        title2 = getString(R.string.shengji_tishi);
        ok = getString(R.string.confirm);
        btnOk = new NoticeCancelListener(this);
        break;
      case 3:
        // Only type 3 has a second button.
        ok = getString(R.string.tongyi);
        cancel = getString(R.string.quit);
        btnOk = new NoticeFirstWarnListener(this);
        btnCancel = new NoticeExitListener(this);
        break;
    }
    Dialog dlg = UiUtils.createDialog(this, title2, GlobalState.message, ok, cancel, btnOk, btnCancel);
    // Not cancelable, so the back key and outside touches do not dismiss it.
    dlg.setCancelable(false);
    return dlg;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }
}
