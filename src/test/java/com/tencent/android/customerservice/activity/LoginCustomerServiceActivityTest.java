package com.tencent.android.customerservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.tencent.android.customerservice.app.BaseApplicationImpl;
import com.tencent.qphone.base.kernel.AccountLoginManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.GatewayServer;

/** Login through the stand-in gateway: success, wrong password, visitor, locked account, lost session. */
public class LoginCustomerServiceActivityTest extends Jobs {
	BaseApplicationImpl app;
	LoginCustomerServiceActivity activity;

	@Before
	public void setUp() throws Exception {
		GatewayServer.start();
		app = (BaseApplicationImpl) RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(LoginCustomerServiceActivity.class).setup().get();
	}

	/** Logs in and waits (max 15 s) until the screen starts something or shows a message. */
	private Intent submit(String uin, String password) throws InterruptedException {
		((EditText) activity.findViewById(R.id.username)).setText(uin);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.login).performClick();
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null || ShadowToast.getTextOfLatestToast() != null)
				return next;
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void rightPasswordOpensTabsWithAccount() throws Exception {
		Intent next = submit("10001", "abc123");
		assertEquals(TabDemoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("10001", app.getUinAccount().getUin());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void savedAccountDeletedFromDropDown() throws Exception {
		submit("10001", "abc123");
		activity = Robolectric.buildActivity(LoginCustomerServiceActivity.class).setup().get();
		activity.findViewById(R.id.popow).performClick();
		ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		int row = AccountLoginManager.getUins().indexOf("10001");
		list.getAdapter().getView(row, null, list).findViewById(R.id.deleqq).performClick();
		assertFalse(AccountLoginManager.getUins().contains("10001"));
		assertEquals(AccountLoginManager.getUins().size(), list.getAdapter().getCount());
	}

	@Test
	public void wrongPasswordShowsMessageAndStays() throws Exception {
		assertNull(submit("10001", "wrong"));
		assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertNull(app.getUinAccount());
	}

	@Test
	public void visitorOpensHelpWithoutAccount() {
		activity.findViewById(R.id.tourists).performClick();
		assertEquals("tourists", shadowOf(activity).getNextStartedActivity().getStringExtra("role"));
		assertNull(app.getUinAccount());
	}

	@Test
	public void lockedAccountOpensLockScreen() throws Exception {
		Intent next = submit("10003", "pwd3003");
		assertEquals(SealQQLockInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("10003", next.getStringExtra("uin"));
		assertEquals(1, next.getIntExtra("pws_display", -1));
	}

	@Test
	public void lostSessionBringsLoginBack() throws Exception {
		// this account's session ends at once, so the tab screen's first request gets 2001
		Intent next = submit("10005", "pwd5005");
		Robolectric.buildActivity(TabDemoActivity.class, next).setup();
		for (int i = 0; i < 300 && shadowOf(app).peekNextStartedActivity() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		Intent relogin = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginCustomerServiceActivity.class.getName(), relogin.getComponent().getClassName());
		assertEquals("pwdupdate", relogin.getStringExtra("userstatus"));
		assertNull(app.getUinAccount());
		Robolectric.buildActivity(LoginCustomerServiceActivity.class, relogin).setup();
		assertEquals("登录已失效，请重新输入密码", ShadowToast.getTextOfLatestToast());
	}
}
