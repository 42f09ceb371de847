/*
 * Shows a lock screen for one QQ number passed in the starting Intent. The user picks a phone
 * operator from a drop-down popup, then sends an SMS of "JF" plus that number to the short number
 * tied to that operator. onCreate wires every listener and registers two broadcast receivers.
 * sendSMS attaches PendingIntents whose broadcasts reach those receivers, and the send receiver
 * reports the result as a toast. The pop field is the state shared by the drop-down button, the
 * item-click handler and the dismiss listener: it is non-null only while the popup is showing.
 */
package com.tencent.android.customerservice.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import com.tencent.android.customerservice.view.MyDialog;

public class SealQQLockInfoActivity extends Activity {
	private Button sendbtn;
	private Button passback;
	private ArrayAdapter<String> adapter;
	String qqcode = "";
	private TextView qqview;
	private EditText locktx;
	private TextView view;
	Button btnPopupWindow;
	private PopupWindow pop;
	ListView listView;
	Button retlogin;
	private final int ICON_LIST_DIALOG = 1;
	/**
	 * Only its length is read here: ListItemAdapter.getCount returns it, so the popup shows three
	 * rows. getView then indexes R.array.operators with positions 0 to 2, so that array needs at
	 * least three entries.
	 */
	private int[] imgIds = new int[] { R.drawable.ap_bg_btn_goback_blank,
			R.drawable.ap_bg_btn_goback_blank, R.drawable.ap_bg_btn_goback_blank, };
	/**
	 * Feeds the ArrayAdapter built in onCreate; the send button compares the field text against
	 * these same three labels to choose the SMS number.
	 */
	private static final String[] operatorNames = { "移动手机", "联通手机", "电信手机" };
	/**
	 * Read from the Intent extras in onCreate; whether each is zero or non-zero decides which
	 * controls are hidden.
	 */
	private int dw_display, pws_display;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sealqqlockinfonew);
		sendbtn = (Button) findViewById(R.id.sendbtn);
		passback = (Button) findViewById(R.id.passbacklock);
		qqview = (TextView) findViewById(R.id.busniess_status1);
		locktx = (EditText) findViewById(R.id.locket);
		Bundle bundle = getIntent().getExtras();
		// getExtras() is null when the Intent has no extras, so callers must supply them; a
		// missing int key reads as 0.
		qqcode = bundle.getString("uin");
		dw_display = bundle.getInt("dw_display");
		pws_display = bundle.getInt("pws_display");
		qqview.setText("QQ号码:" + qqcode);
		final ImageButton reasonbt = (ImageButton) findViewById(R.id.bt_reason);
		final LinearLayout reasonview = (LinearLayout) findViewById(R.id.reason);
		btnPopupWindow = (Button) findViewById(R.id.lockpopow);
		// Inflated once and reused for every popup; its adapter and item listener are set again
		// each time the popup opens.
		listView = (ListView) LayoutInflater.from(this).inflate(R.layout.listviewlogin, null);
		View.OnClickListener btnListener = new View.OnClickListener() {

			public void onClick(View v) {
				if (v == btnPopupWindow) {
					btnPopupWindow.setBackgroundResource(R.drawable.lockdown);
					// A null pop means nothing is showing, so this click opens the popup;
					// otherwise the same click closes it, making the button a toggle.
					if (pop == null) {
						// 设置菜单项适配器和点击监听器
						listView.setAdapter(new ListItemAdapter());

						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Indexes the same array that getView reads, so the text placed in
								// the field matches the row that was tapped; the send button later
								// matches this text exactly.
								locktx.setText(getResources()
										.getStringArray(R.array.operators)[position]);
								pop.dismiss();
								pop = null;
							}
						});
						// The popup spans the text field plus the arrow button, minus 2 pixels;
						// for example, a 300 px field and a 40 px button give a 338 px popup.
						pop = new PopupWindow(listView, locktx.getWidth() + btnPopupWindow.getWidth()-2,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						pop.setBackgroundDrawable(new BitmapDrawable());
						pop.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.popwindow));
						// Focusable and outside-touchable let a tap elsewhere or Back dismiss it.
						// onDismiss then resets the arrow image and pop.
						pop.setFocusable(true);
						pop.setOutsideTouchable(true);
						pop.showAsDropDown(locktx, 1, 1);

						// Set after showAsDropDown, but it still runs for every later dismissal,
						// whether from an outside tap, Back or the item click.
						pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
								btnPopupWindow
										.setBackgroundResource(R.drawable.lockup);
								locktx.setPadding(13, 0, 0, 0);
								pop = null;
							}
						});
					} else {
						btnPopupWindow.setBackgroundResource(R.drawable.lockup);
						locktx.setPadding(11, 0, 0, 0);
						pop.dismiss();
						pop = null;
					}
				}
			}

		};
		btnPopupWindow.setOnClickListener(btnListener);
		// Action strings must match the Intents built in sendSMS, or the result toasts never
		// appear. Both are unregistered in onDestroy.
		registerReceiver(sendMessage, new IntentFilter("SENT_SMS_ACTION"));
		registerReceiver(receiver, new IntentFilter("DELIVERED_SMS_ACTION"));
		// 将可选内容与ArrayAdapter连接起来
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, operatorNames);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(R.layout.spinnerstyle);

		reasonbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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

		Button rebt = (Button) findViewById(R.id.close_cancel);
		rebt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		sendbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Compares the whole field text with each label. Any other text, including an
				// empty field, sends nothing and shows nothing.
				if (locktx.getText().toString().equals("电信手机")) {

					sendSMS("10690700120", "JF" + qqcode);
				} else if (locktx.getText().toString().equals("移动手机")) {

					sendSMS("1065755802381", "JF" + qqcode);
				} else if (locktx.getText().toString().equals("联通手机")) {

					sendSMS("10690700119", "JF" + qqcode);
				}
			}
		});
		//密码返回
		passback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SealQQLockInfoActivity.this,
						NumberSafePassBackActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(intent);
			}
		});
		// If dw_display is 0, only passback is hidden. If dw_display is non-zero and pws_display
		// is 0, the operator field, the drop-down and send are hidden instead. If both are
		// non-zero, everything stays visible.
		if (dw_display == 0 && pws_display == 0) {
			passback.setVisibility(View.GONE);
		}
		else if (dw_display == 0 && pws_display != 0) {
			passback.setVisibility(View.GONE);
		}
		else if (dw_display != 0 && pws_display == 0) {
			locktx.setVisibility(View.GONE);
			btnPopupWindow.setVisibility(View.GONE);
			sendbtn.setVisibility(View.GONE);
		}
		else if (dw_display != 0) {

		}

	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver calls in onCreate. Unregistering a receiver that is not
		// registered throws, so the two sides must stay in step.
		unregisterReceiver(sendMessage);
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	// 数据适配器
	class ListItemAdapter extends BaseAdapter {
		/**
		 * The row count comes from imgIds, not from the operators array.
		 */
		public int getCount() {
			return imgIds.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so each call builds a fresh row view.
			TextView textView = new TextView(SealQQLockInfoActivity.this);
			final String textString = getResources().getStringArray(
					R.array.operators)[position];
			textView.setText(textString);
			textView.setTextSize(16);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(param);
			textView.setBackgroundResource(R.drawable.listviewcolor);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setMinHeight(41);
			// 字体颜色
			textView.setTextColor(android.graphics.Color.BLACK);
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			textView.setPadding(15, 0, 15, 0);
			// 边距
			textView.setCompoundDrawablePadding(15);
			return textView;
		}

	}

	void startActivitySafely(Intent intent) {
		// NEW_TASK is added, and a missing target or a permission failure is caught so the launch
		// cannot crash this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(SealQQLockInfoActivity.this, "", Toast.LENGTH_SHORT)
					.show();
		} catch (SecurityException e) {
		}
	}

	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {

		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	// 发送短信
	private void sendSMS(final String phoneNumber, final String message) {

		SmsManager smsManager = SmsManager.getDefault();
		// 创建发送Intent
		// 用于获取短信状态
		Intent sentIntent = new Intent("SENT_SMS_ACTION");
		// The request code is 0 and the action is the same on every call, so repeated sends reuse
		// one PendingIntent, and all parts report to the same receiver.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent,
				0);

		Intent deliverIntent = new Intent("DELIVERED_SMS_ACTION");
		PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0,
				deliverIntent, 0);

		try {
			// 70 characters is the size of one SMS in UCS-2 encoding. Longer text is split, and
			// each part carries the same PendingIntents, so the result toast can appear once per
			// part.
			if (message.length() > 70) {
				List<String> ms = smsManager.divideMessage(message);
				for (String str : ms) {
					smsManager.sendTextMessage(phoneNumber, null, str, sentPI,
							deliverPI);
				}
			} else
				smsManager.sendTextMessage(phoneNumber, null, message, sentPI,
						deliverPI);
		} catch (Exception ex) {
			// 拉起通用Alert
			MyDialog.showDialog(SealQQLockInfoActivity.this,
					"短信发送失败，请稍后重试。");
			// The failure is shown in a dialog and logged; the info log below still runs after a
			// failure.
			Log.w("service", "短信发送异常", ex);
		}
		Log.i("pack[sms]", "To:" + phoneNumber + " Msg:" + message);

	}

	// 处理返回的短信结果
	private BroadcastReceiver sendMessage = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The result code is set by the SMS service when it fires the sent broadcast. Any
			// value other than RESULT_OK, such as a radio or no-service error, shows the failure
			// toast.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				Toast.makeText(SealQQLockInfoActivity.this,
						"短信发送成功，请稍后重新登录QQ", Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(SealQQLockInfoActivity.this,
						"短信发送失败,请稍后在试", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

		}
	};

}
