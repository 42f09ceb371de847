package com.tencent.android.customerservice.activity;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchScreensTest {
	Activity open(Class<? extends Activity> c, String... kv) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
		Activity a = Robolectric.buildActivity(c, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}
	@Test
	public void screens() {
		List<String> bad = new ArrayList<>();
		Object[][] cases = {
			{RestrictiveProcess.class, new String[]{"s_errortype", "A", "s_status", "A", "s_code", "XXVIP", "s_name", "n"}},
			{RestrictiveProcess.class, new String[]{"s_errortype", "Q"}},
			{RestrictiveProcess.class, new String[]{"s_errortype", "3", "s_code", "cf"}},
			{OpenserviceDiagnosis.class, new String[]{}},
			{ServiceDiagnosisResult.class, new String[]{"mobileNum", "13800000000", "busniessCode", "XXVIP"}},
			{NumberSafeResultQueryActivity.class, new String[]{}},
			{NumberSafeResultViewActivity.class, new String[]{"result", "3", "contact", "a@b.c", "appqq", "1", "recno", "2"}},
			{FaQGrateViewActivity.class, new String[]{"anaystring", "", "name", "t"}},
			{FaQListViewActivity.class, new String[]{"anaystring", "", "name", "t"}},
			{FaqLastresultActivity.class, new String[]{"title", "t", "neirong", "", "name", "n"}},
			{SealQQUnlockInfoActivity.class, new String[]{"uin", "10001"}},
			{RemindService.class, new String[]{}},
			{RemindServiceList.class, new String[]{}},
		};
		for (Object[] c : cases) {
			try { open((Class<? extends Activity>) c[0], (String[]) c[1]); }
			catch (Throwable t) { bad.add(((Class<?>) c[0]).getSimpleName() + " " + t); t.printStackTrace(); }
		}
		try {
			Intent i = new Intent(RuntimeEnvironment.getApplication(), SealQQLockInfoActivity.class).putExtra("uin", "10001").putExtra("dw_display", 1).putExtra("pws_display", 1);
			Activity a = Robolectric.buildActivity(SealQQLockInfoActivity.class, i).setup().get();
			a.findViewById(R.id.lockpopow).performClick();
			a.findViewById(R.id.bt_reason).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} catch (Throwable t) { bad.add("lock " + t); t.printStackTrace(); }
		try {
			Activity a = open(OpenserviceDiagnosis.class);
			new com.tencent.android.customerservice.view.MyDialog(a, "t").setProgress(3).setPoint(3);
			new com.tencent.android.customerservice.view.MyDialog(a).dismissCancel(true).show();
			com.tencent.android.customerservice.adept.CustomProgressDialog.createDialog(a).setMessage("m").show();
			com.tencent.android.customerservice.adept.CustomProgressDialogpicture.createDialog(a, null).show();
		} catch (Throwable t) { bad.add("dialogs " + t); t.printStackTrace(); }
		org.junit.Assert.assertEquals("[]", bad.toString());
	}
}
