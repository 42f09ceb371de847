/*
 * Hosts four tabbed screens behind a custom bottom bar that switches tabs with slide animations,
 * and also runs the app-upgrade flow. onCreate registers a push receiver and, when online, sends
 * an upgrade-check packet whose reply arrives on the shared Handler. That Handler either reports
 * the result or offers an upgrade. A forced upgrade downloads the package on a worker thread that
 * posts progress, failure and completion messages back to the same Handler, which reads the file
 * through as a zip before launching the installer. The static isNowUpgrade flag stops new checks
 * while an upgrade is underway, and isMenuAction decides whether a check shows a spinner and
 * toasts.
 */
package com.tencent.android.customerservice.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.customerservice.adept.CustomProgressDialog;
import com.tencent.android.customerservice.app.BaseApplicationImpl;
import com.tencent.android.customerservice.common.AppCommon;
import com.tencent.android.customerservice.network.UpgradeAppService;
import com.tencent.android.customerservice.pack.P11001UpgradeCheck;
import com.tencent.android.customerservice.pack.P11001UpgradeCheckResult;
import com.tencent.android.customerservice.pack.P12000003log;
import com.tencent.android.customerservice.pack.P12000004log;
import com.tencent.android.customerservice.pack.P12000005log;
import com.tencent.android.customerservice.pack.P12000006log;
import com.tencent.android.customerservice.view.MyDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@SuppressWarnings({"deprecation"})
public class TabDemoActivity extends TabActivity implements View.OnClickListener{
	
	// Static and assigned in onCreate, so showNotification depends on onCreate having run at least
	// once.
	protected static NotificationManager nm = null;
	
	// Set when the user confirms the upgrade dialog and cleared in download's finally block. While
	// it is true, sendUpgradePack sends nothing. Being static, it outlives this activity instance.
	public static boolean isNowUpgrade = false;

	// These tags tie each tab added in setupIntent to its bottom-bar view in onClick, and to the
	// tab checks in the refresh menu item.
	public static String TAB_TAG_EXCEPT  = "except";
	public static String TAB_TAG_SERVICE = "service";
	public static String TAB_TAG_HELP = "help";
	public static String TAB_TAG_SAFE = "safe";	
	
	private TabHost tabHost;
	private Intent diagnosisInent;
	private Intent serviceIntent;
	private Intent helpIntent;
	private Intent safeIntent;
	private Animation left_in;
	private Animation left_out;
	private Animation right_in;
	private Animation right_out;
	ImageView mBut1;
	ImageView mBut2;
	ImageView mBut3;
	ImageView mBut4;
	View view1;
	View view2;
	View view3;
	View view4;
	// A fixed id is passed to notify, so each new push notification replaces the previous one
	// instead of stacking.
	protected int notification_id = 19172439; 
	
	TextView fontview1;
	TextView fontview2;
	TextView fontview3;
	TextView fontview4;
	
	// Set by any options-menu selection so the upgrade check shows a spinner and result toasts.
	// The startup check from onCreate runs with it false and stays silent. The Handler resets it
	// after any reply other than a timeout.
	protected boolean isMenuAction = false;
	
	// Filled from the launching intent's "role" extra. "forget" and "tourists" change the visible
	// tabs and the opening tab in prepareView, while an empty value keeps the first tab.
	String roleValue = "";
	
