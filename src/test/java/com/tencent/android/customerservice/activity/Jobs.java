package com.tencent.android.customerservice.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import standin.GatewayServer;

/** What the jobs' tests share: the stand-in gateway, a real login, and waiting for replies. */
public class Jobs {

	/** logs in through the login screen against the stand-in; gives the intent it starts next */
	public static Intent login(String uin, String password) throws Exception {
		GatewayServer.start();
		LoginCustomerServiceActivity login = Robolectric.buildActivity(LoginCustomerServiceActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(uin);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		return next(login);
	}

	/** the next activity started once the stand-in's reply reached the screen */
	public static Intent next(Activity screen) throws Exception {
		return until(() -> shadowOf(screen).getNextStartedActivity());
	}

	/** runs the main looper until what is non-null (15 s at most) */
	public static <T> T until(Callable<T> what) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T found = what.call();
			if (found != null) {
				return found;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no reply reached the screen");
	}
}
