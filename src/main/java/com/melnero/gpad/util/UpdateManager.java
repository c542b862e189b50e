/*
 * Coordinates an in-app update download: startDownload shows a cancelable progress dialog and then
 * starts a DownloadThread. The package-private fields are the shared state that the thread, the
 * cancel listener, and the completion and error tasks read and write. The Handler is created
 * together with the manager, so the manager must be constructed on the UI thread for the posted
 * tasks to run there.
 */
package com.melnero.gpad.util;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;

import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;

public final class UpdateManager {

  /*
   * 下载进度
   */
  ProgressDialog progressDialog;

  /*
   * 下载的句柄
   */
  Handler handler = new Handler();

  /*
   * 下载请求
   */
  HttpGet request = null;

  /*
   * 包的文件流
   */
  InputStream inputStream = null;

  /*
   * 主窗口
   */
  WindowActivity activity;

  public UpdateManager(WindowActivity act) {
    this.activity = act;
  }

  /*
   * 更新主逻辑
   */
  public final void startDownload(String url) {
    String message = "begin download file" + Environment
        .getExternalStorageDirectory();
    TextBuffer.flush();
    // From Honeycomb on, the holo dialog theme is applied.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      this.progressDialog = new ProgressDialog(this.activity,
          R.style.Theme_dialog_holo);
    } else {
      this.progressDialog = new ProgressDialog(this.activity);
    }
    this.progressDialog.setTitle("正在下载");
    this.progressDialog.setMessage("请稍候");
    this.progressDialog.setButton("取消", new CancelClickListener(this));
    // Style 0 is the indeterminate spinner, since the download reports no progress.
    this.progressDialog.setProgressStyle(0);
    this.progressDialog.show();
    // The dialog is assigned and shown before the thread starts, so the completion and error tasks
    // always find a dialog to cancel.
    new DownloadThread(this, url).start();
  }
}