	@Override
	public void onDestroy()
	{
		this.tabHost.clearAllTabs();
		// Pairs with registerReceiver in onCreate, so the receiver only runs while this activity
		// is alive.
		unregisterReceiver(pushReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}	
	
	BaseApplicationImpl app = null;
	
	public void showNotification(int icon, String tickertext,String title, String content) 
	{
		// This first Notification only supplies DEFAULT_ALL to the builder below, and the built
		// notification replaces it.
		Notification notification = new Notification(icon, tickertext,System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_ALL; // 使用默认的声音，震动，闪光等
		Intent item = new Intent(this, RemindService.class);
		item.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pt = PendingIntent.getActivity(this, 0, item, 0);
		notification = new Notification.Builder(this).setSmallIcon(icon).setTicker(tickertext).setDefaults(notification.defaults).setContentTitle(title).setContentText(content).setContentIntent(pt).build();
		nm.notify(notification_id, notification);
	}
	
	/** 推送广播：存入推送列表，通知栏提醒，并通知已打开的提醒列表 */
	private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String text = intent.getStringExtra(AppCommon.PUSHCANSHU);
			app.PushListStringInseter(text);
			// The pushed text serves as both the ticker and the body, under a fixed title.
			showNotification(R.drawable.icon, text, "个人帐户提醒", text);
			sendBroadcast(new Intent(AppCommon.PUSHCANSHUSECOND));
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.main_tab);
	    app = (BaseApplicationImpl) this.getApplication();
	    app.addActivity(this);
	    app.setTabActivity(this);
	    
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("com.tencent.pushbroadcast");
	    nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	    registerReceiver(pushReceiver, filter);
	    
	    // The startup check runs only when online, and since isMenuAction is still false it shows
	    // no spinner or toast.
	    if(app.isConnectInternet())
	    {
	    	sendUpgradePack();
	    }
	    Bundle bundle = this.getIntent().getExtras();
		if (bundle != null)
		{
			roleValue = bundle.getString("role");
		}
		// Animations, intents and tabs must exist before prepareView, because prepareView may call
		// onClick, which animates the current view and switches tabs by tag.
		prepareAnim();
	    prepareIntent();
	    setupIntent();	    
	    prepareView(roleValue);	    
	}
	
	private void prepareView(String roleValue) {		
	    mBut1 = (ImageView) this.findViewById(R.id.imageView1);
	    mBut2 = (ImageView) this.findViewById(R.id.imageView2);
	    mBut3 = (ImageView) this.findViewById(R.id.imageView3);	    
	    mBut4 = (ImageView) this.findViewById(R.id.imageView4);
	    view1 = this.findViewById(R.id.channel1);
	    view2 = this.findViewById(R.id.channel2);
	    view3 = this.findViewById(R.id.channel3);	    
	    view4 = this.findViewById(R.id.channel4);
	    view1.setOnClickListener(this);
	    view2.setOnClickListener(this);
	    view3.setOnClickListener(this);	 
	    view4.setOnClickListener(this);
	    
	    fontview1 = (TextView) this.findViewById(R.id.fontview1);
	    fontview2 = (TextView) this.findViewById(R.id.fontview2);
	    fontview3 = (TextView) this.findViewById(R.id.fontview3);
	    fontview4 = (TextView) this.findViewById(R.id.fontview4);
	    
	    // The "forget" role hides the first two tabs and their icons, leaving only the help and
	    // safety tabs reachable.
	    if (roleValue.equals("forget"))
	    {
		    mBut1.setVisibility(View.GONE);
		    mBut2.setVisibility(View.GONE);
		    
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
	    }
		// Calling onClick directly works because mCurTabId starts at channel1, so any other
		// channel counts as a change.
		if (roleValue.equals("tourists"))
		{
			onClick(view3);
		} else if (roleValue.equals("forget"))
		{
			onClick(view4);
		}
	}

	private void prepareIntent() {
		diagnosisInent = new Intent(this,HomeExceptDiagnosis.class);
	    serviceIntent =  new Intent(this, ServiceOpenActivity.class);
	    helpIntent = new Intent(this,OnlineActivity.class);
	    safeIntent = new Intent(this, NumberSafeActivity.class);
	}

	private void setupIntent() {
		this.tabHost = this.getTabHost();		   
	    // Tabs are added in the order channel1 to channel4, and the first one added is shown by
	    // default.
	    this.tabHost.addTab(buildTabSpec(TAB_TAG_EXCEPT, "except",R.drawable.icon, diagnosisInent));
	    this.tabHost.addTab(buildTabSpec(TAB_TAG_SERVICE, "service",R.drawable.icon, serviceIntent));
	    this.tabHost.addTab(buildTabSpec(TAB_TAG_HELP, "help", R.drawable.icon, helpIntent));
	    this.tabHost.addTab(buildTabSpec(TAB_TAG_SAFE, "safe", R.drawable.icon, safeIntent));
	}
	
