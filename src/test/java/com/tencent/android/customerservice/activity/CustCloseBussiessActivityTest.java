package com.tencent.android.customerservice.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.tencent.android.customerservice.common.C4BList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

/** Closing an SMS-paid service sends the close SMS the 12002 reply names. */
public class CustCloseBussiessActivityTest extends Jobs {

	@Test
	public void closeSendsTheSmsTheReplyNames() throws Exception {
		C4BList.getInstance().reset(); // a fresh process
		login("10001", "abc123");
		// the service list loads the account's services (12001), as before its close button
		Robolectric.buildActivity(ServiceOpenActivity.class).setup();
		until(() -> C4BList.getInstance().isLoaded ? true : null);
		Intent close = new Intent(RuntimeEnvironment.getApplication(), CustCloseBussiessActivity.class).putExtra("businesscode", "LTMCLUB");
		CustCloseBussiessActivity screen = Robolectric.buildActivity(CustCloseBussiessActivity.class, close).setup().get();
		assertEquals("正常开通", ((TextView) screen.findViewById(R.id.busniess_status)).getText().toString());
		screen.findViewById(R.id.busniess_deal_content).performClick();
		ShadowSmsManager.TextSmsParams sent = until(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertEquals("10661001", sent.getDestinationAddress());
		assertEquals("QX#LTMCLUB", sent.getText());
	}
}
