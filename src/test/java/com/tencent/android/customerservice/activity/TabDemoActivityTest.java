package com.tencent.android.customerservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A visitor lands on the help tab and reaches all four tab screens from the tab bar. */
public class TabDemoActivityTest extends Jobs {

	@Test
	public void visitorOpensHelpThenEveryTab() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabDemoActivity.class).putExtra("role", "tourists");
		TabDemoActivity tabs = Robolectric.buildActivity(TabDemoActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, tabs.getTabHost().getTabWidget().getTabCount());
		assertEquals("help", tabs.getTabHost().getCurrentTabTag());
		assertTrue(((ActivityGroup) tabs.getCurrentActivity()).getCurrentActivity() instanceof SearchActivity);

		Activity screen = click(tabs, R.id.channel1, "except");
		assertTrue(screen instanceof HomeExceptDiagnosis);
		assertNotNull(screen.findViewById(R.id.retlogin));
		screen = click(tabs, R.id.channel2, "service");
		assertEquals("服务开通", ((TextView) screen.findViewById(R.id.numtitle)).getText().toString());
		screen = click(tabs, R.id.channel4, "safe");
		assertTrue(screen instanceof NumberSafeActivity);
		assertNotNull(screen.findViewById(R.id.threereultquery));
		assertTrue(click(tabs, R.id.channel3, "help") instanceof OnlineActivity);
	}

	private static Activity click(TabDemoActivity tabs, int channel, String tag) {
		tabs.findViewById(channel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(tag, tabs.getTabHost().getCurrentTabTag());
		return tabs.getCurrentActivity();
	}
}