	private TabHost.TabSpec buildTabSpec(String tag, String resLabel,int resIcon, final Intent content) {
	// The label and the shared icon go onto the standard indicator. Switching is driven by the
	// custom channel views.
	return tabHost.newTabSpec(tag).setIndicator(resLabel,getResources().getDrawable(resIcon)).setContent(content);
	}
	
	private void prepareAnim() {
		left_in = AnimationUtils.loadAnimation(this, R.anim.left_in);
		left_out = AnimationUtils.loadAnimation(this, R.anim.left_out);
		right_in = AnimationUtils.loadAnimation(this, R.anim.right_in);
		right_out = AnimationUtils.loadAnimation(this, R.anim.right_out);
	}
	
	// Starts at channel1 to match the first tab, which TabHost shows without any click.
	private int mCurTabId = R.id.channel1;
	@Override
	public void onClick(View v) {
		// Clicking the tab already shown does nothing, so no animation replays and no log packet
		// is sent again.
		if (mCurTabId != v.getId()) {
			// Every icon, background and label colour is reset to unselected, then the chosen one
			// is highlighted in the switch below.
			mBut1.setImageResource(R.drawable.ap_tabdiagnose);
			mBut2.setImageResource(R.drawable.ap_tabdredge);
			mBut3.setImageResource(R.drawable.ap_tabhelp);
			mBut4.setImageResource(R.drawable.ap_tabsecurity);
			
			view1.setBackgroundResource(0);
			view2.setBackgroundResource(0);
			view3.setBackgroundResource(0);
			view4.setBackgroundResource(0);
			
			fontview1.setTextColor(Color.parseColor("#7d828a"));
			fontview2.setTextColor(Color.parseColor("#7d828a"));
			fontview3.setTextColor(Color.parseColor("#7d828a"));
			fontview4.setTextColor(Color.parseColor("#7d828a"));

			v.setBackgroundResource(R.drawable.ap_tabonbg);

			int checkedId = v.getId();
			boolean forward = false;

			// Direction comes from comparing view resource ids numerically. For example, moving
			// from channel1 to channel3 (a larger id) gives forward: the old view plays left_out
			// and the new one plays left_in. The slide direction therefore follows the order in
			// which those ids were generated.
			if (mCurTabId < checkedId) {
				forward = true;
			} else {
				forward = false;
			}

			if (forward) {
				// The out-animation must start before setCurrentTabByTag, because getCurrentView
				// returns the new tab's view after the switch.
				tabHost.getCurrentView().startAnimation(left_out);// output Animation only for once;
			} else {
				tabHost.getCurrentView().startAnimation(right_out);
			}

			switch (checkedId) {
			case R.id.channel1:
				tabHost.setCurrentTabByTag(TAB_TAG_EXCEPT);
				mBut1.setImageResource(R.drawable.ap_tabdiagnoseon);
				fontview1.setTextColor(Color.parseColor("#FFFFFF"));
				((BaseApplicationImpl) getApplication()).sendMsf(new P12000003log(), "0", false);
				break;
			case R.id.channel2:
				tabHost.setCurrentTabByTag(TAB_TAG_SERVICE);
				mBut2.setImageResource(R.drawable.ap_tabdredgeon);
				fontview3.setTextColor(Color.parseColor("#FFFFFF"));
				((BaseApplicationImpl) getApplication()).sendMsf(new P12000005log(), "0", false);
				break;
			case R.id.channel3:
				tabHost.setCurrentTabByTag(TAB_TAG_HELP);
				mBut3.setImageResource(R.drawable.ap_tabhelpon);
				fontview4.setTextColor(Color.parseColor("#FFFFFF"));
				((BaseApplicationImpl) getApplication()).sendMsf(new P12000006log(), "0", false);
				break;
			case R.id.channel4:
				tabHost.setCurrentTabByTag(TAB_TAG_SAFE);
				mBut4.setImageResource(R.drawable.ap_tabsecurityon);
				fontview2.setTextColor(Color.parseColor("#FFFFFF"));
				((BaseApplicationImpl) getApplication()).sendMsf(new P12000004log(), "0", false);
				break;
			}

			if (forward) {
				tabHost.getCurrentView().startAnimation(left_in);// input Animation only for once;
			} else {
				tabHost.getCurrentView().startAnimation(right_in);
			}

			// Updated only after a real change, so the next click compares against the tab now
			// shown.
			mCurTabId = checkedId;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{

		isMenuAction = true;

		// These ids match those added in onCreateOptionsMenu. Every branch returns true, marking
		// the item as handled.
		switch (item.getItemId()) 
		{		
			case 2:
				Log.i("Menu","刷新"+this.tabHost.getCurrentTabTag());
				// Refresh only broadcasts to the service and help tabs. On the other two tabs it
				// does nothing once online.
				if(!app.isConnectInternet())
					app.showNetworkError();
				else if(this.tabHost.getCurrentTabTag().equals(TAB_TAG_SERVICE))
				{
					Intent intent = new Intent("com.tencent.android.customerserivce.broadcast.refreshservice");
					sendBroadcast(intent);
				}
				else if(this.tabHost.getCurrentTabTag().equals(TAB_TAG_HELP))
				{
					Intent intent = new Intent("com.tencent.android.customerserivce.online");
					sendBroadcast(intent);
				}
				break;
			case 3:
				if(!app.isConnectInternet())
					app.showNetworkError();
				else				
				{
					sendUpgradePack();
				}
				
					break;
			case 4:
				if(!app.isConnectInternet())
					app.showNetworkError();
				else
				{
					String sid = "";
					if( app.getUinAccount() != null)
					{
						sid = app.getUinAccount().getWapSid();
					}
					// When there is no account, sid is empty. The aid and fid query values are
					// fixed.
					String feedUrl = app.getSetting("page.feedback")+"?aid=wapsupport&fid=796&sid="+sid;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData( Uri.parse(feedUrl));
					startActivity(intent);
				}

				break;
		case 5:
			app.finish();			
				break;
		}
		return true;
	}
	
	protected Handler handle = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			
			// 11001 is the upgrade-check reply. When arg1 and arg2 are both -1002 it means a
			// timeout, which leaves isMenuAction set.
			if (msg.what == 11001)
			{
				closeProgressDialog();
				if(msg.arg1 == -1002 && msg.arg2 == -1002)
				{
					if (isMenuAction)
						Toast.makeText(TabDemoActivity.this, "检测超时...", Toast.LENGTH_SHORT).show();
				}else
				{
					
					P11001UpgradeCheckResult uresult = new P11001UpgradeCheckResult();
					try
					{
						// A failed unpack is only logged, and control still falls through to the
						// version comparison below.
						uresult.unpack((String)msg.obj);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					int lastversion = uresult.getLastversion();
					final String updateurl = (uresult.getDownurl()==null)?"":uresult.getDownurl();
					boolean foreced = uresult.getForcedupdate() == 1?true:false;
					// An upgrade is offered only for a strictly newer server version with a
					// non-empty URL. For example, with current version 5, a reply of 6 plus a URL
					// opens the dialog. A reply of 5, or 6 with no URL, only toasts when
					// isMenuAction is set.
					if (lastversion > app.getCurrentVersion() && !updateurl.equals(""))
					{
						showUpgradeDialog(updateurl,foreced,uresult.getUpgradeinfo());
					} else
					{
						// no version read means the reply could not be parsed
						if (isMenuAction)
							Toast.makeText(TabDemoActivity.this, lastversion < 0 ? "检测失败..." : "当前已是最新版本", Toast.LENGTH_SHORT).show();
					}
					isMenuAction = false;
				}
				
			} else if (msg.what == 200)
			{
				// The maximum is the raw content length, which is -1 when the server sends none.
				upgradedialog.setMaxProgress(msg.arg1);
			} else if (msg.what == 300)
			{
				// arg1 is bytes written so far and arg2 is the whole percentage.
				upgradedialog.setProgress(msg.arg1);
				upgradedialog.setPoint(msg.arg2);
			} else if (msg.what == 500)
			{
				// 500 is posted by the download thread's catch for any exception, and the dialog
				// then lets the user cancel.
				upgradedialog.reset();
				upgradedialog.dismissCancel(true);
				upgradedialog.setMessage("下载失败");
			} else if (msg.what == 600)
			{
				upgradedialog.setProgressOk();
				upgradedialog.dismiss();
				File updateFile = (File) msg.obj;
				Log.i("TEST","FILE SIZE:"+updateFile.length());
				// The installer is launched only if the file reads through as a zip.
				if(unzip(updateFile))
				{
					Uri uri = Uri.fromFile(updateFile);
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					// NEW_TASK lets the installer activity start in its own task.
					installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
					startActivity(installIntent);
				}else
				{
					upgradedialog.dismissCancel(true);
					upgradedialog.setMessage("文件验证失败，请重新下载");					
				}
				
			}
		}
	};
	
	public void sendUpgradePack() 
	{
		// While an upgrade is underway, both the startup check and menu checks are skipped
		// entirely.
		if (!isNowUpgrade) 
		{
			// The spinner appears only for menu-triggered checks and is closed when the 11001
			// reply arrives.
			if (isMenuAction)
				startProgressDialog();

			P11001UpgradeCheck pupgrade = new P11001UpgradeCheck();
			pupgrade.setHandler(handle);
			this.app.SetHandle(handle, this);
			pupgrade.setHandler(handle);
			// With an account, the real uin is sent. Without one, uin "0" is used and the packet
			// goes through the sendMsf overload that takes "0".
			if(app.getUinAccount() != null)
			{
				pupgrade.setUin(app.getUin());
				pupgrade.setVersion(app.getCurrentVersion());
	    		pupgrade.setBid(app.getImsi());
				app.sendMsf(pupgrade);
			}else
			{
				pupgrade.setUin("0");
				pupgrade.setVersion(app.getCurrentVersion());
	    		pupgrade.setBid(app.getImsi());
				app.sendMsf(pupgrade, "0");
			}				
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
		// Ids 2 to 5 are the cases in onOptionsItemSelected. The order argument puts refresh and
		// upgrade check before feedback and exit.
		menu.add(Menu.FIRST, 2, 0, R.string.refresh);
		menu.add(Menu.FIRST, 3, 0, R.string.editionrefresh);
		menu.add(Menu.FIRST, 4, 1, R.string.feedback);
		menu.add(Menu.FIRST, 5, 1, R.string.exit);
		return true;
	}	
	
	// Reads every entry of the archive to its end without writing anything, to check the
	// downloaded file opens as a zip. It returns true only if at least one entry was found and no
	// IOException occurred.
	private boolean unzip(File unZipFile)
	{
		ZipInputStream zin = null;
		boolean result = true;
		try {
			zin = new ZipInputStream(new FileInputStream(unZipFile));
			ZipEntry entry = null;
			// 循环读取 Zip包中的所有条目实体
			boolean first = true;
			// first stays true only when the archive yields no entries at all, which makes the
			// result false.
			while ((entry = zin.getNextEntry()) != null) {
				if (first)
					first = false;


				if(entry.isDirectory())
					zin.closeEntry();
				else {
					if (!entry.isDirectory()) {
						byte[] b = new byte[1024];
						// The bytes are discarded. Reading through each entry forces it to be
						// decompressed, so a corrupt entry surfaces as an IOException.
						while (zin.read(b) != -1) {
							
						}
					}
					zin.closeEntry();
				}

			}
			if (first)
				result = false;
		} catch (IOException e) {
			result = false;
		} finally {
			if (zin != null) {
				try {
					zin.close();
				} catch (IOException e) {
					
				}
			}
		}
		return result;
	}

	private MyDialog upgradedialog = null;
	// A non-forced upgrade hands the URL to UpgradeAppService. A forced one shows a progress
	// dialog and downloads in-process on a new thread that reports through handle.
	void showUpgradeDialog(final String updateurl,final boolean forcedupdate,String upgradeinfo)
	{
		final MyDialog mydialog = new MyDialog(this).setTitle("版本更新").setMessage(upgradeinfo);
		mydialog.setOkEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before either path runs, so no further upgrade checks are sent from this
				// point.
				isNowUpgrade = true;
				mydialog.dismiss();
				if (!forcedupdate)
				{
					/*更新service启动*/
					Intent updateIntent = new Intent(TabDemoActivity.this,UpgradeAppService.class);
					updateIntent.putExtra("updateurl", updateurl);
					startService(updateIntent);
				}else {
					upgradedialog = new MyDialog(TabDemoActivity.this, "版本更新");
					upgradedialog.show();	
					new Thread(){
						@Override
						public void run() {
							try {
								// Any exception from download, including its own 404 exception,
								// becomes message 500.
								download(updateurl);
							} catch (Exception e) {
								handle.sendEmptyMessage(500);
							}
						}
					}.start();
				}
			}
		}).show();
	}
	
	// Writes the package to a fixed file name in the app's files directory, posts progress to
	// handle, and returns the number of bytes written.
	long download(String updateUrl) throws Exception{
		int reportedPercent = 0;
		int currentSize = 0;
		int totalSize = 0;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			File updateDir = null;  
		    File updateFile = null; 
		    // 放在本应用的私有目录，其他应用无法替换安装包
		    updateDir = getFilesDir(); 
		    updateFile = new File(updateDir.getPath(),"客服助手.apk");
		    if(!updateDir.exists() )
		    	updateDir.mkdirs();
		    // Any old package is deleted, so each download starts from an empty file.
		    if (updateFile.exists()) {
		        updateFile.delete();
		    }
		    if (!updateFile.exists())
		    {
		    	updateFile.createNewFile();  
		    	// 安装程序需能读取私有目录中的安装包
		    	updateFile.setReadable(true, false);
		    	String cmd = "chmod +x "+updateFile.getPath();  
		        try {  
		        	Runtime.getRuntime().exec(cmd);
		        } catch (IOException e) {  
		            e.printStackTrace();  
		        }
		    }
			URL myURL = new URL(updateUrl);
			httpConnection = (HttpURLConnection)myURL.openConnection();
			if (currentSize > 0) {
					httpConnection.setRequestProperty("RANGE", "bytes="+ currentSize + "-");
			}
			// Connecting and each read time out after 20 seconds, and a timeout is reported as
			// message 500.
			httpConnection.setConnectTimeout(20000);
			httpConnection.setReadTimeout(20000);
			httpConnection.setRequestMethod("GET");
			int updateTotalSize = httpConnection.getContentLength();
			/*进度条最大值*/
			Message msg = new Message();
			msg.what = 200;
			msg.arg1 = updateTotalSize;
			// The maximum is posted before the response code is read, so a failed request still
			// resizes the dialog first.
			handle.sendMessage(msg);
			// Only 404 is checked explicitly. Other error statuses make getInputStream throw an
			// IOException instead.
			if (httpConnection.getResponseCode() == 404) {
				throw new Exception("下载失败，返回404!");
			}
			is = httpConnection.getInputStream();   
			fos = new FileOutputStream(updateFile, false);
			byte[] buffer = new byte[10240];
			int readsize = 0;
			while((readsize = is.read(buffer)) > 0){
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				// The first chunk always reports. After that, a report goes out when the
				// percentage exceeds reportedPercent plus 10. With a length of 100000, 10240 bytes
				// reports 10% and sets reportedPercent to 10, and the next report waits for at
				// least 21%. With no length, nothing is reported.
				if(updateTotalSize > 0 && (reportedPercent == 0 || totalSize*100L/updateTotalSize - 10 > reportedPercent)) // no percentages without a length
				{
					reportedPercent+=10;
					Message msg1 = new Message();
					msg1.what = 300;
					msg1.arg1 = totalSize;
					msg1.arg2 = (int) (totalSize*100L/updateTotalSize);
					handle.sendMessage(msg1);				
				}
			}
			//文件下载完成
			if (totalSize > 0) {
				Message handmsg = new Message();
				handmsg.obj = updateFile;
				handmsg.what = 600;
				handle.sendMessage(handmsg);
			}
		} finally{
			if(httpConnection != null){
				httpConnection.disconnect();	
			}
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Cleared whether the download succeeded or threw, so a later check can run again.
			isNowUpgrade = false;
		}
		return totalSize;
	}
	
	private CustomProgressDialog progressDialog = null;
	private void startProgressDialog()
	{
		// The dialog is created only when none exists. An existing one is shown again.
		if (progressDialog == null)
		{
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}

		progressDialog.show();
	}

	private void closeProgressDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			// Set to null so the next startProgressDialog builds a fresh dialog.
			progressDialog = null;
		}
	}
}
