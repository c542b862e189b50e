/*
 * Runs on the UI handler after a successful download. It closes the progress dialog, then hands
 * the saved APK to the system package installer through a content URI.
 */
package com.melnero.gpad.util;

import android.content.Intent;
import android.net.Uri;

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
    // The installer reads the private file through UpdateFileProvider, for this intent only.
    localIntent.setDataAndType(Uri.parse("content://" + UpdateFileProvider.AUTHORITY + "/appUpdate.apk"),
        "application/vnd.android.package-archive");
    // Without this one-time read grant, the installer could not open a file that sits in the app's
    // private storage.
    localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    this.cx.activity.startActivity(localIntent);
  }
}
