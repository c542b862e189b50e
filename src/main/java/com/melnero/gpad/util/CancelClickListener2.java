/*
 * Serves as the cancel button handler of the download progress dialog. It aborts the downloader's
 * shared HTTP request and closes its input stream, each only if set, ignoring any exception raised
 * while doing so.
 */
package com.melnero.gpad.util;

import android.content.DialogInterface;

final class CancelClickListener2 implements android.content.DialogInterface.OnClickListener
{
    final PdfDownloader downloader;

    CancelClickListener2(PdfDownloader d)
    {
        downloader = d;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // Either field can still be null if the button is pressed before the download thread has
        // assigned it, hence the separate checks.
        try {
            if (downloader.request != null)
                downloader.request.abort();
            if (downloader.input != null)
                downloader.input.close();
        }
        catch (Exception e) {
        }
    }
}
