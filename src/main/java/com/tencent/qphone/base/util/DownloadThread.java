/*
 * Runs one download on its own thread. Each attempt sends an HTTP Range request that starts at the
 * task's downloadedSize and writes the body into the save path from that offset. run repeats
 * downloadChunk until it returns true or the task stops running. It sleeps retryDelay between
 * attempts, reports an error once retries passes maxRetries, and resets the task at the end in
 * every case. All progress state is shared through the task: downloadedSize, totalSize, running
 * and flushSize.
 */
package com.tencent.qphone.base.util;

import android.net.Proxy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

class DownloadThread extends Thread
{
  final DownloadTask task;
  /**
   * Stays true only until the first response has been handled, so the total size is taken from the
   * first attempt alone.
   */
  boolean needContentLength = true;
  int retries = 0;

  DownloadThread(DownloadTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    File file = new File(this.task.savePath);

    // A download starting from zero removes any old file first, because opening it with "rw" does
    // not truncate it and old bytes past the new data would remain.
    if ((this.task.downloadedSize.get() == 0L) && (file.exists())) {
      file.delete();
    }

    while (this.task.running.get() && !downloadChunk()) {
      this.retries += 1;

      // With maxRetries of 2, the third failed attempt makes retries 3 and ends the download with
      // notifyError.
      if (this.retries > this.task.maxRetries) {
        this.task.notifyError();
        break;
      }
      try
      {
        Thread.sleep(this.task.retryDelay);
      } catch (InterruptedException e) {
        QLog.d("HttpDownloadUtil", "thread sleep error ", e);
      }
    }

    this.task.reset();
  }

  private boolean downloadChunk() {
    boolean isComplete = false;
    // Each attempt gets a new client, and the finally block shuts down its connection manager.
    HostHttpClient httpClient = new HostHttpClient(this.task.host, this.task.port);

    String proxyHost = Proxy.getDefaultHost();
    int proxyPort = Proxy.getDefaultPort();

    // The system's default proxy is used only when one is configured and the task asked for it.
    if ((proxyHost != null) && (proxyPort != -1) && (this.task.useProxy)) {
      HttpHost proxy = new HttpHost(proxyHost, proxyPort);
      httpClient.getParams().setParameter("http.route.default-proxy", proxy);
    }
    try
    {
      try {
        HttpGet get = new HttpGet(this.task.url);

        // Resumes after the bytes already saved; after 4096 bytes the header is bytes=4096-.
        get.setHeader("RANGE", "bytes=" + this.task.downloadedSize.get() + "-");
        get.setURI(new URI(this.task.url));
        DownloadFile downloadFile;
        HttpResponse response = httpClient.executeRequest(get);
        Header[] headers = response.getAllHeaders();
        boolean isContinue = false;

        for (Header header : headers) {
          if ("Content-Range".equals(header.getName()))
          {
            isContinue = true;
          }
          // Content-Length is read only when the request starts at byte zero, since a ranged reply
          // gives only the remaining length.
          if ((this.needContentLength) && (this.task.downloadedSize.get() == 0L) && ("Content-Length".equals(header.getName())))
          {
            this.task.totalSize = Long.parseLong(header.getValue());
            this.task.notifyTotalSize(this.task.totalSize);
          }
        }

        this.needContentLength = false;

        // Server ignored the range request, so the download restarts from the beginning.
        if (!isContinue) {
          this.task.downloadedSize.set(0L);
        }

        downloadFile = new DownloadFile(this.task.savePath, this.task.downloadedSize.get());

        HttpEntity entity = response.getEntity();

        if (entity == null) {
          return isComplete;
        }

        InputStream in = entity.getContent();
        try
        {
          byte[] buffer = new byte[1024];
          int len;
          // count holds the bytes read since the last progress report; with flushSize 8192, a
          // report follows every eighth full 1024-byte read.
          int count = 0;
          while ((len = in.read(buffer, 0, 1024)) > 0) {
            this.task.downloadedSize.set(this.task.downloadedSize.get() + downloadFile.write(buffer, 0, len));
            count += len;
            if (count >= this.task.flushSize) {
              count = 0;
              this.task.notifyProgress(this.task.downloadedSize.get());
            }
            // A stop request ends the loop and returns true, so run does not retry.
            if (!this.task.running.get()) {
              isComplete = true;
              break;
            }
          }

          if (this.task.isComplete())
          {
            this.task.notifySuccess();
            isComplete = true;
          }
        } catch (Exception e) {
          // isComplete is still false here, so run counts this as a failure and retries.
          get.abort();
        } finally {
          try {
            in.close();
          }
          catch (IOException e) {
          }
        }
        return isComplete;
      }
      catch (Exception e) {
        QLog.d("HttpDownloadUtil", "do download error " + e, e);
        return isComplete;
      }
    }
    finally {
      httpClient.getConnectionManager().shutdown();
    }
  }
}
