package com.tencent.android.customerservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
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
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/** A visitor lands on the help tab and reaches all four tab screens from the tab bar. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TabDemoActivityTest.RealTabHost.class, TabDemoActivityTest.RealTabSpec.class,
		TabDemoActivityTest.RealActivityGroup.class, TabDemoActivityTest.RealTabActivity.class,
		TabDemoActivityTest.TabScreens.class })
public class TabDemoActivityTest {

	// Robolectric's own TabHost/TabActivity shadows start no tab screens: let the framework code run instead,
	// and start each tab's screen (with its parent set) where ActivityThread cannot.
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	@Implements(LocalActivityManager.class)
	public static class TabScreens {
		@RealObject
		LocalActivityManager real;
		final Map<String, Activity> screens = new HashMap<String, Activity>();
		Activity current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			current = screens.get(id);
			if (current == null) {
				ActivityController<? extends Activity> c = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
				shadowOf(c.get()).setParent(ReflectionHelpers.<Activity>getField(real, "mParent"));
				current = c.create().start().resume().get();
				screens.put(id, current);
			}
			return current.getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}
	}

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
