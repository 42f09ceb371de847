/*
 * Shows a menu of three rows, each opening a separate number-safety screen, and makes the Back key
 * push the app to the background instead of finishing. onCreate inflates the layout, passes this
 * activity to the application object through addActivity, and gives each row a click listener that
 * starts its matching activity.
 */
package com.tencent.android.customerservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.android.customerservice.app.BaseApplicationImpl;

public class NumberSafeActivity extends Activity {
 
	ImageButton passback,codeappeal,resultquery;
	LinearLayout  onepassback,twocode,threereultquery;
	 WebView webView=null;
	 TextView textview;
	public void onCreate(Bundle savedInstanceState) {

		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.numbersafemain);
		BaseApplicationImpl app = (BaseApplicationImpl) getApplication();
		app.addActivity(this);
		 LinearLayout onepassback=(LinearLayout)findViewById(R.id.onepassback);
		 LinearLayout twocode=(LinearLayout)findViewById(R.id.twocode);
		 LinearLayout threereultquery=(LinearLayout)findViewById(R.id.threereultquery);	
		// Each row starts its target on top of this one, so this activity stays in the back stack
		// and finishing the target returns here.
		onepassback.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Intent i = new Intent(NumberSafeActivity.this,NumberSafePassBackActivity.class);
				startActivity(i);
			}
		}
		);
		 twocode.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					Intent i = new Intent(NumberSafeActivity.this,NumberSafeCodeAppealActivity.class);
					startActivity(i);
				}
			}
			);
		 threereultquery.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					Intent i = new Intent(NumberSafeActivity.this,NumberSafeResultQueryActivity.class);
					startActivity(i);
				}
			}
			);
		 
		 	 
	}

    	
		 
    /**
     * Consumes the Back event by returning true, so the default handling, which would finish this
     * activity, never runs; every other key falls through to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		
		// Back key sends the app to the background instead of closing this screen
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
			BaseApplicationImpl app = (BaseApplicationImpl) getApplication();
			// getTabActivity may return null, so it is checked before its task is also moved to
			// the back.
			if(app.getTabActivity()!=null)
				app.getTabActivity().moveTaskToBack(true);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}

}
