/*
 * Runs on the downloader's handler after a failed download. It closes the progress dialog and then
 * shows an alert with a fixed message built through UiUtils.createDialog.
 */
package com.melnero.gpad.util;

import android.app.Dialog;

final class DownloadErrorTask2 implements Runnable
{
    final PdfDownloader downloader;

    DownloadErrorTask2(PdfDownloader d)
    {
        downloader = d;
    }

    public final void run()
    {
        downloader.progressDialog.cancel();
        Dialog alert = UiUtils.createDialog(downloader.activity, "", "\u8f6f\u4ef6\u4e0b\u8f7d\u8fc7\u7a0b\u4e2d\u51fa\u73b0\u9519\u8bef,\u8bf7\u60a8\u7a0d\u5019\u518d\u8bd5!", "", null, null, null);
        // Making the alert non-cancelable means the back key cannot dismiss it.
        alert.setCancelable(false);
        alert.show();
    }
}
