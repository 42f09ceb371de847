package com.tencent.android.customerservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import com.tencent.android.customerservice.adept.CustomProgressDialog;
import com.tencent.android.customerservice.common.C4BList;
import com.tencent.android.customerservice.pack.util.MobileBusniessEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** The service tab lists the services (12001); opening one checks the number (12008), sends the SMS 12002 names, binds (12010, 12007); closing: CustCloseBussiessActivityTest. */
@Config(qualifiers = "h1200dp") // room for every row of the list
public class ServiceOpenActivityTest extends Jobs {

	@Test
	public void openBySmsAndBind() throws Exception {
		C4BList.getInstance().reset(); // a fresh process
		login("10002", "pass2002");
		ServiceOpenActivity services = Robolectric.buildActivity(ServiceOpenActivity.class).setup().get();
		Jobs.<View>until(() -> services.getWindow().getDecorView().findViewWithTag("1-XXQQF")).performClick();
		ServiceMessage message = number(services, "13900139000");
		until(() -> message.findViewById(R.id.busniess_deal_content_2).getVisibility() == View.VISIBLE ? true : null);
		message.findViewById(R.id.bt_open).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		ShadowSmsManager.TextSmsParams sent = until(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertEquals("10661003", sent.getDestinationAddress());
		assertEquals("KT#XXQQF", sent.getText());
		sent.getSentIntent().send(Activity.RESULT_OK);
		dialog("短信发送成功，请根据短信回复内容进行后续操作。");

		// the number has this service opened but not bound: verify the phone by SMS, then bind
		services.getWindow().getDecorView().findViewWithTag("1-XXJZGW").performClick();
		number(services, "13900139000");
		dialog("您的手机已开通黄钻贵族业务，但未绑定，是否绑定当前QQ?").findViewById(R.id.button1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("DXA10002", sent.getText());
		sent.getSentIntent().send(Activity.RESULT_OK);
		dialog("绑定成功。");
	}

	@Test
	public void numberIsCheckedBeforeOpening() throws Exception {
		C4BList.getInstance().reset();
		login("10002", "pass2002");
		ServiceOpenActivity services = Robolectric.buildActivity(ServiceOpenActivity.class).setup().get();
		View open = Jobs.<View>until(() -> services.getWindow().getDecorView().findViewWithTag("1-XXQQF"));
		open.performClick();
		ServiceMessage message = number(services, "15112345678"); // a 151 number is a mobile number too
		until(() -> message.findViewById(R.id.busniess_deal_content_2).getVisibility() == View.VISIBLE ? true : null);

		// this number has the service already (10001's): told so, and no spinner is left
		open.performClick();
		number(services, "13800138000");
		dialog("您的手机13800138000已经开通过" + MobileBusniessEntity.getS_name("XXQQF") + "服务，同一手机账户无法重复开通相同业务。");
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CustomProgressDialog && d.isShowing()));
	}

	/** opens the service the intent names and checks this phone number */
	private static ServiceMessage number(Activity services, String number) {
		ServiceMessage message = Robolectric.buildActivity(ServiceMessage.class, shadowOf(services).getNextStartedActivity()).setup().get();
		((EditText) message.findViewById(R.id.editText1)).setText(number);
		message.findViewById(R.id.button1).performClick();
		return message;
	}
}
