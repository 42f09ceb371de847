package com.tencent.qphone.base.util;

public abstract interface DownloadListener
{
  public abstract void onStart();

  public abstract void onContentLength(long paramLong);

  public abstract void onProgress(long paramLong);

  public abstract void onFinish();

  public abstract void onCancel();

  public abstract void onError();
}
