/*
 * Holds the settings and shared state of one download and passes lifecycle events to its
 * listeners. The constructor sets defaults and the resume offset. start() creates a DownloadThread
 * at most once per started cycle and then fires onStart. State read across threads is kept in
 * atomics: running is the stop flag, started guards against a second thread, and downloadedSize
 * counts bytes. notifyError and notifyCancel call reset first, so the task can be started again
 * after either one.
 */
package com.tencent.qphone.base.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

class DownloadTask
{
    AtomicBoolean started;
    AtomicBoolean running;
    String host;
    String url;
    int port;
    String savePath;
    String path;
    ArrayList listeners;
    int maxRetries;
    int retryDelay;
    int flushSize;
    long totalSize;
    AtomicLong downloadedSize;
    boolean useProxy;

    /**
     * A non-positive start offset is stored as 0. maxRetries and retryDelay keep their defaults of
     * 1 and 30000 unless the caller passes a value above zero, so passing 0 for either means use
     * the default.
     */
    public DownloadTask(String url, String host, int port, String path, String savePath, long start, DownloadListener downloadListener, int maxRetries, int retryDelay, boolean useProxy)
    {
        started = new AtomicBoolean();
        listeners = new ArrayList();
        flushSize = 10240;
        totalSize = -1L;
        downloadedSize = new AtomicLong();
        running = new AtomicBoolean(true);
        this.maxRetries = 1;
        this.retryDelay = 30000;
        this.url = url;
        this.host = host;
        this.port = port;
        this.path = path;
        this.savePath = savePath;
        downloadedSize.set(start <= 0L ? 0L : start);
        listeners.add(downloadListener);
        if(maxRetries > 0)
            this.maxRetries = maxRetries;
        if(retryDelay > 0)
            this.retryDelay = retryDelay;
        this.useProxy = useProxy;
    }

    /**
     * Only clears running. started stays true, so a later start() creates no new thread until
     * reset() has run.
     */
    public void stop()
    {
        running.set(false);
    }

    public void start()
    {
        // The first read skips the lock once the task is started. The second read, under the lock,
        // stops two racing callers from both creating a thread. If the first read already sees
        // started, onStart still fires below. Only a caller that loses the race inside the lock
        // returns without notifying.
        if(!started.get())
        {
            synchronized(this)
            {
                if(started.get())
                    return;
                Thread thread = new DownloadThread(this);
                thread.setName(url + "_downer");
                running.set(true);
                started.set(true);
                thread.start();
            }
        }
        notifyStarted();
    }
    
    /**
     * A totalSize of -1 means no length was ever reported, and the task then counts as complete.
     * Otherwise the file at savePath must exist and hold exactly totalSize bytes.
     */
    final boolean isComplete()
    {
    	boolean ret = true;
    	if( totalSize != -1 )
    	{
    		
			File tmpFile=new File(savePath);
			ret = tmpFile.exists() && tmpFile.length()==totalSize;
    	}
    	return ret;
    }

    final void notifyProgress(long downloaded)
    {
        ArrayList _listeners = listeners;
        DownloadListener downloadListener;
        // The update clause runs after the body has assigned the next listener, so each listener
        // gets onProgress once, in the order it was added.
        for(Iterator iterator = _listeners.iterator(); iterator.hasNext(); downloadListener.onProgress(downloaded))
            downloadListener = (DownloadListener)iterator.next();

    }

    final void notifyTotalSize(long totalSize)
    {
        ArrayList _listeners = listeners;
        DownloadListener downloadListener;
        for(Iterator iterator = _listeners.iterator(); iterator.hasNext(); downloadListener.onContentLength(totalSize))
            downloadListener = (DownloadListener)iterator.next();

    }

    final void notifyError()
    {
        reset();
        ArrayList _listeners = listeners;
        DownloadListener downloadListener;
        for(Iterator iterator = _listeners.iterator(); iterator.hasNext(); downloadListener.onError())
            downloadListener = (DownloadListener)iterator.next();

    }

    final void notifySuccess()
    {
        ArrayList _listeners = listeners;
        DownloadListener downloadListener;
        for(Iterator iterator = _listeners.iterator(); iterator.hasNext(); downloadListener.onFinish())
        {
            downloadListener = (DownloadListener)iterator.next();
        }
    }
    
    /**
     * Clears started so start() can create a new thread, and sets the byte count to 0, so a
     * restart counts from the beginning rather than from the constructor's offset.
     */
    void reset()
    {
        running.set(false);
        downloadedSize.set(0L);
        started.set(false);
        flushSize = 10240;
    }

    void notifyCancel()
    {
        reset();
        ArrayList listeners = this.listeners;
        DownloadListener downloadListener;
        for(Iterator iterator = listeners.iterator(); iterator.hasNext(); downloadListener.onCancel())
        {
            downloadListener = (DownloadListener)iterator.next();
        }
    }

    private void notifyStarted()
    {
        ArrayList listeners = this.listeners;
        DownloadListener downloadListener;
        for(Iterator iterator = listeners.iterator(); iterator.hasNext(); downloadListener.onStart())
            downloadListener = (DownloadListener)iterator.next();

    }

}
