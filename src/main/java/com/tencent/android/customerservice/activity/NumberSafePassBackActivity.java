package com.tencent.android.customerservice.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.util.Properties;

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
		Properties settings = new Properties();
		try {
			settings.load(getAssets().open("settings.properties"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(settings.getProperty(pageKey));
	}
}
