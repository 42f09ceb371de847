package com.tencent.android.customerservice.adept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.tencent.android.customerservice.activity.R;

import com.tencent.android.customerservice.activity.Jobs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Robolectric runs with the plain Application class, so no app start-up code runs before these
 * tests.
 */
@Config(application = Application.class)
public class CustomProgressDialogTest extends Jobs {

	// Screens dismiss, drop and re-create the dialog, often from another context: each call must
	// give a new dialog on the context passed, showing its own message.
	@Test
	public void eachCallGivesANewDialogOnItsContext() {
		Activity first = Robolectric.setupActivity(Activity.class);
		Activity second = Robolectric.setupActivity(Activity.class);
		CustomProgressDialog a = CustomProgressDialog.createDialog(first).setMessage("a");
		a.show();
		a.dismiss();
		CustomProgressDialog b = CustomProgressDialog.createDialog(second).setMessage("b");
		b.show();
		assertNotSame(a, b);
		assertFalse(a.isShowing());
		assertTrue(b.isShowing());
		assertEquals("b", ((TextView) b.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
		// The first dialog still shows "a" after the second is built, so each dialog holds its own
		// message rather than sharing one.
		assertEquals("a", ((TextView) a.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
	}

	// The picture dialog likewise: a screen opened after the first one is gone gets its own dialog.
	@Test
	public void pictureDialogIsBuiltOnEachScreen() {
		Bitmap bm = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
		CustomProgressDialogpicture a = CustomProgressDialogpicture.createDialog(first.get(), bm);
		a.show();
		a.dismiss();
		// The first screen is destroyed before the second dialog is built, so that dialog must not
		// depend on a screen that is gone.
		first.destroy();
		Activity second = Robolectric.setupActivity(Activity.class);
		CustomProgressDialogpicture b = CustomProgressDialogpicture.createDialog(second, bm);
		b.show();
		assertNotSame(a, b);
		// The dialog wraps the context it is given; its base context must be the second screen,
		// not the first.
		assertSame(second, ((ContextWrapper) b.getContext()).getBaseContext());
	}
}
