/*
 * Callbacks for the stages of a download: it starts, its length becomes known, it makes progress,
 * and it finishes, is cancelled or fails.
 */
package com.tencent.qphone.base.util;

public abstract interface DownloadListener
{
  public abstract void onStart();

  public abstract void onContentLength(long contentLength);

  public abstract void onProgress(long downloaded);

  public abstract void onFinish();

  public abstract void onCancel();

  public abstract void onError();
}
