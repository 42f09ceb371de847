/*
 * Tests the main tab host. It is opened either for a visitor through Jobs.visitorTabs or through
 * openTabs, which logs 10001 in and sets the app's version; that version decides the upgrade offer
 * at start. Tab screens start inside the host through the LocalActivityManager shadow in Jobs, so
 * click returns the real child screen. sent counts gateway requests from the sendcmd log tag. Menu
 * items are passed as RoboMenuItem ids 2 to 5 straight to onOptionsItemSelected. Download tests
 * first mark external storage mounted, and assertPackage opens the downloaded file as a zip.
 */
package com.tencent.android.customerservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.customerservice.app.BaseApplicationImpl;
import com.tencent.android.customerservice.common.AppCommon;
import com.tencent.android.customerservice.network.UpgradeAppService;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.security.Permission;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main tabs: each tab's screen and log pack, and the menu (refresh, version check and the two downloads,
 * feedback, exit) of a logged-in user against the stand-in; pushed reminders.
 */
public class TabDemoActivityTest extends Jobs {
	BaseApplicationImpl app;
	TabDemoActivity tabs;

	@Test
	public void visitorOpensHelpThenEveryTab() throws Exception {
		tabs = visitorTabs();
		// Four tabs; a visitor lands on help, whose group shows SearchActivity first.
		assertEquals(4, tabs.getTabHost().getTabWidget().getTabCount());
		assertEquals("help", tabs.getTabHost().getCurrentTabTag());
		assertTrue(((ActivityGroup) tabs.getCurrentActivity()).getCurrentActivity() instanceof SearchActivity);

		Activity screen = click(tabs, R.id.channel1, "except");
		assertTrue(screen instanceof HomeExceptDiagnosis);
		assertNotNull(screen.findViewById(R.id.retlogin));
		// Counts cover the whole test's log, so 1 means opening this tab sent its request once.
		assertEquals(1, sent("12000003"));
		screen = click(tabs, R.id.channel2, "service");
		assertEquals("服务开通", ((TextView) screen.findViewById(R.id.numtitle)).getText().toString());
		assertEquals(1, sent("12000005"));
		screen = click(tabs, R.id.channel4, "safe");
		assertTrue(screen instanceof NumberSafeActivity);
		assertNotNull(screen.findViewById(R.id.threereultquery));
		assertEquals(1, sent("12000004"));
		assertTrue(click(tabs, R.id.channel3, "help") instanceof OnlineActivity);
		assertEquals(2, sent("12000006")); // one when the visitor landed on help
	}

	@Test
	public void refreshReloadsServiceAndHelpTabs() throws Exception {
		openTabs(3); // no upgrade dialog
		Activity service = click(tabs, R.id.channel2, "service");
		// Waits for any loading dialog to close before taking the list view to compare.
		until(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing() ? true : null);
		View list = service.findViewById(R.id.open_list_view);
		// Menu id 2 is refresh. On the service tab it replaces the list view, so an identity check
		// detects the reload.
		tabs.onOptionsItemSelected(new RoboMenuItem(2));
		until(() -> service.findViewById(R.id.open_list_view) != list ? true : null); // rebuilt from the 12001 reply

		click(tabs, R.id.channel3, "help");
		// The help tab's refresh must add one 12013 request to the count its first open left.
		int hotwords = sent("12013");
		tabs.onOptionsItemSelected(new RoboMenuItem(2));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(hotwords + 1, sent("12013"));
	}

