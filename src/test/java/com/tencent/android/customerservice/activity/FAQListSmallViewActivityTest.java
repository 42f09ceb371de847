package com.tencent.android.customerservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.GatewayServer;

/** A category tap lists its FAQ titles (120115); a title tap opens its answer (1201151). */
public class FAQListSmallViewActivityTest extends Jobs {

	@Test
	public void titlesShownAndAnswerOpened() throws Exception {
		GatewayServer.start();
		// category c1 of product p11, as a 120114 reply lists it
		Intent cats = new Intent(RuntimeEnvironment.getApplication(), FaQListViewActivity.class)
				.putExtra("anaystring", "{\"result\":0,\"pageno\":1,\"list\":[{\"num\":1,\"faqcata\":[{\"pid\":\"p11\",\"cataname\":\"x\",\"cid\":\"c1\"}]}]}")
				.putExtra("name", "申诉找回").putExtra("smallbuttonid", "p11");
		FaQListViewActivity catScreen = Robolectric.buildActivity(FaQListViewActivity.class, cats).setup().get();
		((ListView) catScreen.findViewById(R.id.faqbiglistView)).performItemClick(null, 0, 0);
		Intent titles = next(catScreen);
		assertEquals(FAQListSmallViewActivity.class.getName(), titles.getComponent().getClassName());

		FAQListSmallViewActivity screen = Robolectric.buildActivity(FAQListSmallViewActivity.class, titles).setup().get();
		assertEquals("x", ((TextView) screen.findViewById(R.id.faqsmallnumtitle)).getText().toString());
		ListView list = screen.findViewById(R.id.faqsmalllistView);
		assertTrue(list.getAdapter().getCount() - list.getFooterViewsCount() >= 10);
		TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.textone);
		assertEquals("什么情况下可以申诉", first.getText().toString());
		list.performItemClick(null, 0, 0);
		Intent answer = next(screen);
		assertEquals(FaqLastresultActivity.class.getName(), answer.getComponent().getClassName());
		assertEquals("什么情况下可以申诉", answer.getStringExtra("title"));
		assertEquals("x", answer.getStringExtra("name"));
		assertTrue(answer.getStringExtra("neirong").contains("faqcontent"));
	}
}
