/*
 * Wraps a RandomAccessFile opened read-write and moved to a given byte offset, so downloaded bytes
 * are written one after another from that point. Writes are synchronized, and a failed write is
 * logged and reported by returning -1 instead of throwing.
 */
package com.tencent.qphone.base.util;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

class DownloadFile
  implements Serializable
{
  RandomAccessFile file;
  long offset;

  public DownloadFile()
    throws IOException
  {
    this("", 0L);
  }

  public DownloadFile(String savePath, long offset) throws IOException {
    this.file = new RandomAccessFile(savePath, "rw");
    this.offset = offset;
    this.file.seek(offset);
  }

  public synchronized int write(byte[] buffer, int off, int len)
  {
    try
    {
      this.file.write(buffer, off, len);
    } catch (IOException e) {
      QLog.d("HttpDownloadUtil", "write data error ", e);
      len = -1;
    }
    return len;
  }
}
