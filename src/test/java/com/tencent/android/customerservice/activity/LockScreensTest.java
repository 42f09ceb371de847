/*
 * Drives the two screens that the login screen opens for accounts 10003 and 10004. Each screen is
 * built from the intent that Jobs.login returns, so the login reply decides which screen opens and
 * which extras it reads. The locked-account test goes through the operator drop-down and the SMS
 * button. It then reads what ShadowSmsManager recorded and fires the recorded sent intent with
 * RESULT_OK to report the SMS as sent. The sealed-account test checks the account text, the reason
 * panel and that leaving finishes the screen.
 */
package com.tencent.android.customerservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** What the lock screens the login screen opens then do: self-unlock by SMS, password back, sealed info. */
public class LockScreensTest extends Jobs {

	@Test
	public void lockedAccountUnlocksBySmsOrGetsPasswordBack() throws Exception {
		// Account 10003 with this password gets the lock reply, so the started intent names the
		// lock-info screen.
		Intent next = login("10003", "pwd3003");
		assertEquals(SealQQLockInfoActivity.class.getName(), next.getComponent().getClassName());
		// The controller is kept, not just the activity, so the screen can be destroyed at the end
		// and its receivers checked.
		ActivityController<SealQQLockInfoActivity> screen = Robolectric.buildActivity(SealQQLockInfoActivity.class, next).setup();
		SealQQLockInfoActivity lock = screen.get();
		// this account's lock (12009) shows both the SMS unlock and password back
		assertTrue(lock.findViewById(R.id.sendbtn).isShown());
		assertTrue(lock.findViewById(R.id.passbacklock).isShown());
		// Opens the operator drop-down; its list must be showing before the item click below can
		// pick an operator.
		lock.findViewById(R.id.lockpopow).performClick();
		lock.listView.performItemClick(null, 0, 0); // the first operator of the drop-down
		lock.findViewById(R.id.sendbtn).performClick();
		// The text is the fixed prefix followed by the account number, here "JF" + "10003".
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("1065755802381", sms.getDestinationAddress());
		assertEquals("JF10003", sms.getText());
		// Sending the PendingIntent with RESULT_OK reports the SMS as sent; the screen's
		// SENT_SMS_ACTION receiver then shows the toast, which until waits for while idling the
		// main looper.
		sms.getSentIntent().send(Activity.RESULT_OK);
		assertEquals("短信发送成功，请稍后重新登录QQ", until(ShadowToast::getTextOfLatestToast));
		lock.findViewById(R.id.passbacklock).performClick();
		// getNextStartedActivity removes the intent it returns, so this read does not see an
		// intent read earlier.
		assertEquals(NumberSafePassBackActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
		screen.destroy(); // leaves no SMS receiver behind
		// Both actions are checked because the screen registered a receiver for each.
		assertFalse(shadowOf(lock.getApplication()).hasReceiverForIntent(new Intent("SENT_SMS_ACTION")));
		assertFalse(shadowOf(lock.getApplication()).hasReceiverForIntent(new Intent("DELIVERED_SMS_ACTION")));
	}

	@Test
	public void sealedAccountShowsItsInfo() throws Exception {
		Intent next = login("10004", "pwd4004");
		assertEquals(SealQQUnlockInfoActivity.class.getName(), next.getComponent().getClassName());
		SealQQUnlockInfoActivity sealed = Robolectric.buildActivity(SealQQUnlockInfoActivity.class, next).setup().get();
		assertTrue(((TextView) sealed.findViewById(R.id.busniess_status2)).getText().toString().endsWith("10004"));
		sealed.findViewById(R.id.bt_reason).performClick();
		assertEquals(View.VISIBLE, sealed.findViewById(R.id.reason).getVisibility());
		sealed.findViewById(R.id.retlogin).performClick();
		assertTrue(sealed.isFinishing());
	}
}
