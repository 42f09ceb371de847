/*
 * Walks number diagnosis as account 10002. The service tab loads its service list, the diagnosis
 * screen takes a phone number, and the result screen lists that number's services from the reply.
 * Each next screen is built by hand from the intent the previous screen started. A second test
 * checks that a badly formed number gets a toast and that no screen starts.
 */
package com.tencent.android.customerservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tencent.android.customerservice.common.C4BList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Number diagnosis: a phone number's services (12008), a restricted one's details, binding an unbound one (12010, 12007). */
public class OpenserviceDiagnosisTest extends Jobs {

	@Test
	public void numberDiagnosisListsServicesAndBindsUnboundOne() throws Exception {
		// C4BList is a singleton. Without the reset, a list loaded by an earlier test would
		// satisfy the isLoaded wait below at once.
		C4BList.getInstance().reset(); // a fresh process
		login("10002", "pass2002");
		ServiceOpenActivity services = Robolectric.buildActivity(ServiceOpenActivity.class).setup().get();
		// false is mapped to null so until keeps polling.
		until(() -> C4BList.getInstance().isLoaded ? true : null);
		services.findViewById(R.id.opendiagnosis).performClick();
		OpenserviceDiagnosis number = Robolectric.buildActivity(OpenserviceDiagnosis.class, shadowOf(services).getNextStartedActivity()).setup().get();
		((EditText) number.findViewById(R.id.editText1)).setText("13900139000");
		number.findViewById(R.id.diagnose).performClick();
		ServiceDiagnosisResult result = Robolectric.buildActivity(ServiceDiagnosisResult.class, shadowOf(number).getNextStartedActivity()).setup().get();
		// restricted by the carrier, opened but unbound, frozen
		ListView list = until(() -> {
			ListView l = (ListView) result.findViewById(android.R.id.list);
			// Waits for the three rows to be laid out as children, not just for the adapter,
			// because findViewById below searches child views.
			return l.getAdapter() != null && l.getChildCount() == 3 ? l : null;
		});
		assertEquals(3, list.getAdapter().getCount());

		list.findViewById(8000).performClick();
		Intent restricted = shadowOf(result).getNextStartedActivity();
		assertEquals("XXSQQM", restricted.getStringExtra("s_code"));
		assertEquals("2", restricted.getStringExtra("s_errortype"));
		// the restricted row's view, recycled for the next row, no longer opens the restriction
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		row.performClick();
		// null: the recycled row's click started nothing.
		assertNull(shadowOf(result).getNextStartedActivity());

		list.findViewById(7004).performClick();
		// Confirming the bind dialog makes the screen send the verification SMS, whose text ends
		// with the account, "DXA" + "10002".
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("DXA10002", sent.getText());
		// RESULT_OK on the recorded sent intent reports the SMS as sent. The screen then shows the
		// bind-success dialog that dialog() polls for.
		sent.getSentIntent().send(Activity.RESULT_OK);
		dialog("绑定成功,系统将返回到诊断结果");
	}

	@Test
	public void malformedNumberIsRefused() {
		OpenserviceDiagnosis number = Robolectric.buildActivity(OpenserviceDiagnosis.class).setup().get();
		((EditText) number.findViewById(R.id.editText1)).setText("1390013900");
		// "1390013900" has ten digits, one fewer than the accepted "13900139000", and is refused.
		number.findViewById(R.id.diagnose).performClick();
		assertEquals("号码输入错误！", ShadowToast.getTextOfLatestToast());
		// The refusal starts no screen.
		assertNull(shadowOf(number).getNextStartedActivity());
	}
}
