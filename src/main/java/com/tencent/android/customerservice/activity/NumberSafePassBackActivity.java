/*
 * Loads the page whose address the application's getSetting returns for pageKey into a WebView
 * with JavaScript on; a subclass shows another page by changing pageKey in its constructor.
 */
package com.tencent.android.customerservice.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.android.customerservice.app.BaseApplicationImpl;

/**
 * 密码找回：网页显示在 WebView 中，地址取自 settings.properties
 */
public class NumberSafePassBackActivity extends Activity {
	// 页面地址的配置键
	protected String pageKey = "page.passback";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links open inside this WebView rather than in a separate
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(((BaseApplicationImpl) getApplication()).getSetting(pageKey));
	}
}
