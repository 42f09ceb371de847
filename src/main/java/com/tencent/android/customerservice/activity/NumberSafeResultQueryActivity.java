/*
 * Lets the user look up the status of an appeal by entering a number, a receipt number and a
 * captcha code. On creation it requests a captcha with pack 12012, and appealhander stores the sid
 * from the reply and shows the downloaded image. The query button validates the three fields, then
 * sends pack 12004 with the number, receipt, sid and code. If the reply says the code was correct,
 * it opens NumberSafeResultViewActivity with the result; otherwise it fetches a fresh captcha.
 * Before each send, appealhander is set on the pack and passed to the application object through
 * SetHandle.
 */
package com.tencent.android.customerservice.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.customerservice.app.BaseApplicationImpl;
import com.tencent.android.customerservice.common.ImageDownLoad;
import com.tencent.android.customerservice.pack.P12004QueryAppealed;
import com.tencent.android.customerservice.pack.P12004QueryAppealedResult;
import com.tencent.android.customerservice.pack.P12012PullVerify;
import com.tencent.android.customerservice.pack.P12012PullVerifyResult;
import com.tencent.android.customerservice.pack.PackManager;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberSafeResultQueryActivity extends Activity {

	BaseApplicationImpl mp;
	ImageView verifyCode;
	EditText appealQQ, appealret, verifyText, inputmode;
	Button resultQuery;
	/**
	 * Session id from the most recent captcha reply received. It stays empty until the first 12012
	 * reply arrives and is sent with every 12004 query.
	 */
	String sid = "";
	TextView verifyrefresh;
	Context m_comtext;
	ImageView goback;
	/**
	 * Main-thread handler, used only to delay the scroll when the captcha field gains focus or is
	 * clicked.
	 */
	private Handler mHandler = new Handler();
	private ScrollView mScrollView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.numbersaferesultquery);
		m_comtext = this;
		mp = (BaseApplicationImpl) this.getApplication();
		verifyCode = (ImageView) findViewById(R.id.verifycode_appeal);
		mScrollView = (ScrollView) findViewById(R.id.scroll);
		resultQuery = (Button) findViewById(R.id.resultquery);
		appealQQ = (EditText) findViewById(R.id.appealQQ);
		appealret = (EditText) findViewById(R.id.appealret);
		verifyText = (EditText) findViewById(R.id.verifyText);

		appealQQ.setKeyListener(new DigitsKeyListener(false, true));
		// This second call replaces the DigitsKeyListener set on the line above. The field then
		// accepts only the characters 0 to 9 and reports the phone input type, so a numeric keypad
		// is offered.
		appealQQ.setKeyListener(new NumberKeyListener() {
			protected char[] getAcceptedChars() {
				char[] numberChars = { '1', '2', '3', '4', '5', '6', '7', '8',
						'9', '0', };
				return numberChars;
			}

			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_PHONE;
			}
		});
		// Same digits-only listener as for appealQQ.
		appealret.setKeyListener(new DigitsKeyListener(false, true));
		appealret.setKeyListener(new NumberKeyListener() {
			protected char[] getAcceptedChars() {
				char[] numberChars = { '1', '2', '3', '4', '5', '6', '7', '8',
						'9', '0', };
				return numberChars;
			}

			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_PHONE;
			}
		});
		// Same digits-only listener again, for the captcha code.
		verifyText.setKeyListener(new DigitsKeyListener(false, true));
		verifyText.setKeyListener(new NumberKeyListener() {
			protected char[] getAcceptedChars() {
				char[] numberChars = { '1', '2', '3', '4', '5', '6', '7', '8',
						'9', '0', };
				return numberChars;
			}

			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_PHONE;
			}
		});
		verifyText.setOnFocusChangeListener(new View.OnFocusChangeListener() {//挂上监听器   文本框获取焦点和失去焦点响应         

			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The scroll is posted with a 100 ms delay rather than run at once, so it
					// executes after the focus change has been processed. It then moves the scroll
					// view to its bottom.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
						}
					}, 100);
				}
			}
		});

		// Clicking a field that already has focus fires no focus change, so the click listener
		// repeats the same delayed scroll.
		verifyText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mHandler.postDelayed(new Runnable() {
					public void run() {
						mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				}, 100);
			}
		});

		// Requests the first captcha as soon as the screen opens; the reply is handled in
		// appealhander case 12012.
		P12012PullVerify pack = (P12012PullVerify) PackManager.getSendPack(12012);
		pack.setHandler(appealhander);
		mp.SetHandle(appealhander, m_comtext);
		mp.sendMsf(pack, "0");

		resultQuery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String sqq = appealQQ.getText().toString();
				String recno = appealret.getText().toString();
				String vercode = verifyText.getText().toString();

				//正则表达式
				Pattern pattern = Pattern.compile("^[1-9][0-9]{4,9}$");
				

				// The pattern accepts 5 to 10 digits with no leading zero: "12345" matches, while
				// "01234" and "1234" do not.
				Matcher matcher = pattern.matcher(sqq);
				// The checks run in order and only the first failure shows a toast: each of the
				// three fields must be non-blank, then the number must match the pattern. Nothing
				// is sent unless every check passes.
				if ("".equals(appealQQ.getText().toString().trim())) {
					Toast.makeText(NumberSafeResultQueryActivity.this, "\u8bf7\u8f93\u5165\u60a8\u7684qq\u53f7", Toast.LENGTH_SHORT).show();
				} else if ("".equals(appealret.getText().toString().trim())) {
					Toast.makeText(NumberSafeResultQueryActivity.this, "\u8bf7\u8f93\u5165\u60a8\u7684\u56de\u6267\u5355\u53f7\uff01", Toast.LENGTH_SHORT).show();
				} else if ("".equals(verifyText.getText().toString().trim())) {
					Toast.makeText(NumberSafeResultQueryActivity.this, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801", Toast.LENGTH_SHORT).show();
				} else if (!matcher.matches()) {
					Toast.makeText(NumberSafeResultQueryActivity.this, "\u60a8\u7684qq\u53f7\u7801\u6709\u8bef\uff01", Toast.LENGTH_SHORT).show();
				}

				else {
					mp = (BaseApplicationImpl) NumberSafeResultQueryActivity.this.getApplication();
					// The query carries the raw field texts and the sid from the latest captcha
					// reply; its reply is handled in appealhander case 12004.
					P12004QueryAppealed pack = (P12004QueryAppealed) PackManager.getSendPack(12004);
					pack.setSqq(sqq);
					pack.setReceiptno(recno);
					pack.setSid(sid);
					pack.setVerifycode(vercode);
					pack.setHandler(appealhander);
					mp.SetHandle(appealhander, m_comtext);
					mp.sendMsf(pack, "0");
				}
			}
		});

		verifyrefresh = (TextView) findViewById(R.id.verfiyrefresh);
		verifyrefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Refresh fetches a new captcha, whose reply replaces both the image and sid.
				P12012PullVerify pack = (P12012PullVerify) PackManager.getSendPack(12012);
				pack.setHandler(appealhander);
				mp.SetHandle(appealhander, m_comtext);
				mp.sendMsf(pack, "0");
			}
		});

		goback = (ImageView) findViewById(R.id.goback);
		goback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Handles the replies to both request types, keyed by msg.what being the pack number. A reply
	 * with arg1 and arg2 both -1002 counts as a timeout and only shows a toast.
	 */
	Handler appealhander = new Handler() {
		public void handleMessage(Message msg) {
			Map<String, String> m = new HashMap<String, String>();
			Bitmap bitmap;

			switch (msg.what) {
			case 12012:
				if (msg.arg1 == -1002 && msg.arg2 == -1002) {
					Toast.makeText(m_comtext, "\u7f51\u7edc\u8d85\u65f6,\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
				} else {
					mp = (BaseApplicationImpl) NumberSafeResultQueryActivity.this.getApplication();
					byte[] verifydata = null;
					// Unpacks the reply string, saves its sid, URL-decodes the image address and
					// downloads the image bytes. A null download leaves the previous image in
					// place. Any exception is printed and swallowed; if it is thrown before the
					// sid is read, sid keeps its old value.
					P12012PullVerifyResult pack12012 = (P12012PullVerifyResult) PackManager.getResultPack(12012);
					try {
						pack12012.unpack((String) msg.obj);
						String verifyUrl = pack12012.getUrl();
						sid = pack12012.getSid();
						verifydata = ImageDownLoad.getImage(URLDecoder.decode(verifyUrl));
						if (verifydata != null) {
							bitmap = BitmapFactory.decodeByteArray(verifydata, 0, verifydata.length);
							verifyCode.setImageBitmap(bitmap);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;
			case 12004:
				if (msg.arg1 == -1002 && msg.arg2 == -1002) {
					Toast.makeText(m_comtext, "\u7f51\u7edc\u8d85\u65f6,\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
				} else {
					String data_result = (String) msg.obj;
					P12004QueryAppealedResult pack12004 = (P12004QueryAppealedResult) PackManager.getResultPack(12004);
					// oneJsonstr turns the reply into a string map. An empty map makes the handler
					// do nothing at all: no toast and no new captcha.
					m = pack12004.oneJsonstr(data_result);

					if (!m.isEmpty()) {

						Intent intent = new Intent(NumberSafeResultQueryActivity.this, NumberSafeResultViewActivity.class);
						Bundle bundle = new Bundle();
						// When either field is absent, "-1" is passed for both, and the result
						// screen shows its fallback branch. In that case appqq and recno are not
						// put in the bundle.
						if (m.get("receiptRs") == null || m.get("contact") == null) {
							bundle.putString("result", "-1");
							bundle.putString("contact", "-1");
						} else {
							bundle.putString("result", m.get("receiptRs"));
							bundle.putString("contact", m.get("contact"));
							bundle.putString("appqq", appealQQ.getText().toString());
							bundle.putString("recno", appealret.getText().toString());
						}
						// Double quotes are stripped before comparing, so both 1 and "1" count as
						// a correct code. On a match, the result screen opens with request code 2.
						// On any other value, a new captcha is requested and a toast is shown.
						String check = m.get("checkVerifyRs").replace("\"", "");
						if (check.equals("1")) {
							intent.putExtras(bundle);
							startActivityForResult(intent, 2);
						} else {
							P12012PullVerify pack = (P12012PullVerify) PackManager.getSendPack(12012);
							pack.setHandler(appealhander);
							mp.SetHandle(appealhander, m_comtext);
							mp.sendMsf(pack, "0");
							Toast.makeText(NumberSafeResultQueryActivity.this, "\u9a8c\u8bc1\u7801\u9519\u8bef", Toast.LENGTH_SHORT).show();
						}

					}
				}
			}
		}
	};
}
