package com.tencent.android.customerservice.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.tencent.android.customerservice.adept.ListAdetp;
import com.tencent.android.customerservice.app.BaseApplicationImpl;

/**
 * Shows the application's push list and updates the adapter count from it on each
 * "com.tencent.push.second" broadcast.
 */
public class RemindServiceList extends Activity {
    ListAdetp adapter;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.remindservicelist);

	BaseApplicationImpl app = (BaseApplicationImpl) this.getApplication();

	// The adapter must exist before the receiver is registered, because onReceive dereferences it.
	adapter = new ListAdetp(this, app.getPushList());

	final Button btonback = (Button) findViewById(R.id.remindlistpicture);
	btonback.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});

	ListView list = (ListView) findViewById(R.id.listView1);
	list.setAdapter(adapter);

	IntentFilter filter = new IntentFilter();
	filter.addAction("com.tencent.push.second");
	// Paired with unregisterReceiver in onDestroy; removing either side leaks the receiver or
	// throws on unregister.
	this.registerReceiver(pushReceiver, filter, null, null);

    }

    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
	    // Takes the count from the push list and then refreshes the list, so a duplicate or
	    // foreign broadcast never counts past the stored pushes.
	    adapter.count = ((BaseApplicationImpl) getApplication()).getPushList().size();
	    adapter.notifyDataSetChanged();
	}
    };

    @Override
    protected void onDestroy() {
	this.unregisterReceiver(pushReceiver);
	super.onDestroy();
    }
}
