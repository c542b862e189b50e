/*
 * Runs on the downloader's handler after a successful download. It closes the progress dialog and
 * asks the system to show appreport.pdf from app-private storage with the application/pdf type.
 */
package com.melnero.gpad.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.List;

final class OpenPdfTask implements Runnable
{
    final PdfDownloader downloader;

    OpenPdfTask(PdfDownloader d)
    {
        downloader = d;
    }

    public final void run()
    {
        downloader.progressDialog.cancel();
        Intent intent = new Intent("android.intent.action.VIEW");
        // The flag is set so the intent starts in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(downloader.activity.getFileStreamPath("appreport.pdf").toString())), "application/pdf");
        PackageManager pm = downloader.activity.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        // Activities that can handle the intent are queried first, so a device without a PDF
        // viewer gets a toast rather than a failed startActivity.
        if (list.size() == 0)
            Toast.makeText(downloader.activity, "", Toast.LENGTH_SHORT).show();
        else
            downloader.activity.startActivity(intent);
    }
}
