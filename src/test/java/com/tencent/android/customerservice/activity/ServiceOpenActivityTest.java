/*
 * Exercises the service tab as account 10002: the listing, opening a service by SMS, binding a
 * service that is opened but not bound, and the number check before opening. Each screen is built
 * by hand from the intent the previous screen started. The private number helper opens
 * ServiceMessage and submits a phone number. Two tests drive parts directly: ServiceOpenAdapter on
 * a C4BList map built in the test, and getActivityStatus, checked for keeping no destroyed
 * activity. C4BList is process-wide, so the tests that load or fill it reset it.
 */
package com.tencent.android.customerservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import com.tencent.android.customerservice.adept.CustomProgressDialog;
import com.tencent.android.customerservice.common.C4BList;
import com.tencent.android.customerservice.pack.util.MobileBusniessEntity;
import com.tencent.android.customerservice.view.ServiceOpenAdapter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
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
		// Rows are found by tag, polled until the list built from the reply holds the XXQQF row.
		Jobs.<View>until(() -> services.getWindow().getDecorView().findViewWithTag("1-XXQQF")).performClick();
		ServiceMessage message = number(services, "13900139000");
		// Waits until busniess_deal_content_2 turns visible before tapping open.
		until(() -> message.findViewById(R.id.busniess_deal_content_2).getVisibility() == View.VISIBLE ? true : null);
		message.findViewById(R.id.bt_open).performClick();
		// The confirmation dialog's button1 lets the screen send the opening SMS.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		ShadowSmsManager.TextSmsParams sent = until(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertEquals("10661003", sent.getDestinationAddress());
		// The text is "KT#" followed by the service code, "KT#" + "XXQQF".
		assertEquals("KT#XXQQF", sent.getText());
		// RESULT_OK on the recorded sent intent reports the SMS as sent, so the screen shows the
		// dialog polled for below.
		sent.getSentIntent().send(Activity.RESULT_OK);
		dialog("短信发送成功，请根据短信回复内容进行后续操作。");

		// the number has this service opened but not bound: verify the phone by SMS, then bind
		services.getWindow().getDecorView().findViewWithTag("1-XXJZGW").performClick();
		// Same number, another service. This time the reply leads to a question dialog that offers
		// to bind the current QQ.
		number(services, "13900139000");
		dialog("您的手机已开通黄钻贵族业务，但未绑定，是否绑定当前QQ?").findViewById(R.id.button1).performClick();
		// The second dialog confirms the verification SMS; its text ends with the account, "DXA" +
		// "10002".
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
		// The 151 number passes the check and reaches the same panel as a 139 number.
		until(() -> message.findViewById(R.id.busniess_deal_content_2).getVisibility() == View.VISIBLE ? true : null);

		// this number has the service already (10001's): told so, and no spinner is left
		open.performClick();
		number(services, "13800138000");
		dialog("您的手机13800138000已经开通过" + MobileBusniessEntity.getS_name("XXQQF") + "服务，同一手机账户无法重复开通相同业务。");
		// After the refusal no CustomProgressDialog may still be showing.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CustomProgressDialog && d.isShowing()));
	}

	// a row recycled from an opened service with no button (payType 0) shows the next one's close button
	@Test
	public void openedRowsKeepTheirCloseButton() {
		// Two opened services: XXQQF with payType 0 and XXJZGW with payType 1.
		Map<String, MobileBusniessEntity> opened = new HashMap<String, MobileBusniessEntity>();
		for (int pay = 0; pay < 2; pay++) {
			MobileBusniessEntity e = new MobileBusniessEntity();
			e.setS_code(pay == 0 ? "XXQQF" : "XXJZGW");
			e.setS_name("n");
			e.setS_status("Y");
			e.setS_payType(pay);
			e.setS_opentime("2012-01-01 00:00");
			e.setS_closetime("2013-01-01 00:00");
			opened.put(e.getS_code(), e);
		}
		C4BList.getInstance().setC4bmap(opened);
		ServiceOpenAdapter rows = new ServiceOpenAdapter(Robolectric.setupActivity(Activity.class));
		// This finds which child position in group 1 holds XXQQF. For example, if child 0 is
		// XXQQF, free is 0 and the other row is 1.
		int free = "XXQQF".equals(rows.getChild(1, 0)) ? 0 : 1;
		// The payType 0 row is built first, with no convertView, and has its button hidden.
		View row = rows.getChildView(1, free, false, null, null);
		assertEquals(View.GONE, row.findViewById(R.id.view_btn).getVisibility());
		// That row's view is passed back as convertView, so the adapter must show the button again
		// for the payType 1 row.
		row = rows.getChildView(1, 1 - free, false, row, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.view_btn).getVisibility());
		// Reset so that later tests do not see this hand-built map.
		C4BList.getInstance().reset();
	}

	// the unread flags keep no closed screen
	@Test
	public void closedScreenIsNotKept() throws Exception {
		ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
		C4BList.getInstance().getActivityStatus(screen.get());
		// Only a WeakReference to the destroyed activity is kept and the controller is dropped, so
		// the activity can be collected unless C4BList still holds it.
		WeakReference<Activity> closed = new WeakReference<Activity>(screen.destroy().get());
		screen = null;
		// Up to 50 rounds of System.gc with 20 ms pauses, about one second, since a single gc call
		// need not clear the reference.
		for (int i = 0; i < 50 && closed.get() != null; i++) {
			System.gc();
			Thread.sleep(20);
		}
		assertNull(closed.get());
	}

	/** opens the service the intent names and checks this phone number */
	private static ServiceMessage number(Activity services, String number) {
		// The intent is the one the services screen started last, from the row click.
		ServiceMessage message = Robolectric.buildActivity(ServiceMessage.class, shadowOf(services).getNextStartedActivity()).setup().get();
		((EditText) message.findViewById(R.id.editText1)).setText(number);
		message.findViewById(R.id.button1).performClick();
		return message;
	}
}
