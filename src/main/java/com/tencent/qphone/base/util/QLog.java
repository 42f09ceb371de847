/*
 * Writes error-level messages to logcat. When isLogToFile is set before init(), it also appends
 * them to a per-day file under /sdcard. init records the process and package names and opens the
 * first file. Each later file write passes through checkTime, which reopens the writer once the
 * clock passes the midnight stored in nextDayTime. The v, d, i and w methods have empty bodies, so
 * only e, t and print produce output.
 */
package com.tencent.qphone.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("unused")
public class QLog {

	public static final boolean isDebug = false;
	
	private static final String LOG_TAG = "QLog";

	private static String processName = "";
	
	public static SimpleDateFormat format = new SimpleDateFormat(
			"yy-MM-dd HH:mm:ss");

	public static boolean isLogToFile = false;
	private static FileWriter writer;
	private static long nextDayTime;
	private static String packageName = "";

	/**
	 * Compared against android.util.Log levels, where ERROR is 6. A value of 5 passes the checks
	 * in e and t, so they always reach logcat.
	 */
	public static final int LOG_LEVEL = 5;

	public static String getProcessName(Context context) {
		ActivityManager am = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> l = am
				.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = i.next();
			if (info.pid == android.os.Process.myPid())
				return info.processName;
		}
		return "unknown";
	}

	/**
	 * 返回当前系统当前日期。并设置nextDayTime为明天开始的时间(long型)
	 */
	private static String getThisDay() {
		// The day string uses yy.MM.dd. The calendar is then moved to 00:00:00 of the next day,
		// and that instant becomes the rollover point that checkTime compares against.
		Calendar time = Calendar.getInstance();
		SimpleDateFormat sim = new SimpleDateFormat("yy.MM.dd");
		String day = sim.format(time.getTime());

		time.add(Calendar.DAY_OF_MONTH, 1);
		time.set(Calendar.HOUR_OF_DAY, 0);
		time.set(Calendar.MINUTE, 0);
		time.set(Calendar.SECOND, 0);
		nextDayTime = time.getTimeInMillis();

		return day;
	}

	/**
	 * 检查是否需要写新的日志文件
	 * 
	 * @throws IOException
	 */
	synchronized private static void checkTime(long currTime)
			throws IOException {
		if (currTime >= nextDayTime) {
			createLogFile();
		}
	}

	public static void init(Context context) {
		try {
			if (isLogToFile) {
				processName = getProcessName(context);
				packageName = context.getPackageName();
				createLogFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建文件
	 * 
	 * @throws IOException
	 */
	public static void createLogFile() throws IOException {
		// The name is built from packageName and the current day, giving one file per package per
		// day. An existing file is appended to, not truncated. Any previous writer is closed
		// before the new one replaces it.
		String filePath = "/sdcard/" + packageName + ".msfsdk." + getThisDay()
				+ ".log";
		File log = new File(filePath);
		if (!log.exists()) {
			log.createNewFile();
		}

		if (writer != null) {
			writer.close();
		}
		writer = new FileWriter(log, true);
	}

	private static void logToFile(String tag, String msg) {
		if (!isLogToFile)
			return;
		// writer stays null when file logging was off at init or when createLogFile failed, so the
		// message is dropped.
		if (writer == null) {
			System.out.println("can not write sd card");
			return;
		}

		try {
			long currTime = System.currentTimeMillis();
			checkTime(currTime);
			// Each line holds the time, the process name in parentheses, the tag in brackets, then
			// the message. Flushing after every line keeps the file current.
			writer.write(format.format(currTime) + " (" + processName + ") ["
					+ tag + "] " + msg + "\n");
			writer.flush();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static void logToFile(String tag, String msg, Throwable e) {
		if (!isLogToFile)
			return;
		try {
			long currTime = System.currentTimeMillis();
			checkTime(currTime);
			// Unlike the two-argument form, this line leaves out the process name and is followed
			// by the full stack trace text.
			writer.write(format.format(currTime) + " [" + tag + "] " + msg
					+ "\n");
			writer.write(Log.getStackTraceString(e) + "\n");
			writer.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void v(String tag, String msg) {
	}

	public static void v(String tag, String msg, Throwable tr) {
	}

	public static void v(String msg) {
	}

	public static void d(String tag, String msg) {
	}

	public static void d(String tag, String msg, Throwable tr) {
	}

	public static void d(String msg) {
	}

	public static void i(String tag, String msg) {
	}

	public static void i(String tag, String msg, Throwable tr) {
	}

	public static void i(String msg) {
	}

	public static void w(String tag, String msg) {
	}

	public static void w(String tag, String msg, Throwable tr) {
	}

	public static void w(String msg) {
	}

	public static void e(String tag, String msg) {
		if (isDebug || (LOG_LEVEL <= Log.ERROR)) {
			Log.e(tag, msg);
		}
		logToFile(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (isDebug || (LOG_LEVEL <= Log.ERROR)) {
			Log.e(tag, msg, tr);
		}
		logToFile(tag, msg, tr);
	}

	public static void e(String msg) {
		if (isDebug || (LOG_LEVEL <= Log.ERROR)) {
			Log.e(LOG_TAG, msg);
		}
		logToFile(LOG_TAG, msg);
	}

	public static void t(String msg, Throwable tr) {
		if (isDebug || (LOG_LEVEL <= Log.ERROR)) {
			Log.e(LOG_TAG, msg, tr);
		}
		logToFile(LOG_TAG, msg, tr);
	}

	public static void print(Object o) {
		System.out.println(o);
		logToFile("print", "" + o);
	}

}
