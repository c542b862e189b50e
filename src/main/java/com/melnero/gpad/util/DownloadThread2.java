/*
 * Performs the PDF download off the UI thread for PdfDownloader. It issues a GET, streams the body
 * into the app-private file appreport.pdf and reports percentage progress to the shared dialog. On
 * success it posts OpenPdfTask to the downloader's handler, and on any exception it posts
 * DownloadErrorTask2. The request and stream are stored on the downloader so the dialog's cancel
 * button can abort them while this thread is reading.
 */
package com.melnero.gpad.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class DownloadThread2 extends Thread
{
    final PdfDownloader downloader;

    DownloadThread2(PdfDownloader d, String url)
    {
        downloader = d;
        this.url = url;
    }

    private final String url;

    @Override
    public final void run() {
        HttpClient client = new DefaultHttpClient();
        // The request is published on the downloader before executing, so CancelClickListener2 can
        // abort it mid-transfer; a failure raised after such an abort goes to the same error
        // dialog.
        downloader.request = new HttpGet(url);
        try {
            HttpResponse response = client.execute(downloader.request);
            HttpEntity entity = response.getEntity();
            long length = entity.getContentLength();
            InputStream is = entity.getContent();
            downloader.input = is;
            if (is != null) {
                downloader.output = downloader.activity.openFileOutput("appreport.pdf", Context.MODE_PRIVATE);
                byte[] buf = new byte[1024];
                int ch = -1;
                int count = 0;
                while ((ch = is.read(buf)) != -1) {
                    downloader.output.write(buf, 0, ch);
                    count += ch;
                    // Multiplying by 100L widens to long so count times 100 cannot overflow int;
                    // for example, 512000 bytes read of 1024000 gives 51200000 / 1024000 = 50
                    // percent.
                    int p = (int) (count * 100L / length);
                    downloader.progressDialog.setProgress(p);
                }
            }
            downloader.output.flush();

            if (downloader.output != null)
                downloader.output.close();
            // The result is posted to the handler so the viewer is opened on the handler's thread,
            // not this worker.
            downloader.handler.post(new OpenPdfTask(downloader));
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
            downloader.handler.post(new DownloadErrorTask2(downloader));
        }
        catch (IOException e) {
            e.printStackTrace();
            downloader.handler.post(new DownloadErrorTask2(downloader));
        }
        catch (Exception e) {
            e.printStackTrace();
            downloader.handler.post(new DownloadErrorTask2(downloader));
        } finally {
            // This cleanup runs on both the success and failure paths, releasing the connection
            // and closing the response stream.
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
}