	@Test
	public void versionCheckWhenNewestSaysSo() throws Exception {
		openTabs(3);
		// Menu id 3 runs the version check.
		tabs.onOptionsItemSelected(new RoboMenuItem(3));
		assertEquals("当前已是最新版本", until(() -> ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void normalUpgradeDownloadsInServiceAndNotifies() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Version 2 is offered a normal upgrade. The dialog from the check at start is dismissed
		// so that the menu check's own dialog can be read.
		openTabs(2);
		upgradeDialog().dismiss(); // the one of the check at start
		tabs.onOptionsItemSelected(new RoboMenuItem(3));
		Dialog dialog = upgradeDialog();
		assertEquals("新增帮助搜索，优化诊断速度", ((TextView) dialog.findViewById(R.id.textView2)).getText().toString());
		dialog.findViewById(R.id.button1).performClick();
		// Accepting starts UpgradeAppService with the package address in updateurl. The service is
		// built and started by hand from that recorded intent.
		Intent start = shadowOf(app).getNextStartedService();
		assertTrue(start.getStringExtra("updateurl").endsWith("/download/app-3.apk"));

		UpgradeAppService service = Robolectric.buildService(UpgradeAppService.class, start).create().get();
		assertEquals(Service.START_NOT_STICKY, service.onStartCommand(start, 0, 1)); // not restarted with no intent
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls notification 0 until it shows the download-complete text; its content intent is
		// the install intent checked below.
		Notification done = until(() -> "下载完成,点击安装。".equals(
				shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT)) ? shadowOf(nm).getNotification(0) : null);
		assertPackage(shadowOf(done.contentIntent).getSavedIntent(), "3");
	}

	@Test
	public void forcedUpgradeDownloadsInScreenThenAsksToInstall() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		openTabs(1); // the manifest's version: version 2 is forced
		// Accepting the forced upgrade shows a progress bar in the dialog. The application then
		// starts the install intent.
		upgradeDialog().findViewById(R.id.button1).performClick();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.progress).isShown());
		assertPackage(until(() -> shadowOf(app).getNextStartedActivity()), "3");
	}

	@Test
	public void feedbackOpensPageWithSid() throws Exception {
		openTabs(1);
		// Menu id 4 opens the feedback page.
		tabs.onOptionsItemSelected(new RoboMenuItem(4));
		Uri page = shadowOf(app).getNextStartedActivity().getData();
		assertEquals("/feedback", page.getPath());
		// The sid must be non-empty, or the equality below would also pass on two empty values.
		assertFalse(app.getUinAccount().getWapSid().isEmpty());
		assertEquals(app.getUinAccount().getWapSid(), page.getQueryParameter("sid"));
	}

	@Test
	public void exitFinishesScreensAndForgetsUnrememberedUser() throws Exception {
		openTabs(1);
		// 10001 is in the helper's user list after login. The exit must remove it.
		assertTrue(app.getHelper().getUserList().contains("10001"));
		// Allows every permission except exit, so System.exit throws instead of ending the test
		// JVM, and the message carries the exit status.
		SecurityManager refuseExit = new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(refuseExit);
		try {
			// Menu id 5 is exit.
			tabs.onOptionsItemSelected(new RoboMenuItem(5));
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removed in finally so no later code runs under this SecurityManager.
			System.setSecurityManager(null);
		}
		assertTrue(tabs.isFinishing());
		assertFalse(app.getHelper().getUserList().contains("10001"));
	}

	@Test
	public void pushIsNotifiedAndListed() throws Exception {
		openTabs(1);
		// AppCommon.PUSHCANSHU carries the reminder text, and idling lets the receiver post the
		// notification.
		app.sendBroadcast(new Intent("com.tencent.pushbroadcast").putExtra(AppCommon.PUSHCANSHU, "帐号在新设备登录"));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first notification's content intent opens RemindService.
		Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		RemindService remind = Robolectric.buildActivity(RemindService.class, open).setup().get();
		remind.findViewById(R.id.remindzijizhanghutixiang).performClick();
		Intent list = shadowOf(remind).getNextStartedActivity();
		ListView rows = (ListView) Robolectric.buildActivity(RemindServiceList.class, list).setup().get().findViewById(R.id.listView1);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("帐号在新设备登录", rows.getAdapter().getItem(0));
		TextView row = (TextView) rows.getAdapter().getView(0, null, rows);
		// The list's parent has a ColorDrawable background, and the row text color must differ
		// from it.
		int screen = ((ColorDrawable) ((View) rows.getParent()).getBackground()).getColor();
		assertNotEquals("the row's text is as the screen", screen, row.getCurrentTextColor());

		// the open list counts the next push
		app.sendBroadcast(new Intent("com.tencent.pushbroadcast").putExtra(AppCommon.PUSHCANSHU, "密码已修改"));
		shadowOf(Looper.getMainLooper()).idle();
		// The list already showing grows to 2 without the screen being rebuilt.
		assertEquals(2, rows.getAdapter().getCount());
		// a bare refresh broadcast adds no row
		app.sendBroadcast(new Intent(AppCommon.PUSHCANSHUSECOND));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, rows.getAdapter().getCount());
	}

	/** logs 10001 in, then opens the tabs as the login screen does with the app at that version */
	private void openTabs(int version) throws Exception {
		// login leaves the application's account set, so the tabs open as 10001.
		Intent next = login("10001", "abc123");
		app = (BaseApplicationImpl) RuntimeEnvironment.getApplication();
		// The version is set before setup, because the check made at start reads it.
		app.setCurrentVersion(version);
		tabs = Robolectric.buildActivity(TabDemoActivity.class, next).setup().get();
	}

	/** the upgrade dialog once the 11001 reply opened it */
	private static Dialog upgradeDialog() throws Exception {
		return until(() -> {
			Dialog d = ShadowDialog.getLatestDialog(); // the one before it may be a progress dialog
			// Only a showing dialog with a visible button1 counts, which leaves out dialogs that
			// lack that button.
			View ok = d != null && d.isShowing() ? d.findViewById(R.id.button1) : null;
			return ok != null && ok.isShown() ? d : null;
		});
	}

	/** the install intent opens the package of that version from the app's own files, readable by the installer */
	private static void assertPackage(Intent install, String version) throws Exception {
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file lies directly in the app's files directory and must be readable by others so
		// that the installer can open it.
		assertEquals(RuntimeEnvironment.getApplication().getFilesDir(), apk.getParentFile());
		assertTrue(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_READ));
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(apk))) {
			// The package's first entry is version.txt; for version "3" its text must begin with
			// "version=3".
			assertEquals("version.txt", zip.getNextEntry().getName());
			assertTrue(new String(zip.readAllBytes(), "UTF-8").startsWith("version=" + version));
		}
	}

	/** how many requests of that command went out to the gateway */
	private static int sent(String cmd) {
		// The trailing dot in the prefix keeps a count for 12013 from also matching
		// "CustomerSvc.120130.".
		return (int) ShadowLog.getLogsForTag("sendcmd").stream().filter(l -> l.msg.startsWith("CustomerSvc." + cmd + ".")).count();
	}

	/**
	 * Clicks a tab button and idles so the tab's screen starts through the LocalActivityManager
	 * shadow. It then checks the tag and returns the host's current child screen.
	 */
	private static Activity click(TabDemoActivity tabs, int channel, String tag) {
		tabs.findViewById(channel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(tag, tabs.getTabHost().getCurrentTabTag());
		return tabs.getCurrentActivity();
	}
}
