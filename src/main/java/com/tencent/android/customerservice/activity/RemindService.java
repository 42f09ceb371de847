/*
 * Shows a menu screen whose personal reminder row opens RemindServiceList and whose button
 * finishes the activity.
 */
package com.tencent.android.customerservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class RemindService extends Activity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.remindservice);

	LinearLayout personalLayout = (LinearLayout) findViewById(R.id.remindzijizhanghutixiang);
	personalLayout.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// The intent carries no extras, since RemindServiceList reads its entries from the
		// application's push list.
		Intent intent = new Intent(RemindService.this,
			RemindServiceList.class);
		startActivity(intent);
	    }
	});

	final Button btonback = (Button) findViewById(R.id.remindpicture);
	btonback.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Finishing returns to the activity below this one in the back stack.
		finish();
	    }
	});
    }
}
