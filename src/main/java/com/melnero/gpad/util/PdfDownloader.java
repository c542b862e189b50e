/*
 * Holds the state shared by the PDF download helpers and starts a download. startDownload shows a
 * horizontal progress dialog and then launches DownloadThread2. That thread fills request, input
 * and output, which the cancel listener also reads, and it posts completion tasks to the handler.
 */
package com.melnero.gpad.util;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Handler;

import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;

import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;

public final class PdfDownloader
{
    /**
     * The Handler binds to the looper of the thread that constructs the downloader, which is where
     * OpenPdfTask and DownloadErrorTask2 run.
     */
    Handler handler = new Handler();

    HttpGet request = null;
    InputStream input = null;
    FileOutputStream output = null;
    ProgressDialog progressDialog;
    WindowActivity activity;

    public PdfDownloader(WindowActivity activity) {
        this.activity = activity;
    }

    public final void startDownload(String urls)
    {
        // From Honeycomb on, the dialog is given the app's holo dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            progressDialog = new ProgressDialog(this.activity, R.style.Theme_dialog_holo);
        else
            progressDialog = new ProgressDialog(this.activity);

        progressDialog.setTitle("");
        progressDialog.setMessage("");
        progressDialog.setButton("", new CancelClickListener2(this));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();

        // The dialog must exist before the thread starts, because the thread updates its progress
        // and both completion tasks cancel it.
        new DownloadThread2(this, urls).start();
    }
}
