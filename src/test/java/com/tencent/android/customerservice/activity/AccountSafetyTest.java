/*
 * Drives the appeal result query screen through Robolectric against a local GatewayServer.
 * openQuery opens the query screen from the safety screen and waits for its captcha picture; ask
 * fills uin, receipt and code and taps query; code looks up the right answer in data.json by the
 * screen's sid. Each test picks a receipt number whose reply leads to a different outcome: a
 * failed appeal that is appealed again, a success with a mailbox button, a failed query, and a
 * wrong captcha that makes the screen load a new one and start nothing.
 */
package com.tencent.android.customerservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.GatewayServer;

/** The safe tab's appeal result query against the stand-in: captcha, query, result view, re-appeal. */
public class AccountSafetyTest extends Jobs {

	/** the query screen as the safe tab's third row opens it, once its first captcha is shown */
	private static NumberSafeResultQueryActivity openQuery() throws Exception {
		// Started before any screen is built, as the query screen's captcha is awaited right after
		// its setup.
		GatewayServer.start();
		NumberSafeActivity safe = Robolectric.setupActivity(NumberSafeActivity.class);
		safe.findViewById(R.id.threereultquery).performClick();
		// The click only records the intent; building the activity from it runs the query screen's
		// lifecycle.
		NumberSafeResultQueryActivity query = Robolectric.buildActivity(NumberSafeResultQueryActivity.class,
				shadowOf(safe).getNextStartedActivity()).setup().get();
		// Returns null until the captcha image has a drawable, so tests read sid only after the
		// first picture is in.
		until(() -> ((ImageView) query.findViewById(R.id.verifycode_appeal)).getDrawable());
		return query;
	}

	/** fills the form as a user would and taps query */
	private static void ask(NumberSafeResultQueryActivity query, String uin, String receipt, String code) {
		((EditText) query.findViewById(R.id.appealQQ)).setText(uin);
		((EditText) query.findViewById(R.id.appealret)).setText(receipt);
		((EditText) query.findViewById(R.id.verifyText)).setText(code);
		query.findViewById(R.id.resultquery).performClick();
	}

	/** the code the captcha picture of sid shows (data.json) */
	private static String code(String sid) throws Exception {
		// data.json is read afresh on each call, relative to the working directory, and scanned
		// for the entry with a matching sid.
		for (JsonElement c : JsonParser.parseReader(new FileReader("stubs/server/standin/data.json")).getAsJsonObject().getAsJsonArray("captchas")) {
			if (c.getAsJsonObject().get("sid").getAsString().equals(sid))
				return c.getAsJsonObject().get("code").getAsString();
		}
		// No match gives null, which the wrong-captcha test asserts against for the new sid.
		return null;
	}

	@Test
	public void failedAppealIsQueriedAndAppealedAgain() throws Exception {
		NumberSafeResultQueryActivity query = openQuery();
		ask(query, "10002", "201205010002", code(query.sid));
		// The result extra of the started intent decides what the result view shows.
		Intent result = next(query);
		assertEquals("3", result.getStringExtra("result"));
		NumberSafeResultViewActivity view = Robolectric.buildActivity(NumberSafeResultViewActivity.class, result).setup().get();
		assertEquals("号码申诉失败", ((TextView) view.findViewById(R.id.titleview)).getText().toString());
		Button again = (Button) view.findViewById(R.id.conappealbtn);
		assertEquals("上诉", again.getText().toString());
		// The success toast is polled for rather than read at once, and afterwards the re-appeal
		// button is disabled.
		again.performClick();
		assertEquals("上诉成功", until(ShadowToast::getTextOfLatestToast));
		assertFalse(again.isEnabled());
	}

	@Test
	public void successByMailOffersMailbox() throws Exception {
		NumberSafeResultQueryActivity query = openQuery();
		ask(query, "10002", "201205010005", code(query.sid));
		NumberSafeResultViewActivity view = Robolectric.buildActivity(NumberSafeResultViewActivity.class, next(query)).setup().get();
		assertEquals("号码申诉成功", ((TextView) view.findViewById(R.id.titleview)).getText().toString());
		view.findViewById(R.id.mailbtn).performClick();
		// Only the intent's action is checked, not what it opens.
		assertEquals(Intent.ACTION_VIEW, shadowOf(view).getNextStartedActivity().getAction());
	}

	@Test
	public void receiptWithoutContactShowsQueryFailed() throws Exception {
		NumberSafeResultQueryActivity query = openQuery();
		ask(query, "10002", "201205010006", code(query.sid));
		NumberSafeResultViewActivity view = Robolectric.buildActivity(NumberSafeResultViewActivity.class, next(query)).setup().get();
		// This receipt gives the query-failed title instead of either appeal outcome.
		assertEquals("查询失败", ((TextView) view.findViewById(R.id.titleview)).getText().toString());
	}

	@Test
	public void wrongCaptchaFetchesNewOne() throws Exception {
		NumberSafeResultQueryActivity query = openQuery();
		String first = query.sid;
		// With a wrong code the screen shows the error toast and loads another picture under a new
		// sid.
		ask(query, "10002", "201205010002", "0000");
		assertEquals("验证码错误", until(ShadowToast::getTextOfLatestToast));
		// Returns null while sid still equals the first one, then the new sid.
		until(() -> first.equals(query.sid) ? null : query.sid);
		// The new sid must exist in data.json, so it names a real captcha.
		assertNotNull(code(query.sid));
		// No activity was started, so a wrong code never reaches the result view.
		assertNull(shadowOf(query).getNextStartedActivity());
	}
}
