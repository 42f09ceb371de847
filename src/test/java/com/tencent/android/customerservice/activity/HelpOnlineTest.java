/*
 * Walks the help tab as a visitor through Robolectric. One path goes by product, from the FAQ
 * groups through sub-products, categories and titles down to an answer with pictures; the other
 * goes by search, from hot keywords and typed text through a paged hit list to answer dialogs.
 * offline cuts the network around one tap, asserts the error toast and that the latest dialog is
 * closed, then restores the network, so each list row is tapped once without and once with a
 * network. nextPageOnce checks that reaching a list's footer twice before page 2 arrives loads it
 * only once. Pictures count as loaded once one pixel differs from the placeholder's.
 */
package com.tencent.android.customerservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The help tab as a visitor: help by product down to one answer, and search. */
public class HelpOnlineTest extends Jobs {

	@Test
	public void productToSubProductToCategoryToTitleToAnswer() throws Exception {
		OnlineActivity online = helpTab();
		online.findViewById(R.id.btn2).performClick();
		// Idling the main looper lets the click's queued work finish before the tab's current
		// child activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		FaqclassOnlineActivity faq = (FaqclassOnlineActivity) online.getCurrentActivity();
		ExpandableListView groups = faq.findViewById(R.id.expandableListView1);
		// Returns null while the list has no adapter, so the group count is read only after
		// loading.
		until(() -> groups.getExpandableListAdapter() != null ? true : null);
		assertEquals(3, groups.getExpandableListAdapter().getGroupCount());
		groups.expandGroup(0);
		assertEquals("帐号与密码", text(faq, R.id.textView1));
		// A pixel of the default logo, used to tell a downloaded icon from one still showing the
		// logo.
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
		// Each row is tapped first through offline, then again with the network back.
		offline(() -> subList.performItemClick(null, 0, 0));
		subList.performItemClick(null, 0, 0);
		Intent cats = next(subScreen);
		FaQListViewActivity catScreen = Robolectric.buildActivity(FaQListViewActivity.class, cats).setup().get();
		ListView catList = catScreen.findViewById(R.id.faqbiglistView);
		// Footer views are left out, so only the ten rows of page 1 are counted.
		assertEquals(10, catList.getAdapter().getCount() - catList.getFooterViewsCount());
		// The category screen itself serves as the scroll listener here, while the title list
		// below uses the listener registered on it.
		nextPageOnce(catList, catScreen);
		offline(() -> catList.performItemClick(null, 0, 0));
		catList.performItemClick(null, 0, 0);
		Intent titles = next(catScreen);
		FAQListSmallViewActivity titleScreen = Robolectric.buildActivity(FAQListSmallViewActivity.class, titles).setup().get();
		ListView titleList = titleScreen.findViewById(R.id.faqsmalllistView);
		nextPageOnce(titleList, shadowOf(titleList).getOnScrollListener()); // the shared page loader
		offline(() -> titleList.performItemClick(null, 0, 0));
		titleList.performItemClick(null, 0, 0);
		Intent answer = next(titleScreen);

		FaqLastresultActivity answerScreen = Robolectric.buildActivity(FaqLastresultActivity.class, answer).setup().get();
		assertEquals("什么情况下可以申诉", text(answerScreen, R.id.resultidwen));
		assertTrue(text(answerScreen, R.id.resultid).startsWith("帐号被盗"));
		assertEquals("申诉须知", text(answerScreen, R.id.resulttitle));
		ImageView picture = answerScreen.findViewById(9090); // its one picture, once no longer the placeholder
		// The placeholder goes through the screen's changebitmap before its pixel at (60, 80) is
		// sampled; a picture counts as loaded once its pixel there differs.
		int loading = answerScreen.changebitmap(BitmapFactory.decodeResource(answerScreen.getResources(), R.drawable.pic_loading)).getPixel(60, 80);
		until(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(60, 80) != loading ? true : null);
		// Tapping a loaded picture must open a dialog.
		picture.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Row 3 is tapped on the title screen already built, with no navigation back to it.
		titleList.performItemClick(null, 3, 3); // two pictures, both downloaded before either is shown
		FaqLastresultActivity twoPictures = Robolectric.buildActivity(FaqLastresultActivity.class, next(titleScreen)).setup().get();
		// Pauses a second before each of the two pictures is polled in turn.
		Thread.sleep(1000);
		for (int id : new int[] { 9090, 9091 }) {
			ImageView each = twoPictures.findViewById(id);
			until(() -> ((BitmapDrawable) each.getDrawable()).getBitmap().getPixel(60, 80) != loading ? true : null);
		}
	}

