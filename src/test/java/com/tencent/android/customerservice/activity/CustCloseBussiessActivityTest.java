/*
 * Logs in, opens the service list, taps the row tagged 0-LTMCLUB and checks that the close screen
 * shows it as open. A tap on its deal button then sends an SMS, whose address and text are
 * compared with the values the reply supplies.
 */
package com.tencent.android.customerservice.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;

import com.tencent.android.customerservice.common.C4BList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;

/** Closing an SMS-paid service from the service list (12001) sends the close SMS the 12002 reply names. */
@Config(qualifiers = "h1200dp") // room for every row of the list
public class CustCloseBussiessActivityTest extends Jobs {

	@Test
	public void closeSendsTheSmsTheReplyNames() throws Exception {
		// Clears the shared C4BList singleton so entries left by earlier tests cannot appear in
		// this list.
		C4BList.getInstance().reset(); // a fresh process
		login("10001", "abc123");
		ServiceOpenActivity services = Robolectric.buildActivity(ServiceOpenActivity.class).setup().get();
		// The row is looked up by tag from the window's decor view and polled until the list has
		// created it.
		Jobs.<View>until(() -> services.getWindow().getDecorView().findViewWithTag("0-LTMCLUB")).performClick();
		Intent close = shadowOf(services).getNextStartedActivity();
		assertEquals(CustCloseBussiessActivity.class.getName(), close.getComponent().getClassName());
		CustCloseBussiessActivity screen = Robolectric.buildActivity(CustCloseBussiessActivity.class, close).setup().get();
		assertEquals("正常开通", text(screen, R.id.busniess_status));
		screen.findViewById(R.id.busniess_deal_content).performClick();
		// The last sent message is polled for rather than read straight after the click.
		ShadowSmsManager.TextSmsParams sent = until(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertEquals("10661001", sent.getDestinationAddress());
		assertEquals("QX#LTMCLUB", sent.getText());
	}
}
