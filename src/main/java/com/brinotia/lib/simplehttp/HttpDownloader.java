/*
 * Streams an HTTP resource into a file in 8 KB chunks. When a listener is given, start, progress,
 * cancel, failure and completion events are posted to the main thread. downloadFile is
 * synchronized, so one instance runs one download at a time, and it resets the cancel flag and
 * byte counter each time. cancel() only sets a flag that the read loop checks after each read. Any
 * status other than 200 becomes an IOException reported through onFailed, and the method returns
 * false only when an IOException occurs.
 */
package com.brinotia.lib.simplehttp;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** A general tool to download a file, reporting progress to an optional listener. */
public class HttpDownloader {
  private static final int BUFFER_SIZE = 8 * 1024;
  private Handler mainHandler = new Handler(Looper.getMainLooper());

  private boolean cancelled;
  private long currentLength;

  public boolean download(String url, File file) {
    return this.downloadFile(url, file, null);
  }

  public boolean download(String url, File file, Listener listener) {
    return this.downloadFile(url, file, listener);
  }

  private synchronized boolean downloadFile(String url, File file, final Listener listener) {
    // Because of this reset, a cancel() issued before the download starts is discarded.
    cancelled = false;
    currentLength = 0;

    whenStart(listener);
    FileOutputStream fos = null;
    InputStream is = null;

    try {
      URL urlObj = new URL(url);
      HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();

      int responseCode = conn.getResponseCode();
      if (responseCode == HttpURLConnection.HTTP_OK) {
        is = conn.getInputStream();
        fos = new FileOutputStream(file.getAbsolutePath());

        byte[] buffer = new byte[BUFFER_SIZE];
        int length = 0;
        while ((length = is.read(buffer)) != -1) {
          // The check comes after a read, so the chunk just read is dropped and the partly written
          // file is deleted.
          if (cancelled) {
            file.delete();
            whenCancel(listener);
            break;
          }
          fos.write(buffer, 0, length);
          // The counter is cumulative. For example, three full reads and then a 1000-byte read
          // report 8192, 16384, 24576 and 25576. Each value is captured by its Runnable, so later
          // reads do not alter it.
          currentLength += length;
          whenProgress(currentLength, listener);
        }
      } else {
        // The connection is released here because the catch block below does not disconnect it.
        conn.disconnect();
        throw new IOException("Unexpected response code " + responseCode);
      }

      conn.disconnect();
      // After a cancel the method still returns true, but only onCancel fires, not onComplete.
      if (!cancelled) whenComplete(listener);
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      whenFailed(e, listener);
      return false;
    } finally {
      // Both streams may still be null if the failure happened before they were opened.
      Utils.closeQuietly(fos);
      Utils.closeQuietly(is);
    }
  }

  private void whenStart(final Listener listener) {
    if (listener == null) return;
    mainHandler.post(
        new Runnable() {
          @Override
          public void run() {
            listener.onStart();
          }
        });
  }

  private void whenProgress(final long progress, final Listener listener) {
    if (listener == null) return;
    mainHandler.post(
        new Runnable() {
          @Override
          public void run() {
            listener.onProgress(progress);
          }
        });
  }

  private void whenComplete(final Listener listener) {
    if (listener == null) return;
    mainHandler.post(
        new Runnable() {
          @Override
          public void run() {
            listener.onComplete();
          }
        });
  }

  private void whenCancel(final Listener listener) {
    if (listener == null) return;
    mainHandler.post(
        new Runnable() {
          @Override
          public void run() {
            listener.onCancel();
          }
        });
  }

  private void whenFailed(final Exception e, final Listener listener) {
    if (listener == null) return;
    mainHandler.post(
        new Runnable() {
          @Override
          public void run() {
            listener.onFailed(e);
          }
        });
  }

  public void cancel() {
    this.cancelled = true;
  }

  /** All callbacks are posted to the main thread. */
  public interface Listener {
    void onStart();

    void onProgress(long currentLength);

    void onFailed(Exception e);

    void onCancel();

    void onComplete();
  }
}