	/** at the footer page 2 is asked for a second later; at the footer again before its reply: no second ask */
	private static void nextPageOnce(ListView list, AbsListView.OnScrollListener scroll) throws Exception {
		// Ten rows plus the footer make eleven, so selecting position 10 brings the footer into
		// view.
		list.setSelection(10);
		shadowOf(Looper.getMainLooper()).idle();
		// Waits just over a second, past the one-second delay before page 2 is requested.
		Thread.sleep(1100);
		// A second scroll to the footer before the reply: with first visible 10, one visible and
		// 11 in total, the last visible index 10 is the footer again.
		scroll.onScroll(list, 10, 1, 11);
		Thread.sleep(1100);
		// Waits for at least 12 rows; the short pause and idle then let any duplicate page arrive,
		// which would push the count past 12 and fail the exact check.
		until(() -> list.getAdapter().getCount() - list.getFooterViewsCount() >= 12 ? true : null);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(12, list.getAdapter().getCount() - list.getFooterViewsCount());
	}

	/** a tap with no network shows the network error and leaves no progress dialog up */
	private static void offline(Runnable tap) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the app sees the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		tap.run();
		assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The saved network info is restored so the next taps can go out.
		shadowOf(cm).setActiveNetworkInfo(network);
	}

	@Test
	public void hotKeywordSearchPagesToItsLastAnswerAndSearchesAgain() throws Exception {
		SearchActivity search = (SearchActivity) helpTab().getCurrentActivity();
		// Waits for the konglayout view to become visible before the hot keyword text is read.
		until(() -> search.findViewById(R.id.konglayout).getVisibility() == View.VISIBLE ? true : null);
		assertEquals("密码", text(search, R.id.findoneftextleft));
		offline(() -> search.findViewById(R.id.findoneftextleft).performClick());
		((EditText) search.findViewById(R.id.sosotext)).setText("冻结");
		offline(() -> search.findViewById(R.id.findsosofaq).performClick());
		search.findViewById(R.id.findsosofaq).performClick();
		// The typed text is passed to the next screen in the extra named eidt.
		assertEquals("冻结", next(search).getStringExtra("eidt"));
		search.findViewById(R.id.findtwoftextleft).performClick(); // the hot keyword "申诉"
		Intent results = next(search);
		assertEquals(SearchListViewActivity.class.getName(), results.getComponent().getClassName());

		SearchListViewActivity resultScreen = Robolectric.buildActivity(SearchListViewActivity.class, results).setup().get();
		assertEquals("申诉", text(resultScreen, R.id.listsosotext));
		ListView hits = resultScreen.findViewById(R.id.searchsmalllistView);
		// Page 1 holds 10 of the 12 hits.
		assertEquals(10, hits.getAdapter().getCount() - hits.getFooterViewsCount()); // page 1 of 12
		// Bringing the footer into view loads page 2; once all 12 are in, the footer is gone.
		hits.setSelection(10);
		until(() -> hits.getAdapter().getCount() - hits.getFooterViewsCount() == 12 ? true : null);
		assertEquals(0, hits.getFooterViewsCount());
		// Row 11 is the twelfth and last hit.
		assertEquals("申诉期间帐号能否登录", text(answer(hits, 11), R.id.wentisearchresultid));

		// a new search from this screen starts again at page 1: f8 and f18
		((EditText) resultScreen.findViewById(R.id.listsosotext)).setText("冻结");
		resultScreen.findViewById(R.id.listfindsosofaq).performClick();
		// With no footer the count is exact: the new search's two hits replace the old twelve
		// rather than adding to them.
		until(() -> hits.getAdapter().getCount() == 2 ? true : null);
		Dialog answer = answer(hits, 1);
		assertEquals("服务被冻结如何解冻", text(answer, R.id.wentisearchresultid));
		assertTrue(text(answer, R.id.searchresultid).startsWith("在帐号诊断中"));

		// a long search text (a request over 4 KB) is sent too: no hits
		((EditText) resultScreen.findViewById(R.id.listsosotext)).setText("冻结".repeat(1500));
		resultScreen.findViewById(R.id.listfindsosofaq).performClick();
		until(() -> hits.getAdapter().getCount() == 0 ? true : null);
	}

	/** opens a search hit: its answer dialog */
	private static Dialog answer(ListView hits, int row) throws Exception {
		// The dialog shown before the tap, kept so an older dialog is not taken for the new
		// answer.
		Dialog shown = ShadowDialog.getLatestDialog();
		hits.performItemClick(null, row, row);
		return until(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// Only a new dialog holding the answer view is returned; anything else keeps until
			// waiting.
			return d != shown && d != null && d.findViewById(R.id.searchresultid) != null ? d : null;
		});
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void emptySearchTextSendsNothing() throws Exception {
		SearchActivity search = (SearchActivity) helpTab().getCurrentActivity();
		until(() -> search.findViewById(R.id.konglayout).getVisibility() == View.VISIBLE ? true : null);
		search.findViewById(R.id.findsosofaq).performClick();
		// The toast is read at once, without polling.
		assertEquals("输入框不能为空", ShadowToast.getTextOfLatestToast());
		// After half a second and an idle main looper, still no activity has been started.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	/**
	 * Casts the visitor tab host's current child to OnlineActivity; the search tests read that
	 * screen's own current child.
	 */
	static OnlineActivity helpTab() throws Exception {
		return (OnlineActivity) visitorTabs().getCurrentActivity();
	}
}
