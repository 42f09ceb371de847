package com.tencent.android.customerservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.GatewayServer;

/** A search from the help tab lists its hits (120119); a hit tap shows its answer (1201191). */
public class SearchListViewActivityTest extends Jobs {

	@Test
	public void resultsShownAndOneAnswerShown() throws Exception {
		GatewayServer.start();
		Intent visitor = new Intent(RuntimeEnvironment.getApplication(), TabDemoActivity.class).putExtra("role", "tourists");
		TabDemoActivity tabs = Robolectric.buildActivity(TabDemoActivity.class, visitor).setup().get();
		SearchActivity search = until(() -> (SearchActivity) ((ActivityGroup) tabs.getCurrentActivity()).getCurrentActivity());
		until(() -> search.findViewById(R.id.konglayout).getVisibility() == View.VISIBLE ? true : null);
		((EditText) search.findViewById(R.id.sosotext)).setText("申诉");
		search.findViewById(R.id.findsosofaq).performClick();
		Intent results = until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(SearchListViewActivity.class.getName(), results.getComponent().getClassName());

		SearchListViewActivity screen = Robolectric.buildActivity(SearchListViewActivity.class, results).setup().get();
		assertEquals("申诉", ((EditText) screen.findViewById(R.id.listsosotext)).getText().toString());
		ListView list = screen.findViewById(R.id.searchsmalllistView);
		assertTrue(list.getAdapter().getCount() > 1);
		TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.textone);
		assertEquals("什么情况下可以申诉", first.getText().toString());
		list.performItemClick(null, 0, 0);
		Dialog answer = until(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.findViewById(R.id.searchresultid) != null ? d : null;
		});
		assertEquals("什么情况下可以申诉", ((TextView) answer.findViewById(R.id.wentisearchresultid)).getText().toString());
		assertTrue(((TextView) answer.findViewById(R.id.searchresultid)).getText().toString().startsWith("帐号被盗"));
	}
}
