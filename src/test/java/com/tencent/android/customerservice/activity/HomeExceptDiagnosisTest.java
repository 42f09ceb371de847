/*
 * Checks the diagnosis tab. As a visitor, its login button opens the login screen. Logged in as
 * 10002, the diagnosis shows the nickname, an avatar fetched off the main thread, a count per
 * check and their total; a recheck returns the same total, and switching accounts opens login and
 * clears the account. diagnose logs in, taps diagnose and waits for the recheck layout.
 */
package com.tencent.android.customerservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.android.customerservice.app.BaseApplicationImpl;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The diagnosis tab: visitor prompt, account header (12006), the three checks (12001, 13001), recheck, switch account. */
public class HomeExceptDiagnosisTest extends Jobs {

	@Test
	public void diagnoseShowsFrozenServicesRestrictedGamesAndZone() throws Exception {
		HomeExceptDiagnosis visitor = Robolectric.buildActivity(HomeExceptDiagnosis.class).setup().get();
		visitor.findViewById(R.id.retlogin).performClick();
		assertEquals(LoginCustomerServiceActivity.class.getName(), shadowOf(visitor).getNextStartedActivity().getComponent().getClassName());

		// CopyOnWriteArrayList, because select is called on whichever thread opens the connection
		// while the test thread reads the list.
		List<Thread> fetchers = new CopyOnWriteArrayList<Thread>(); // threads that open the avatar's address
		ProxySelector proxies = ProxySelector.getDefault();
		// The default ProxySelector is consulted for URL connections, so recording the calling
		// thread for avatar paths shows which thread fetches the avatar.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (uri.getPath().startsWith("/img/avatar/")) fetchers.add(Thread.currentThread());
				// NO_PROXY keeps every connection direct.
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		HomeExceptDiagnosis screen = diagnose();
		assertEquals("阿花", ((TextView) screen.findViewById(R.id.uin_nickname)).getText().toString());
		ImageView avatar = (ImageView) screen.findViewById(R.id.uin_icon);
		// the stand-in paints /img/avatar/10002.png in one colour
		until(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(1, 1) == 0xFF535B73 ? true : null);
		// Restored before the asserts, so a failed assert does not leave the recording selector
		// installed.
		ProxySelector.setDefault(proxies);
		assertFalse(fetchers.isEmpty());
		// An avatar opened from the main looper's thread fails here.
		assertFalse("the avatar is fetched on the main thread", fetchers.contains(Looper.getMainLooper().getThread()));
		// The three counts 2, 3 and 1 add up to the total of 6 in the title below.
		assertEquals("2项异常", text(screen, R.id.desc_01));
		assertEquals("3项异常", text(screen, R.id.desc_02));
		assertEquals("1项异常", text(screen, R.id.desc_03));
		// The first check's section holds two rows, matching its count of 2.
		assertEquals(2, ((LinearLayout) screen.findViewById(R.id.displayexpect_01)).getChildCount());
		assertEquals("检测完成，您的帐号有6项异常。", text(screen, R.id.result_title));

		screen.findViewById(R.id.recheck).performClick();
		// Right after the tap the title shows progress; once the recheck layout is visible again,
		// the same total is back.
		assertEquals("正在检测...", text(screen, R.id.result_title));
		until(() -> screen.findViewById(R.id.recheck_layout).getVisibility() == View.VISIBLE ? true : null);
		assertEquals("检测完成，您的帐号有6项异常。", text(screen, R.id.result_title));

		screen.findViewById(R.id.switch_account).performClick();
		// button1 of the latest dialog confirms the switch.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginCustomerServiceActivity.class.getName(), login.getComponent().getClassName());
		// Confirming the switch clears the logged-in account.
		assertNull(((BaseApplicationImpl) RuntimeEnvironment.getApplication()).getUinAccount());
	}

	/** logs in as the account with frozen services, restricted games and a blocked zone and runs the diagnosis */
	static HomeExceptDiagnosis diagnose() throws Exception {
		login("10002", "pass2002");
		HomeExceptDiagnosis screen = Robolectric.buildActivity(HomeExceptDiagnosis.class).setup().get();
		screen.findViewById(R.id.gotodiagnosis).performClick();
		until(() -> screen.findViewById(R.id.recheck_layout).getVisibility() == View.VISIBLE ? true : null);
		return screen;
	}
}
