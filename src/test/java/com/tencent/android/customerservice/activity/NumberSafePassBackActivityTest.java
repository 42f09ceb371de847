/*
 * Opens each of the two web screens and compares the address its WebView loaded last with the
 * value under its key in src/main/assets/settings.properties.
 */
package com.tencent.android.customerservice.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileInputStream;
import java.util.Properties;

/** The password-back and appeal screens each load the page address the settings file names. */
public class NumberSafePassBackActivityTest extends Jobs {

	@Test
	public void eachLoadsItsPage() throws Exception {
		// The screen and its settings key are paired: passback with page.passback, appeal with
		// page.appeal.
		assertEquals(setting("page.passback"), loaded(Robolectric.setupActivity(NumberSafePassBackActivity.class)));
		assertEquals(setting("page.appeal"), loaded(Robolectric.setupActivity(NumberSafeCodeAppealActivity.class)));
	}

	private static String loaded(Activity screen) {
		return shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	private static String setting(String key) throws Exception {
		Properties settings = new Properties();
		// The path is relative, so the test needs the project root as its working directory.
		settings.load(new FileInputStream("src/main/assets/settings.properties"));
		return settings.getProperty(key);
	}
}
