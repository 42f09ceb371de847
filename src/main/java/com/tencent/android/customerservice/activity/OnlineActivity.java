/*
 * Hosts two tabs, each running another activity inside this TabActivity, and switches them from
 * two layout buttons instead of the tab indicators. While alive, it listens for the
 * "com.tencent.android.customerserivce.online" broadcast and answers with a second broadcast
 * chosen by the current tab's tag. The back key moves this task, and the application's stored tab
 * activity, to the background instead of finishing.
 */
package com.tencent.android.customerservice.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.tencent.android.customerservice.adept.CustomProgressDialog;
import com.tencent.android.customerservice.app.BaseApplicationImpl;

public class OnlineActivity extends TabActivity {
    /**
     * Filled by initTab from getTabHost: index 0 carries tag "tab1" and index 1 tag "tab2", and
     * the receiver and button listeners depend on that mapping.
     */
    private TabHost tabHost;

    private CustomProgressDialog progressDialog = null;

    private LinearLayout tab1Btn;
    private LinearLayout tab2Btn;
    private ImageButton tab3Btn;
    private ImageButton tab4Btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.onlinehelp);

	// initTab must run before initButton and before the receiver is registered, since the click
	// listeners and onReceive both read tabHost.
	initTab();
	initButton();

	IntentFilter filter = new IntentFilter();
	filter.addAction("com.tencent.android.customerserivce.online");
	// Paired with the unregisterReceiver in onDestroy; refreshReceiver is already non-null here
	// because field initializers run before onCreate.
	this.registerReceiver(refreshReceiver, filter, null, null);
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
	    // Only the tags "tab1" and "tab2" are handled: tag "tab1" sends the faqclassonlineactivity
	    // action, tag "tab2" the search action, and any other tag sends nothing.
	    if (tabHost.getCurrentTabTag().equals("tab1")) {
		Intent faq = new Intent(
			"com.tencent.android.customerserivce.broadcast.faqclassonlineactivity");
		OnlineActivity.this.sendBroadcast(faq);
	    } else if (tabHost.getCurrentTabTag().equals("tab2")) {
		Intent search = new Intent(
			"com.tencent.android.customerserivce.broadcast.search");
		OnlineActivity.this.sendBroadcast(search);
	    }
	}
    };

    @Override
    protected void onDestroy() {
	// Unregistering before super.onDestroy balances the registration made in onCreate, so the
	// receiver does not outlive the activity.
	this.unregisterReceiver(refreshReceiver);
	super.onDestroy();
    }

    private void startProgressDialog() {
	if (progressDialog == null) {
	    progressDialog = CustomProgressDialog.createDialog(this);
	    progressDialog.setMessage("正在加载中...");
	} else {
	    progressDialog.dismiss();
	    progressDialog = null;
	    progressDialog = CustomProgressDialog.createDialog(this);
	    progressDialog.setMessage("正在加载中...");
	}

	progressDialog.show();
    }

    private void stopProgressDialog() {
	if (progressDialog != null) {
	    progressDialog.dismiss();
	    progressDialog = null;
	}
    }

    private void initTab() {
	tabHost = getTabHost();
	Intent searchIntent = new Intent(this, SearchActivity.class);

	TabHost.TabSpec spec = tabHost
		.newTabSpec("tab1")
		.setIndicator("Tab1", getResources().getDrawable(R.drawable.icon))
		.setContent(searchIntent);
	tabHost.addTab(spec);

	Intent faqIntent = new Intent(this, FaqclassOnlineActivity.class);

	spec = tabHost
		.newTabSpec("tab2")
		.setIndicator("Tab2", getResources().getDrawable(R.drawable.icon))
		.setContent(faqIntent);// 设置第二个标签页
	tabHost.addTab(spec);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// 捕获返回键
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    // The event is consumed by returning true, and the activity is only sent to the
	    // background, so onDestroy is not reached by pressing back.
	    moveTaskToBack(true);
	    BaseApplicationImpl app = (BaseApplicationImpl) this
		    .getApplication();
	    // The application may hold no tab activity, hence the null check before moving it back
	    // too.
	    if (app.getTabActivity() != null) {
		app.getTabActivity().moveTaskToBack(true);
	    }

	} else {
	    return super.onKeyDown(keyCode, event);
	}
	return true;
    }

    private void initButton() {
	tab1Btn = (LinearLayout) findViewById(R.id.btn1);
	tab1Btn.setBackgroundResource(R.drawable.zoubutton);
	tab1Btn.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Index 0 is tag "tab1"; the two backgrounds are swapped to the same pair set at startup,
		// zoubutton on tab1Btn and youup on tab2Btn.
		tabHost.setCurrentTab(0);
		tab1Btn.setBackgroundResource(R.drawable.zoubutton);
		tab2Btn.setBackgroundResource(R.drawable.youup);
	    }
	});
	tab2Btn = (LinearLayout) findViewById(R.id.btn2);
	tab2Btn.setBackgroundResource(R.drawable.youup);
	tab2Btn.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Mirror of the first listener: index 1, with tab2Btn set to youbutton and tab1Btn to
		// zouup.
		tabHost.setCurrentTab(1);
		tab2Btn.setBackgroundResource(R.drawable.youbutton);
		tab1Btn.setBackgroundResource(R.drawable.zouup);
	    }
	});
    }
}
