/*
 * Checks what the login screen does with each reply from GatewayServer, which setUp starts before
 * it builds a fresh LoginCustomerServiceActivity for every test. Most tests type a number and
 * password through the private submit. It waits until the screen either starts an activity or
 * shows a toast, then gives the started intent, or null. Results are read from the started intent,
 * the latest toast and the application's getUinAccount. In the two lost-session tests the
 * application, not the screen, starts the login screen again with userstatus pwdupdate.
 */
package com.tencent.android.customerservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.tencent.android.customerservice.app.BaseApplicationImpl;
import com.tencent.android.customerservice.network.MsfUtil;
import com.tencent.android.customerservice.pack.P13001QueryQzoneExcept;
import com.tencent.qphone.base.kernel.AccountLoginManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.GatewayServer;

/** Login through the stand-in gateway: success, saved accounts, wrong password, visitor, lost session (locked accounts: LockScreensTest). */
public class LoginCustomerServiceActivityTest extends Jobs {
	/**
	 * The application, cast to the app's class to read the current account; set anew in setUp.
	 */
	BaseApplicationImpl app;
	LoginCustomerServiceActivity activity;

	@Before
	public void setUp() throws Exception {
		GatewayServer.start();
		app = (BaseApplicationImpl) RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(LoginCustomerServiceActivity.class).setup().get();
	}

	/** Logs in and waits until the screen starts something or shows a message. */
	private Intent submit(String uin, String password) throws Exception {
		submit(activity, uin, password);
		// until only stops on a non-null value, so false is mapped to null.
		// peekNextStartedActivity leaves the intent in place for the getNextStartedActivity call
		// below, which gives null when only a toast came.
		until(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null ? true : null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void rightPasswordOpensTabsWithAccount() throws Exception {
		Intent next = submit("10001", "abc123");
		assertEquals(TabDemoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("10001", app.getUinAccount().getUin());
		// The login screen finishes itself once it has started the tabs.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void savedAccountDeletedFromDropDown() throws Exception {
		submit("10001", "abc123");
		// A second login screen reads the accounts saved by the login above, so its drop-down
		// lists 10001.
		activity = Robolectric.buildActivity(LoginCustomerServiceActivity.class).setup().get();
		activity.findViewById(R.id.popow).performClick();
		ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		// The row position is taken from AccountLoginManager's list, in the order the adapter
		// shows it.
		int row = AccountLoginManager.getUins().indexOf("10001");
		list.getAdapter().getView(row, null, list).findViewById(R.id.deleqq).performClick();
		assertFalse(AccountLoginManager.getUins().contains("10001"));
		// The open drop-down shrinks at once: its count equals the number of saved accounts left.
		assertEquals(AccountLoginManager.getUins().size(), list.getAdapter().getCount());
	}

	@Test
	public void wrongPasswordShowsMessageAndStays() throws Exception {
		// null here means the screen showed a toast and started nothing.
		assertNull(submit("10001", "wrong"));
		assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// A failed login leaves no account on the application.
		assertNull(app.getUinAccount());
	}

	@Test
	public void visitorOpensHelpWithoutAccount() {
		activity.findViewById(R.id.tourists).performClick();
		// The intent is read straight after the click, with no wait.
		assertEquals("tourists", shadowOf(activity).getNextStartedActivity().getStringExtra("role"));
		assertNull(app.getUinAccount());
	}

	@Test
	public void lostSessionBringsLoginBack() throws Exception {
		// this account's session ends at once, so the tab screen's first request gets 2001
		Intent next = submit("10005", "pwd5005");
		// Only setup is needed. The tab screen's first request gets 2001 back, and the application
		// then starts the login screen, so it is read from the application's shadow.
		Robolectric.buildActivity(TabDemoActivity.class, next).setup();
		Intent relogin = until(() -> shadowOf(app).getNextStartedActivity());
		assertEquals(LoginCustomerServiceActivity.class.getName(), relogin.getComponent().getClassName());
		assertEquals("pwdupdate", relogin.getStringExtra("userstatus"));
		assertNull(app.getUinAccount());
		// A login screen built from that intent shows the expired-session toast for userstatus
		// pwdupdate.
		Robolectric.buildActivity(LoginCustomerServiceActivity.class, relogin).setup();
		assertEquals("登录已失效，请重新输入密码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lostSessionOnZoneCheckBringsLoginBack() throws Exception {
		submit("10005", "pwd5005");
		// A Qzone check packet for 10005 is built by hand and added to MsfUtil before its bytes go
		// out through sendQzoneMessage.
		P13001QueryQzoneExcept zone = new P13001QueryQzoneExcept();
		zone.setServantName("QzoneServer");
		zone.setFuncName("getRightCheckNew");
		zone.setUin("10005");
		MsfUtil.getInstance().add(zone);
		app.sendQzoneMessage(zone.packByte(), "10005");
		Intent relogin = until(() -> shadowOf(app).getNextStartedActivity());
		assertEquals("pwdupdate", relogin.getStringExtra("userstatus"));
		// The lost session also clears the application's account.
		assertNull(app.getUinAccount());
	}
}
