/*
 * Posted to the UI handler when the download fails. It dismisses the progress dialog and shows an
 * alert with one confirm button that the user cannot cancel.
 */
package com.melnero.gpad.util;

import android.app.Dialog;

final class DownloadErrorTask implements Runnable {

  final UpdateManager cx;

  DownloadErrorTask(UpdateManager paramInstallStockUpdate) {
    this.cx = paramInstallStockUpdate;
  }

  @Override
  public final void run() {
    this.cx.progressDialog.cancel();
    Dialog localAlertDialog = UiUtils.createDialog(this.cx.activity,
        "软件更新提醒", "软件下载过程中出现错误,请您稍候再试!", "确定", null, null,
        null);
    localAlertDialog.setCancelable(false);
    localAlertDialog.show();
  }
}
