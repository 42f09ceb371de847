/*
 * Static entry point that checks a plain http URL and save path and splits the URL into host, port
 * and path. It keeps one DownloadTask per URL string in a shared concurrent map, so repeated
 * downloads, cancel and setFlushSize all reach the same task.
 */
package com.tencent.qphone.base.util;

import java.util.concurrent.ConcurrentHashMap;

public class HttpDownloader
{
  public static final String HTTP_PREFIX = "http://";
  public static final String LOG_TAG = "HttpDownloadUtil";
  static ConcurrentHashMap tasks = new ConcurrentHashMap();

  public static void download(String httpUrl, String savePath, long startPos, DownloadListener listener, boolean useProxy)
  {
    // -1 is passed unchanged to the task as both maxRetries and retryDelay.
    download(httpUrl, savePath, startPos, listener, -1, -1, useProxy);
  }

  public static void cancel(String httpUrl) {
    if (tasks.containsKey(httpUrl)) {
      ((DownloadTask)tasks.get(httpUrl)).notifyCancel();
    }
  }

  public static void setFlushSize(String httpUrl, int flushSize) {
    if (tasks.containsKey(httpUrl))
      ((DownloadTask)tasks.get(httpUrl)).flushSize = flushSize;
  }

  public static void download(final String httpUrl, final String savePath, final long startPos, final DownloadListener listener, final int maxRetries, final int retryDelay, final boolean useProxy)
  {
    if (!httpUrl.startsWith("http://")) {
      throw new RuntimeException("httpUrl must start with http://");
    }

    if ((savePath.endsWith("/")) || (savePath.endsWith("\\"))) {
      throw new RuntimeException("savePath must endWith fileName!");
    }

    int index = httpUrl.indexOf("/", "http://".length());

    String host = null;
    String path = "/";
    int port = 80;

    if (index > 0) {
      host = httpUrl.substring("http://".length(), index);
      path = httpUrl.substring(index);

      if (path.length() == 0) {
        path = "/";
      }
      int ind = host.indexOf(":");

      if (ind > 0) {
        port = Integer.parseInt(host.substring(ind + 1));
        host = host.substring(0, ind);
      }
    } else {
      // With no slash after the host, the whole rest of the URL is the host, the path stays / and
      // the port stays 80.
      host = httpUrl.substring("http://".length());
    }

    // An existing task for the same URL is reused and these new arguments are dropped; start is
    // called on it either way.
    if (!tasks.containsKey(httpUrl)) {
      tasks.put(httpUrl, new DownloadTask(httpUrl, host, port, path, savePath, startPos, listener, maxRetries, retryDelay, useProxy));
    }

    ((DownloadTask)tasks.get(httpUrl)).start();
  }
}
