/*
 * Starts from the diagnosis screen that HomeExceptDiagnosisTest.diagnose returns and opens
 * RestrictiveProcess from three of its sections: a game row, the Qzone row and a frozen-service
 * row. Each detail screen is built from the intent the diagnosis screen started, so each click
 * must come right before its open call. The frozen-service part goes on to the unfreeze. It
 * confirms, checks the SMS that ShadowSmsManager recorded, reports the SMS as sent and closes the
 * result dialog, which finishes the screen.
 */
package com.tencent.android.customerservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.android.customerservice.pack.util.GameStatusEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** The diagnosis rows open the restriction details; a frozen service is unfrozen by the SMS 12003 names. */
public class RestrictiveProcessTest extends Jobs {

	@Test
	public void rowsShowTheirRestrictionAndUnfreezeSendsSms() throws Exception {
		HomeExceptDiagnosis diagnosis = HomeExceptDiagnosisTest.diagnose();

		// Game rows are matched by their code, so the order of the rows does not matter.
		RestrictiveProcess game = openGame(diagnosis, "dnf");
		assertEquals("游戏限制", text(game, R.id.big_title));
		assertEquals("尊敬的用户您好,由于您的剑影角色在三区二号地图场景违规操作，于2012-05-03至2012-06-03限制登录", text(game, R.id.service_info));
		// qqkart's restriction is lifted (result 1); its record still gives the time span
		assertEquals("限制时间:从2012-03-10至2012-04-10", text(openGame(diagnosis, "qqkart"), R.id.busniess_status));

		diagnosis.findViewById(R.id.displayexpect_03).findViewById(1003).performClick();
		RestrictiveProcess zone = open(diagnosis);
		assertEquals("QQ空间限制", text(zone, R.id.big_title));
		assertEquals(zone.getString(R.string.qzone_limitreason), text(zone, R.id.service_info));

		// The frozen-service row is found by its tag, which is the service code XXSQQM.
		diagnosis.findViewById(R.id.displayexpect_01).findViewWithTag("XXSQQM").performClick();
		RestrictiveProcess service = open(diagnosis);
		assertEquals("服务冻结", text(service, R.id.big_title));
		assertEquals("绑定QQ:10002", text(service, R.id.busniess_status));
		service.findViewById(R.id.feeinfo_btn).performClick();
		assertEquals(service.getString(R.string.commpanyfrezee_reason), text(service, R.id.service_info));
		// The first button asks for confirmation. The dialog's button1 then sends the SMS.
		service.findViewById(R.id.button1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// Polled, since the SMS may be recorded only after the main looper runs.
		ShadowSmsManager.TextSmsParams sent = until(() -> sms.getLastSentTextMessageParams());
		assertEquals("10661002", sent.getDestinationAddress());
		assertEquals("VER#8201", sent.getText());
		sent.getSentIntent().send(Activity.RESULT_OK);
		// Idling lets the sent receiver run and put the result text into the dialog.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("验证码已发送成功，请留意短信回复结果。", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView2)).getText().toString());
		// Closing the result dialog finishes the detail screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		assertTrue(service.isFinishing());
	}

	/**
	 * Each game row's detail button carries its GameStatusEntity as tag, and the rows are matched
	 * on its bcode.
	 */
	private static RestrictiveProcess openGame(HomeExceptDiagnosis diagnosis, String code) {
		ViewGroup games = (ViewGroup) diagnosis.findViewById(R.id.displayexpect_02);
		for (int i = 0; i < games.getChildCount(); i++) {
			View details = games.getChildAt(i).findViewById(1002);
			if (((GameStatusEntity) details.getTag()).getBcode().equals(code)) {
				details.performClick();
			}
		}
		return open(diagnosis);
	}

	/**
	 * Reads the intent that the given screen started and builds the detail screen from it.
	 */
	private static RestrictiveProcess open(Activity from) {
		return Robolectric.buildActivity(RestrictiveProcess.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}
}
