package com.tencent.android.customerservice.activity;

import static com.tencent.android.customerservice.activity.FAQListSmallViewActivityTest.next;
import static com.tencent.android.customerservice.activity.FAQListSmallViewActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.android.customerservice.common.C4BList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import standin.GatewayServer;

/** Closing an SMS-paid service sends the close SMS the 12002 reply names. */
@RunWith(RobolectricTestRunner.class)
public class CustCloseBussiessActivityTest {

	@Test
	public void closeSendsTheSmsTheReplyNames() throws Exception {
		GatewayServer.start();
		LoginCustomerServiceActivity login = Robolectric.buildActivity(LoginCustomerServiceActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("10001");
		((EditText) login.findViewById(R.id.password)).setText("abc123");
		login.findViewById(R.id.login).performClick();
		next(login);
		// the service list loads the account's services (12001); "0-<code>" is an SMS-paid one
		ServiceOpenActivity services = Robolectric.buildActivity(ServiceOpenActivity.class).setup().get();
		until(() -> C4BList.getInstance().isLoaded ? true : null);
		View closeButton = new View(services);
		closeButton.setTag("0-LTMCLUB");
		services.onClick(closeButton);
		Intent close = next(services);

		CustCloseBussiessActivity screen = Robolectric.buildActivity(CustCloseBussiessActivity.class, close).setup().get();
		assertEquals("正常开通", ((TextView) screen.findViewById(R.id.busniess_status)).getText().toString());
		screen.findViewById(R.id.busniess_deal_content).performClick();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		ShadowSmsManager.TextSmsParams sent = until(() -> sms.getLastSentTextMessageParams());
		assertEquals("10661001", sent.getDestinationAddress());
		assertEquals("QX#LTMCLUB", sent.getText());
	}
}
