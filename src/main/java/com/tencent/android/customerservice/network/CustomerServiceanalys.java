/*
 * Runs a background thread, started in the constructor, that wakes every 100 ms, takes one byte
 * array from a queue, turns it into a String and posts it to the handler set by SetHandler.
 * setbufer and getbufer share the queue under the object's lock. The thread ends only when it is
 * interrupted. SetHandler has to be called before any data is queued, because posting uses that
 * handler.
 */
package com.tencent.android.customerservice.network;

import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 解析包类
 */
public class CustomerServiceanalys implements Runnable {
	public Thread m_readthread = null;  //读数据线程
	Queue<byte[]> m_readbuffer = new LinkedList<byte[]>();  //读数据二进制队列
	Handler handle; //消息队列引用
	public CustomerServiceanalys() {
		// 这里开启读线程

		m_readthread = new Thread(this);
		m_readthread.start();
	}

	/**
	 * 设置消息处理者
	 * 
	 * @param h
	 */
	public void SetHandler(Handler h) {
		handle = h;
	}

	/**
	 * 队列处理
	 */
	synchronized byte[] getbufer() {
		if (m_readbuffer != null) {
			// Returns null when the queue is empty, and anaybuffer then skips the post.
			return m_readbuffer.poll();
		}
		return null;
	}

	/**
	 * 返回线程是否存活
	 */
	public boolean getThreadalive() {
		return m_readthread.isAlive();
	}

	/**
	 * 队列处理
	 * 
	 * @param data
	 */
	synchronized void setbufer(byte[] data) {
		if (m_readbuffer != null) {
			m_readbuffer.offer(data); //添加二进制数据
		}
	}

	/**
	 * 分析数据二进制 并封装进message中 并发送通知消息处理者
	 * 
	 * @param buffer
	 */
	void anaybuffer(byte[] buffer) {
		if (buffer != null) {
			String temp = new String(buffer);
			socketsentMessage(0, 0, 0, temp);
		}
	}

	/**
	 * 发送消息
	 */
	void socketsentMessage(int arg1, int arg2, int what, String obj) {
		Message msg = new Message();
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.what = 0;
		msg.obj = obj;
		handle.sendMessage(msg);
	}

	public void run() {
		while (true) {
			try {
				Thread.sleep(100); //线程睡眠100毫秒
				if (m_readbuffer != null) {
					anaybuffer(getbufer());
				} else {
					Thread.sleep(100);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;// 被中断时结束读线程
			}
		}
	}
}
