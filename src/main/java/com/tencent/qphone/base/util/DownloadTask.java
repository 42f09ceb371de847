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
    String url;
    String name;
    int priority;
    String filePath;
    String fileName;
    ArrayList listeners;
    int threadCount;
    int timeout;
    int bufferSize;
    long totalSize;
    AtomicLong downloadedSize;
    boolean resumable;

    public DownloadTask(String name, String url, int priority, String fileName, String filePath, long start, DownloadListener downloadListener, int threadCount, int timeout, boolean isResumable)
    {
        started = new AtomicBoolean();
        listeners = new ArrayList();
        bufferSize = 10240;
        totalSize = -1L;
        downloadedSize = new AtomicLong();
        running = new AtomicBoolean(true);
        this.threadCount = 1;
        this.timeout = 30000;
        this.name = name;
        this.url = url;
        this.priority = priority;
        this.fileName = fileName;
        this.filePath = filePath;
        downloadedSize.set(start <= 0L ? 0L : start);
        listeners.add(downloadListener);
        if(threadCount > 0)
            this.threadCount = threadCount;
        if(timeout > 0)
            this.timeout = timeout;
        resumable = isResumable;
    }

    public void stop()
    {
        running.set(false);
    }

    public void start()
    {
        if(!started.get())
        {
            synchronized(this)
            {
                if(started.get())
                    return;
                Thread thread = new DownloadThread(this);
                thread.setName(name + "_downer");
                running.set(true);
                started.set(true);
                thread.start();
            }
        }
        notifyStarted();
    }
    
    final boolean isComplete()
    {
    	boolean ret = true;
    	if( totalSize != -1 )
    	{
    		
			File tmpFile=new File(filePath);
			ret = tmpFile.exists() && tmpFile.length()==totalSize;
    	}
    	return ret;
    }

    final void notifyProgress(long downloaded)
    {
        ArrayList _listeners = listeners;
        DownloadListener downloadListener;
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
    
    void reset()
    {
        running.set(false);
        downloadedSize.set(0L);
        started.set(false);
        bufferSize = 10240;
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
