/*
 * Downloads an APK from the URL passed in the start intent into the app's files directory on a
 * background thread, and shows its progress in a single status-bar notification. onStartCommand
 * sets up the target file, the notification and a pending intent, then starts UpdateRunnable.
 * UpdateRunnable calls download() and posts DOWNLOAD_COMPLETE or DOWNLOAD_FAIL to updateHandler.
 * The handler replaces the notification with an install prompt or a failure text, clears
 * TabDemoActivity.isNowUpgrade and stops the service. The start call, the worker thread and the
 * handler all share these fields, so onStartCommand must fill them before the thread starts.
 */
package com.tencent.android.customerservice.network;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.tencent.android.customerservice.activity.LoginCustomerServiceActivity;
import com.tencent.android.customerservice.activity.TabDemoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpgradeAppService extends Service {

	/**
	 * 下载完成
	 */
	public static final int DOWNLOAD_COMPLETE = 200;
	/**
	 * 下载失败
	 */
	public static final int DOWNLOAD_FAIL = 500;

	/**
	 * Read from the "updateurl" extra on each start; download() opens exactly this string.
	 */
	private String updateUrl = "";

	private File updateDir = null;
	private File updateFile = null;
	private NotificationManager updateNotificationManager = null;
	/**
	 * setLatestEventInfo replaces this object on every update, so values it should carry over must
	 * be set on the current object first.
	 */
	private Notification updateNotification = null;
	private Intent updateIntent = null;
	/**
	 * Opens TabDemoActivity at first; the completion branch of the handler replaces it with the
	 * install intent.
	 */
	private PendingIntent updatePendingIntent = null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		updateUrl = intent.getStringExtra("updateurl");
		// 创建文件：放在本应用的私有目录，其他应用无法替换安装包
		updateDir = getFilesDir();
		updateFile = new File(updateDir.getPath(), "CustomerServiceApp.apk");

		updateNotificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		// Every notify call in this service uses id 0, so each update replaces the one shown
		// before.
		updateNotification = new Notification();
		updateIntent = new Intent(this, TabDemoActivity.class);
		updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent,
				0);

		// 设置通知栏显示内容
		updateNotification.icon = android.R.drawable.arrow_down_float;
		updateNotification.tickerText = "开始下载";
		// The icon and ticker text are assigned first because setLatestEventInfo copies them from
		// the current notification into the one it builds.
		setLatestEventInfo(this, "客服自助", "0%",
				updatePendingIntent);
		// 发出通知
		updateNotificationManager.notify(0, updateNotification);
		// 开启一个新的线程下载
		new UpdateRunnable().start();//这个是下载的重点，是下载的过程
		// 被系统杀掉后不重启：重启时intent为null，无法得知下载地址
		return START_NOT_STICKY;
	}

	private class UpdateRunnable extends Thread 
	{//这个是下载的重点，是下载的过程
		/**
		 * Obtained when the thread object is constructed, on the thread that calls onStartCommand;
		 * run() only sets what on it before sending.
		 */
		Message message = updateHandler.obtainMessage();

		public void run() {
			// Assumes success; each failure path overwrites what with DOWNLOAD_FAIL before
			// sending.
			message.what = DOWNLOAD_COMPLETE;
			try {
 
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				// Removes any earlier APK so that the new download starts from an empty file.
				if (updateFile.exists()) {
					updateFile.delete();
				}
				if (!updateFile.exists()) {
					updateFile.createNewFile();
					// 安装程序需能读取私有目录中的安装包
					updateFile.setReadable(true, false);
					// Linux命令，加可执行权要，防意外
					String cmd = "chmod +x " + updateFile.getPath();
					try {
						Runtime.getRuntime().exec(cmd);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// 下载函数
				long result = download();
				// A download that wrote zero bytes counts as a failure.
				if (result > 0) {
					updateHandler.sendMessage(message);
				} else {
					message.what = DOWNLOAD_FAIL;
					updateHandler.sendMessage(message);
				}
			} catch (Exception ex) {
				// Errors from setting up the file or from download(), including the 404 exception,
				// all end here as DOWNLOAD_FAIL.
				ex.printStackTrace();
				message.what = DOWNLOAD_FAIL;
				updateHandler.sendMessage(message);
			}
		}
	}

	// 以通知原有的图标、提示文字和默认值重建通知（替代已移除的Notification.setLatestEventInfo）
	private void setLatestEventInfo(Context context, CharSequence title, CharSequence text, PendingIntent pi) {
		// Builds a new Notification and reassigns the field, so callers must notify with
		// updateNotification after this returns, not with a reference held from before.
		updateNotification = new Notification.Builder(context).setSmallIcon(updateNotification.icon)
				.setTicker(updateNotification.tickerText).setDefaults(updateNotification.defaults)
				.setContentTitle(title).setContentText(text).setContentIntent(pi).build();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service; binding is not supported.
		return null;
	}
	
	void redirectLogin()
	{
		Intent intent = new Intent();
		// Needed because the activity is started from a Service context, which has no task of its
		// own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(UpgradeAppService.this, LoginCustomerServiceActivity.class);
		startActivity(intent);
	}

	/**
	 * 下载更新
	 * 
	 * @return 已下载的字节数
	 */
	long download() throws Exception {
		int downloadCount = 0;// 已通知的进度百分比
		int currentSize = 0;// 原服务器已下载的大小
		long totalSize = 0;// 已下载的大小
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
 
		try {
			URL url = new URL(updateUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			if (currentSize > 0) {
			    httpConnection.setRequestProperty("RANGE", "bytes="
				    + currentSize + "-");
			}
			httpConnection.setConnectTimeout(20000);
			httpConnection.setReadTimeout(20000);
			httpConnection.setRequestMethod("GET");
			// getContentLength returns -1 when the server sends no length, and progress
			// percentages are then never shown.
			int updateTotalSize = httpConnection.getContentLength();
			if (httpConnection.getResponseCode() == 404) {
			    throw new Exception("下载失败，返回404!");
			}
			is = httpConnection.getInputStream();
			// append=false truncates the file that run() created.
			fos = new FileOutputStream(updateFile, false);
			byte buffer[] = new byte[4096];
			int readsize = 0;
			while ((readsize = is.read(buffer)) > 0) {
			    fos.write(buffer, 0, readsize);
			    totalSize += readsize;
			    // Shows progress on the first chunk and then about every 10 percent. With 100000
			    // bytes and 4096-byte reads, the first read shows 4% and sets downloadCount to 10.
			    // The next update waits until the percent passes 20 (24% on the sixth read), and
			    // the one after that until it passes 30.
			    if (updateTotalSize > 0 && ((downloadCount == 0) || ((int) (totalSize * 100 / updateTotalSize) - 10 > downloadCount))) {// 无长度时不显示百分比
			        downloadCount += 10;
			        setLatestEventInfo(this, "正在下载",
				        (int) (totalSize * 100 / updateTotalSize) + "%",
				        updatePendingIntent);
			        updateNotificationManager.notify(0, updateNotification);
			   }
			}
		 }
		 finally {
			// Runs on success and on failure; an exception from the try block still reaches run()
			// after this cleanup.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return totalSize;
	}

	// 获取Handler对象，用于更新UI
	private Handler updateHandler = new Handler() {
		// Runs on the looper of the thread that created the service, so the notification and the
		// static flag are changed there and not on the download thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				// 点击安装PendingIntent
				Uri uri = Uri.fromFile(updateFile);
				// ACTION_VIEW with the package-archive type lets the system installer open the
				// downloaded file when the notification is tapped.
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				updatePendingIntent = PendingIntent.getActivity(
						UpgradeAppService.this, 0, installIntent, 0);
				// 通知栏更新
				updateNotification.defaults = Notification.DEFAULT_SOUND;
				// defaults is set on the old object just before the rebuild, so setLatestEventInfo
				// carries the sound over into the new notification.
				setLatestEventInfo(UpgradeAppService.this,
						"客服自助", "下载完成,点击安装。", updatePendingIntent);
				updateNotificationManager.notify(0, updateNotification);
				TabDemoActivity.isNowUpgrade = false;
				// 停止服务
				stopSelf();
				break;
			case DOWNLOAD_FAIL:
				// 下载失败
				setLatestEventInfo(UpgradeAppService.this,
						"客服自助", "下载失败。", updatePendingIntent);
				// The failure notice keeps the current pending intent, which still opens
				// TabDemoActivity.
				updateNotificationManager.notify(0, updateNotification);
				stopSelf();
				TabDemoActivity.isNowUpgrade = false;
				break;
			// Any other what code only stops the service and clears the flag.
			default:
				stopSelf();
				TabDemoActivity.isNowUpgrade = false;
			}
		}
	};
}
