/*
 * Shows the unlock information screen for the QQ number passed as the extra uin. It displays that
 * number, toggles a reason panel with an image button, and closes on either the return-login or
 * the cancel button. It sends no SMS and registers no receivers, so it has no cleanup in
 * onDestroy.
 */
package com.tencent.android.customerservice.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SealQQUnlockInfoActivity extends Activity {
	
	Button retlogin;
	private Button sendbtn;
	private Button passback;
	private ArrayAdapter<String> adapter;
	String qqcode = "";
	private TextView qqview;
	private TextView view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sealqqunlockinfonew);
		retlogin = (Button) findViewById(R.id.retlogin);
		sendbtn =(Button)findViewById(R.id.sendbtn);
		passback = (Button) findViewById(R.id.passbacklock);
		qqview = (TextView) findViewById(R.id.busniess_status2);
		// Extras are required: without them getExtras() returns null and the next line throws.
		Bundle bundle = getIntent().getExtras();
		qqcode = bundle.getString("uin");
		qqview.setText("QQ号码:" + qqcode);
		final ImageButton reasonbt = (ImageButton) findViewById(R.id.bt_reason);
		final LinearLayout reasonview = (LinearLayout) findViewById(R.id.reason);
		retlogin.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		reasonbt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// Any state other than VISIBLE, including INVISIBLE, counts as hidden, so the
				// click shows the panel and switches the icon to its hide image.
				if (reasonview.getVisibility() != View.VISIBLE) {
					reasonview.setVisibility(View.VISIBLE);
					// 设置菜单显示的图片
					reasonbt.setImageResource(R.drawable.ap_bg_reason_hide);
				} else {
					reasonview.setVisibility(View.GONE);
					// 设置菜单显示的图片
					reasonbt.setImageResource(R.drawable.ap_bg_reason_show);
				}
			}
		});
		

		Button rebt = (Button)findViewById(R.id.close_cancel);
		rebt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			finish();	
			}
		});
	}


	/**
	 * NEW_TASK is added, and missing-activity and permission errors are caught, so a failed launch
	 * leaves this screen open instead of crashing.
	 */
	void startActivitySafely(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(SealQQUnlockInfoActivity.this, "",Toast.LENGTH_SHORT).show();
		} catch (SecurityException e) {
		}
	}
	

}
