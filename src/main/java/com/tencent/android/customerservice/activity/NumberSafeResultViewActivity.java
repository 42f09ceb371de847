/*
 * Shows the outcome of an appeal query from the result, contact, appqq and recno extras sent by
 * NumberSafeResultQueryActivity. onCreate picks a title, a message and which of the two buttons
 * stay visible, all from the result code. The appeal button's tag then decides its click action:
 * either a confirmation dialog leading to NumberSafePassBackActivity, or sending pack 12014 with
 * recno and appqq. The 12014 reply arrives in appealedhander, which reports the outcome by toast
 * and disables the button on success.
 */
package com.tencent.android.customerservice.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.customerservice.app.BaseApplicationImpl;
import com.tencent.android.customerservice.pack.P12014Appealed;
import com.tencent.android.customerservice.pack.P12014AppealedResult;
import com.tencent.android.customerservice.pack.PackManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberSafeResultViewActivity extends Activity {
	TextView titleview, contextview;
	Button mailbtn, conappealbtn;
	BaseApplicationImpl mp;
	Context m_comtext;
	WebView webView = null;
	ImageView goback;
	/**
	 * Receipt and account numbers echoed by the query screen. When it sent the -1 fallback, these
	 * keys are absent and getString returns null.
	 */
	String appqq = "";
	String recno = "";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.numbersaferesultview);
		titleview = (TextView) findViewById(R.id.titleview);
		contextview = (TextView) findViewById(R.id.contextview);
		mailbtn = (Button) findViewById(R.id.mailbtn);
		conappealbtn = (Button) findViewById(R.id.conappealbtn);

		Bundle bundle = this.getIntent().getExtras();
		m_comtext = this;
		String result = bundle.getString("result");
		String contact = bundle.getString("contact");
		appqq = bundle.getString("appqq");
		recno = bundle.getString("recno");

		// Result codes map to screens this way: 0 is success, 1 or 2 is pending, 3 is failure with
		// the button tagged hight, and 4 or 5 is failure with it tagged low. Code 9 has its own
		// title. Anything else, including -1, shows a generic title with the message and both
		// buttons hidden.
		if (result.equals("0")) {
			titleview.setText("\u53f7\u7801\u7533\u8bc9\u6210\u529f");
			String check = "^(.+)@(.+)\\.(.+)$";
			Pattern p = Pattern.compile(check);
			Matcher matcher = p.matcher(contact);
			if (matcher.matches()) {
				contextview.setText("\u8bf7\u767b\u5f55\u90ae\u7bb1" + contact + "\u67e5\u770b\u60a8\u7684\u7533\u8bc9\u7ed3\u679c");
				// The mail button stays visible only for addresses containing the domain tested
				// here; any other address, and any non-email contact, hides it.
				if (contact.indexOf("@qq.com") == -1) {
					mailbtn.setVisibility(View.GONE);
				}
			} else {
				contextview.setText("\u7533\u8bc9\u7ed3\u679c\u5df2\u77ed\u4fe1\u53d1\u9001\u81f3\u624b\u673a" + contact + "\uff0c\u8bf7\u6ce8\u610f\u67e5\u6536");
				mailbtn.setVisibility(View.GONE);
			}

			conappealbtn.setVisibility(View.GONE);
		} else if (result.equals("1") || result.equals("2")) {
			titleview.setText("\u53f7\u7801\u7533\u8bc9\u5f85\u5904\u7406");
			contextview.setText("\u6211\u4eec\u5c06\u5728\u7533\u8bc9\u63d0\u4ea4\u540e4\u5c0f\u65f6\u5185\u5904\u7406\u5b8c\u6bd5\uff0c\u5c4a\u65f6\u5c06\u901a\u8fc7" + contact + "\u901a\u77e5\u5230\u60a8\uff0c\u656c\u8bf7\u5173\u6ce8\uff01");
			conappealbtn.setVisibility(View.GONE);
			mailbtn.setVisibility(View.GONE);
		} else if (result.equals("3")) {
			titleview.setText("\u53f7\u7801\u7533\u8bc9\u5931\u8d25");
			contextview.setText("\u62b1\u6b49\uff0c\u60a8\u63d0\u4ea4\u7684\u7533\u8bc9\u7531\u4e8e\u8bc1\u636e\u4e0d\u8db3\u6ca1\u6709\u901a\u8fc7\u5ba1\u6838\u3002\u7533\u8bc9\u7ed3\u679c\u5df2\u7ecf\u53d1\u9001\u5230" + contact + "\uff0c\u8bf7\u53ca\u65f6\u67e5\u6536\u3002");
			// The tag chooses the click action further down. Every branch that leaves the button
			// visible sets a tag.
			conappealbtn.setText("\u4e0a\u8bc9");
			conappealbtn.setTag("hight");
			mailbtn.setVisibility(View.GONE);
		} else if (result.equals("4") || result.equals("5")) {
			titleview.setText("\u53f7\u7801\u7533\u8bc9\u5931\u8d25");
			contextview.setText("\u62b1\u6b49\uff0c\u60a8\u63d0\u4ea4\u7684\u7533\u8bc9\u7531\u4e8e\u8bc1\u636e\u4e0d\u8db3\u6ca1\u6709\u901a\u8fc7\u5ba1\u6838\u3002\u7533\u8bc9\u7ed3\u679c\u5df2\u7ecf\u53d1\u9001\u5230" + contact + "\uff0c\u8bf7\u53ca\u65f6\u67e5\u6536\u3002");
			conappealbtn.setText("\u7ee7\u7eed\u7533\u8bc9");
			conappealbtn.setTag("low");
			mailbtn.setVisibility(View.GONE);
		} else if (result.equals("9")) {
			titleview.setText("\u56de\u6267\u5355\u53f7\u4e0d\u5b58\u5728");
			contextview.setVisibility(View.GONE);
			conappealbtn.setVisibility(View.GONE);
			mailbtn.setVisibility(View.GONE);
		} else {
			titleview.setText("\u67e5\u8be2\u5931\u8d25");
			contextview.setVisibility(View.GONE);
			conappealbtn.setVisibility(View.GONE);
			mailbtn.setVisibility(View.GONE);
		}
		conappealbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The low tag shows a dialog that cannot be cancelled. Its positive button opens
				// NumberSafePassBackActivity with FLAG_ACTIVITY_CLEAR_TOP, so if that activity is
				// already in this task, the activities above it are closed. The negative button
				// only dismisses the dialog.
				if (v.getTag() != null && v.getTag().equals("low")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(NumberSafeResultViewActivity.this);
					AlertDialog dlg = builder.setTitle("\u63d0\u9192").setIcon(R.drawable.icon).setCancelable(false).setMessage(
							"\u8bf7\u786e\u4fdd\u4ee5\u4e0b\u4fe1\u606f\n" + "1. \u5e38\u7528\u73af\u5883\u4e0b\u8fdb\u884c\u7533\u8bc9\u3002\n" + "2. \u4fdd\u8bc1\u7533\u8bc9\u8868\u5404\u9879\u8bc1\u636e\u5b8c\u6574\u3002\n" + "3. \u9080\u8bf7\u597d\u53cb\u5e2e\u52a9\u60a8\u8f85\u52a9\u7533\u8bc9\u3002\n").setPositiveButton("\u7ee7\u7eed",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent i = new Intent(NumberSafeResultViewActivity.this,
											NumberSafePassBackActivity.class);
									i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(i);
								}
							}).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create();
					dlg.show();
				}
				else if (v.getTag() != null && v.getTag().equals("hight")) {
					// The hight tag sends the appeal pack built from the receipt and account
					// numbers echoed by the query screen; the reply is routed through SetHandle to
					// appealedhander.
					mp = (BaseApplicationImpl) NumberSafeResultViewActivity.this.getApplication();

					P12014Appealed pack = (P12014Appealed) PackManager.getSendPack(12014);
					pack.setReceiptno(recno);
					pack.setUin(appqq);
					mp.SetHandle(appealedhander, m_comtext);
					mp.sendMsf(pack, "0");
				}
			}
		});
		mailbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the web mail address with ACTION_VIEW, in whichever app handles that kind
				// of address.
				String mailurl = "http://m.mail.qq.com/";
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse(mailurl));
				startActivity(intent);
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
	 * Handles only the 12014 reply. Success means the result string ends in 0, so "0" and "10"
	 * both count. On success the appeal button is disabled, so it cannot send again. An exception
	 * from unpack or getResult is printed and the user sees no toast.
	 */
	Handler appealedhander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12014:
				mp = (BaseApplicationImpl) NumberSafeResultViewActivity.this.getApplication();
				P12014AppealedResult pack12014 = (P12014AppealedResult) PackManager.getResultPack(12014);
				try {
					pack12014.unpack((String) msg.obj);
					if (pack12014.getResult().endsWith("0")) {
						Toast.makeText(NumberSafeResultViewActivity.this, "\u4e0a\u8bc9\u6210\u529f", Toast.LENGTH_SHORT).show();
						conappealbtn.setEnabled(false);
					} else {
						Toast.makeText(NumberSafeResultViewActivity.this, "\u4e0a\u8bc9\u5931\u8d25,\u8bf7\u91cd\u65b0\u63d0\u4ea4\u7533\u8bc9\u5355", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

}
