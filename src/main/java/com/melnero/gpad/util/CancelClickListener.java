/*
 * Cancel-button handler for the download progress dialog. It stops a running update download by
 * aborting the HTTP request and closing the response stream that DownloadThread stores on the
 * shared UpdateManager.
 */
package com.melnero.gpad.util;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

  final UpdateManager cx;

  CancelClickListener(UpdateManager paramInstallStockUpdate) {
    this.cx = paramInstallStockUpdate;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface,
      int paramInt) {
    // Any exception from abort or close is swallowed, so a cancel click never throws out of the
    // dialog callback.
    try {
      if (this.cx.request != null) {
        this.cx.request.abort();
      }
      if (this.cx.inputStream != null) {
        this.cx.inputStream.close();
      }
    } catch (Exception localException) {
    }
  }
}
