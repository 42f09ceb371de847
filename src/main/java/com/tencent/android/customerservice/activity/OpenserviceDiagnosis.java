/*
 * Collects a mobile number, checks its form and the network, and opens ServiceDiagnosisResult with
 * the number in a Bundle. The key listener limits input to digits, and both focus and clicks on
 * the field post a delayed scroll of the ScrollView to its bottom through the shared handler. The
 * home button just finishes the activity.
 */
package com.tencent.android.customerservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.DigitsKeyListener;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.tencent.android.customerservice.app.BaseApplicationImpl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OpenserviceDiagnosis extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.openservice_diagnosis);

	Button homebutton = (Button) findViewById(R.id.button1);

	final EditText mobileInput = (EditText) findViewById(R.id.editText1);
	@SuppressWarnings("deprecation")
	DigitsKeyListener listener = new DigitsKeyListener(false, true);

	final ScrollView mScrollView = (ScrollView) findViewById(R.id.scroll);
	mobileInput.setKeyListener(listener);
	// Accepts only the characters 0 to 9 and reports a phone input type to the keyboard.
	mobileInput.setKeyListener(new NumberKeyListener() {
	    @Override
	    public int getInputType() {
		return android.text.InputType.TYPE_CLASS_PHONE;
	    }

	    @Override
	    protected char[] getAcceptedChars() {
		char[] numberChars = { '1', '2', '3', '4', '5', '6', '7', '8',
			'9', '0' };
		return numberChars;

	    }
	});

	homebutton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});

	mobileInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

	    @Override
	    public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
		    // The scroll runs 100 ms after focus is gained, posted through handle; mScrollView is
		    // final so the Runnable can capture it.
		    handle.postDelayed(new Runnable() {
			@Override
			public void run() {
			    if (mScrollView != null) {
				mScrollView.fullScroll(View.FOCUS_DOWN);
			    }
			}
		    }, 100);

		}

	    }
	});

	// Repeats the focus behaviour on click, so tapping a field that already has focus also scrolls
	// to the bottom.
	mobileInput.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		handle.postDelayed(new Runnable() {
		    @Override
		    public void run() {
			if (mScrollView != null) {
			    mScrollView.fullScroll(View.FOCUS_DOWN);
			}
		    }
		}, 100);
	    }
	});

	final Button diagnosButton = (Button) findViewById(R.id.diagnose);

	diagnosButton.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		String phone = mobileInput.getText().toString();
		// Matches exactly 11 digits starting with 13, 15 or 18: "13000000000" passes, while
		// "1300000000" (10 digits), "14000000000" and an empty field fail.
		Pattern patten = Pattern.compile("^(13|15|18)\\d{9}$");
		Matcher matcher = patten.matcher(phone);

		boolean ismobile = matcher.matches();
		if (!ismobile) {
		    Toast.makeText(OpenserviceDiagnosis.this, "号码输入错误！",
			    Toast.LENGTH_SHORT).show();
		} else {
		    BaseApplicationImpl app = (BaseApplicationImpl) OpenserviceDiagnosis.this
			    .getApplication();
		    // Only a well-formed number with a connection starts the result screen; otherwise a
		    // toast or the application's network error is shown and the activity stays.
		    if (!app.isConnectInternet()) {
			app.showNetworkError();
		    } else {
			Bundle bundle = new Bundle();
			bundle.putString("mobileNum", phone);
			// busniessCode is always put alongside mobileNum, with an empty value.
			bundle.putString("busniessCode", "");

			Intent diagnosisresultactivity = new Intent(
				OpenserviceDiagnosis.this,
				ServiceDiagnosisResult.class);
			diagnosisresultactivity.putExtras(bundle);

			startActivity(diagnosisresultactivity);
		    }
		}

	    }

	});
    }

    /**
     * Created with no arguments, so it posts to the looper of the thread that constructs the
     * activity, where the scroll runnables then run.
     */
    Handler handle = new Handler() {
    };

}
