package com.melnero.gpad.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

final class CancelDownloadTask implements Runnable {

  final UpdateManager cx;

  CancelDownloadTask(UpdateManager paramInstallStockUpdate) {
    this.cx = paramInstallStockUpdate;
  }

  @Override
  public final void run() {
    this.cx.progressDialog.cancel();
    TextBuffer.flush();
    Intent localIntent = new Intent("android.intent.action.VIEW");
    localIntent.setDataAndType(Uri.fromFile(new File(Environment
        .getExternalStorageDirectory(), "/appUpdate.apk")),
        "application/vnd.android.package-archive");
    this.cx.activity.startActivity(localIntent);
  }
}
