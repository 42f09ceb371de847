package com.tencent.android.customerservice.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.Window;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import standin.GatewayServer;

/**
 * What the jobs' tests share (they extend it): tab screens that open as on a device, the stand-in
 * gateway, a real login, and waiting for replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Jobs.RealTabHost.class, Jobs.RealTabSpec.class, Jobs.RealActivityGroup.class,
		Jobs.RealTabActivity.class, Jobs.TabScreens.class })
public abstract class Jobs {

	// Robolectric's own TabHost/TabActivity shadows start no tab screens: let the framework code run instead,
	// and start each tab's screen (with its parent set) where ActivityThread cannot.
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// Empty shadow: with no @Implementation methods, TabSpec's own framework code runs.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// Extends ShadowActivity so tab hosts and groups keep the Activity shadow's behaviour, such as
	// tracking started intents.
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	// Each tab id gets one screen, built on its first start. current is the screen that was
	// started last.
	@Implements(LocalActivityManager.class)
	public static class TabScreens {
		@RealObject
		LocalActivityManager real;
		final Map<String, Activity> screens = new HashMap<String, Activity>();
		Activity current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			// Reopening a tab id gives back the same screen, so it keeps its state and onCreate
			// never runs twice.
			current = screens.get(id);
			if (current == null) {
				ActivityController<? extends Activity> c = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
				// The parent is set before create, so getParent() already works inside the
				// screen's onCreate. The parent is read from LocalActivityManager's private
				// mParent.
				shadowOf(c.get()).setParent(ReflectionHelpers.<Activity>getField(real, "mParent"));
				// No pause is ever driven here, so screens left by a tab switch stay resumed.
				current = c.create().start().resume().get();
				screens.put(id, current);
			}
			// TabHost shows this window as the tab's content.
			return current.getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}
	}

	/** SmsManager's default instance outlives a test: no test may read an earlier test's SMS */
	@Before
	public void noSmsYet() {
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
	}

	/** the tabs a visitor opens from the login screen (they land on help) */
	public static TabDemoActivity visitorTabs() throws Exception {
		// Started before the tabs are built, so requests made while building them find the
		// gateway.
		GatewayServer.start();
		Intent visitor = new Intent(RuntimeEnvironment.getApplication(), TabDemoActivity.class).putExtra("role", "tourists");
		TabDemoActivity tabs = Robolectric.buildActivity(TabDemoActivity.class, visitor).setup().get();
		// Runs work posted during setup, such as landing on the help tab.
		shadowOf(Looper.getMainLooper()).idle();
		return tabs;
	}

	/** logs in through the login screen against the stand-in; gives the intent it starts next */
	public static Intent login(String uin, String password) throws Exception {
		GatewayServer.start();
		LoginCustomerServiceActivity login = Robolectric.buildActivity(LoginCustomerServiceActivity.class).setup().get();
		submit(login, uin, password);
		return next(login);
	}

	/** types number and password into the login screen and taps login */
	public static void submit(LoginCustomerServiceActivity login, String uin, String password) {
		((EditText) login.findViewById(R.id.username)).setText(uin);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
	}

	/** the next activity started once the stand-in's reply reached the screen */
	public static Intent next(Activity screen) throws Exception {
		// getNextStartedActivity removes the intent it returns, so a second call gives the
		// following start or null.
		return until(() -> shadowOf(screen).getNextStartedActivity());
	}

	/** runs the main looper until what is non-null (15 s at most) */
	public static <T> T until(Callable<T> what) throws Exception {
		// 300 rounds of 50 ms make about 15 s. Sleeping lets other threads work, and idle runs
		// what they posted to the main thread.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T found = what.call();
			// Any non-null value ends the wait, even Boolean.FALSE. That is why the predicates
			// give true or null, never false.
			if (found != null) {
				return found;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no reply reached the screen");
	}

	/** waits for the dialog with this message */
	public static Dialog dialog(String message) throws Exception {
		return until(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// Only the latest dialog is checked. A dialog without textView2 counts as not there
			// yet.
			TextView text = d == null ? null : (TextView) d.findViewById(R.id.textView2);
			// The message must match exactly. An older dialog with other text keeps the wait
			// going.
			return text != null && text.getText().toString().equals(message) ? d : null;
		});
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
