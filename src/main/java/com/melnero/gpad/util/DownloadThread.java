/*
 * Background thread that fetches the update over HTTP and writes it to the app-private file
 * appUpdate.apk. It publishes its request and response stream on the shared UpdateManager, so the
 * cancel button can abort them mid-transfer. On success it posts CancelDownloadTask to start the
 * install, and any failure posts DownloadErrorTask instead. The finally block closes the file and
 * releases the network objects whatever the outcome.
 */
package com.melnero.gpad.util;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class DownloadThread extends Thread {

  final UpdateManager cx;

  private final String url;

  DownloadThread(UpdateManager paramInstallStockUpdate, String url) {
    this.cx = paramInstallStockUpdate;
    this.url = url;
  }

  @Override
  public final void run() {
    HttpClient client = new DefaultHttpClient();
    // The request is stored on the manager before execute, so a cancel click can abort it even
    // while the connection is still being made.
    this.cx.request = new HttpGet(url);
    FileOutputStream outputStream = null;
    try {
      HttpResponse localHttpResponse = client.execute(this.cx.request);
      int statusCode = localHttpResponse.getStatusLine().getStatusCode();
      // Any status outside 2xx counts as a failure. For example, a 404 throws here and leads to
      // the error dialog, rather than an error page being saved as the APK.
      if (statusCode < 200 || statusCode >= 300) {
        throw new IOException("Unexpected HTTP status " + statusCode);
      }
      HttpEntity localHttpEntity = localHttpResponse.getEntity();
      localHttpEntity.getContentLength();
      this.cx.inputStream = localHttpEntity
              .getContent();
      if (this.cx.inputStream != null) {
        // Kept in the app's own files, where no other app can replace it before the install.
        outputStream = this.cx.activity.openFileOutput("appUpdate.apk", Context.MODE_PRIVATE);
        byte[] arrayOfByte = new byte[1024];
        int count;
        // Copies the body in 1024-byte chunks until read returns -1 at the end of the stream.
        while ((count = this.cx.inputStream.read(arrayOfByte)) != -1) {
          outputStream.write(arrayOfByte, 0, count);
        }
      }
      outputStream.flush();
      if (outputStream != null) {
        outputStream.close();
      }
      TextBuffer.flush();
      // Dialog and activity work must run on the handler's thread, so the install step is posted
      // there rather than run here.
      this.cx.handler.post(new CancelDownloadTask(this.cx));
    } catch (ClientProtocolException e) {
      e.printStackTrace();
      this.cx.handler.post(new DownloadErrorTask(this.cx));
    } catch (IOException e2) {
      e2.printStackTrace();
      this.cx.handler.post(new DownloadErrorTask(this.cx));
    } catch (Exception e3) {
      e3.printStackTrace();
      this.cx.handler.post(new DownloadErrorTask(this.cx));
    } finally {
      try {
        if (outputStream != null) {
          outputStream.close();
        }
        // Aborting after a success as well releases the connection. Errors at this point are
        // ignored because the outcome has already been posted.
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
}
