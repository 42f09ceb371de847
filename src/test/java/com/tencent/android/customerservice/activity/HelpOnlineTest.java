package com.tencent.android.customerservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The help tab as a visitor: help by product down to one answer, and search. */
public class HelpOnlineTest extends Jobs {

	@Test
	public void productToSubProductToCategoryToTitleToAnswer() throws Exception {
		OnlineActivity online = helpTab();
		online.findViewById(R.id.btn2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		FaqclassOnlineActivity faq = (FaqclassOnlineActivity) online.getCurrentActivity();
		ExpandableListView groups = faq.findViewById(R.id.expandableListView1);
		until(() -> groups.getExpandableListAdapter() != null ? true : null);
		assertEquals(3, groups.getExpandableListAdapter().getGroupCount());
		groups.expandGroup(0);
		assertEquals("帐号与密码", text(faq, R.id.textView1));
		int logo = BitmapFactory.decodeResource(faq.getResources(), R.drawable.ap_logo_tencent).getPixel(24, 24);
		ImageView product = until(() -> { // the grid's first icon, once downloaded over the logo
			ImageView icon = groups.findViewById(5000);
			return icon != null && ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(24, 24) != logo ? icon : null;
		});
		product.performClick();
		Intent subs = next(faq);
		assertEquals(FaQGrateViewActivity.class.getName(), subs.getComponent().getClassName());

		FaQGrateViewActivity subScreen = Robolectric.buildActivity(FaQGrateViewActivity.class, subs).setup().get();
		ListView subList = subScreen.findViewById(R.id.smallchanpinqsmalllistView);
		subList.performItemClick(null, 0, 0);
		Intent cats = next(subScreen);
		FaQListViewActivity catScreen = Robolectric.buildActivity(FaQListViewActivity.class, cats).setup().get();
		ListView catList = catScreen.findViewById(R.id.faqbiglistView);
		assertEquals(10, catList.getAdapter().getCount() - catList.getFooterViewsCount());
		catList.setSelection(10);
		until(() -> catList.getAdapter().getCount() - catList.getFooterViewsCount() == 12 ? true : null);
		catList.performItemClick(null, 0, 0);
		Intent titles = next(catScreen);
		FAQListSmallViewActivity titleScreen = Robolectric.buildActivity(FAQListSmallViewActivity.class, titles).setup().get();
		ListView titleList = titleScreen.findViewById(R.id.faqsmalllistView);
		titleList.setSelection(10);
		until(() -> titleList.getAdapter().getCount() - titleList.getFooterViewsCount() == 12 ? true : null);
		titleList.performItemClick(null, 0, 0);
		Intent answer = next(titleScreen);

		FaqLastresultActivity answerScreen = Robolectric.buildActivity(FaqLastresultActivity.class, answer).setup().get();
		assertEquals("什么情况下可以申诉", text(answerScreen, R.id.resultidwen));
		assertTrue(text(answerScreen, R.id.resultid).startsWith("帐号被盗"));
		assertEquals("申诉须知", text(answerScreen, R.id.resulttitle));
		ImageView picture = answerScreen.findViewById(9090); // its one picture, once no longer the placeholder
		int loading = answerScreen.changebitmap(BitmapFactory.decodeResource(answerScreen.getResources(), R.drawable.pic_loading)).getPixel(60, 80);
		until(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(60, 80) != loading ? true : null);
		picture.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void hotKeywordAndTypedSearchToOneAnswer() throws Exception {
		SearchActivity search = (SearchActivity) helpTab().getCurrentActivity();
		until(() -> search.findViewById(R.id.konglayout).getVisibility() == View.VISIBLE ? true : null);
		assertEquals("密码", text(search, R.id.findoneftextleft));
		search.findViewById(R.id.findtwoftextleft).performClick(); // the hot keyword "申诉"
		Intent results = next(search);
		assertEquals(SearchListViewActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("申诉", results.getStringExtra("eidt"));

		((EditText) search.findViewById(R.id.sosotext)).setText("冻结");
		search.findViewById(R.id.findsosofaq).performClick();
		results = next(search);
		SearchListViewActivity resultScreen = Robolectric.buildActivity(SearchListViewActivity.class, results).setup().get();
		assertEquals("冻结", text(resultScreen, R.id.listsosotext));
		ListView hits = resultScreen.findViewById(R.id.searchsmalllistView);
		assertEquals(2, hits.getAdapter().getCount()); // f8 and f18
		hits.performItemClick(null, 1, 1);
		Dialog answer = until(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.findViewById(R.id.searchresultid) != null ? d : null;
		});
		assertEquals("服务被冻结如何解冻", ((TextView) answer.findViewById(R.id.wentisearchresultid)).getText().toString());
		assertTrue(((TextView) answer.findViewById(R.id.searchresultid)).getText().toString().startsWith("在帐号诊断中"));
	}

	@Test
	public void emptySearchTextSendsNothing() throws Exception {
		SearchActivity search = (SearchActivity) helpTab().getCurrentActivity();
		until(() -> search.findViewById(R.id.konglayout).getVisibility() == View.VISIBLE ? true : null);
		search.findViewById(R.id.findsosofaq).performClick();
		assertEquals("输入框不能为空", ShadowToast.getTextOfLatestToast());
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	static OnlineActivity helpTab() throws Exception {
		return (OnlineActivity) visitorTabs().getCurrentActivity();
	}
}
