/*
 * Shows one business for the bound phone and lets the user close it by SMS. onCreate looks up the
 * entity for the intent's business code and fills the labels. Tapping the deal area opens a
 * progress dialog and sends a close query with handler attached. handler then dismisses the dialog
 * and unpacks the reply. On success it texts the returned rule to the returned entrance number;
 * otherwise it shows an error dialog. The click and handler share progressDialog.
 */
package com.tencent.android.customerservice.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.android.customerservice.adept.CustomProgressDialog;
import com.tencent.android.customerservice.app.BaseApplicationImpl;
import com.tencent.android.customerservice.common.BusniessResourceMap;
import com.tencent.android.customerservice.common.C4BList;
import com.tencent.android.customerservice.pack.P12002QueryBusniessOpenCommand;
import com.tencent.android.customerservice.pack.P12002QueryBusniessOpenCommandResult;
import com.tencent.android.customerservice.pack.util.MobileBusniessEntity;
import com.tencent.android.customerservice.view.MyDialog;

/**
 * 关闭短信支付的业务
 */
public class CustCloseBussiessActivity extends Activity {

	private BaseApplicationImpl app;
	private MobileBusniessEntity entity;
	private CustomProgressDialog progressDialog = null;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Skips messages for other commands, and any reply that arrives once the activity is
			// finishing, so no dialog appears on a closing screen.
			if (msg.what != 12002 || isFinishing())
				return;
			closeProgressDialog();
			// When both args are -1002, the reply is not unpacked; only the timeout dialog is
			// shown.
			if (msg.arg1 == -1002 && msg.arg2 == -1002) {
				MyDialog.showDialog(CustCloseBussiessActivity.this, "关闭失败，系统返回超时，请稍后重试。");
				return;
			}
			P12002QueryBusniessOpenCommandResult resultPack = new P12002QueryBusniessOpenCommandResult();
			// An unpack failure is only logged, so the check below decides on whatever resultPack
			// holds afterward.
			try {
				resultPack.unpack((String) msg.obj);
			} catch (Exception e) {
				Log.w("service", (String) msg.obj, e);
			}
			// 获取关闭指令成功，发送短信
			if (resultPack.getResult() == 0 && "close".equals(resultPack.getType())) {
				// The reply supplies both the destination number (entrance) and the message body
				// (rule); this screen only forwards them by SMS.
				SmsManager.getDefault().sendTextMessage(resultPack.getEntrance(), null,
						resultPack.getRule(), null, null);
				MyDialog.showDialog(CustCloseBussiessActivity.this, "短信发送成功，请根据短信回复内容进行后续操作。", true);
			} else {
				MyDialog.showDialog(CustCloseBussiessActivity.this, "服务关闭失败，请稍后重试。", true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.closebusiness);
		app = (BaseApplicationImpl) getApplication();
		// scode keys both the entity lookup here and the query sent on click, so it is final for
		// the listener to use.
		final String scode = getIntent().getStringExtra("businesscode");
		entity = C4BList.getInstance().getBusniessEntity(scode);
		((ImageView) findViewById(R.id.busniesscode_img)).setImageResource(BusniessResourceMap
				.getBusniessPicResouce(scode, 72));
		((TextView) findViewById(R.id.busniess_name)).setText(MobileBusniessEntity.getS_name(scode));
		((TextView) findViewById(R.id.busniess_status)).setText(MobileBusniessEntity.getS_statusName(entity
				.getS_status()));
		((TextView) findViewById(R.id.busniess_bindphone)).setText("绑定手机：" + entity.getS_bindPhoneNum());
		findViewById(R.id.busniess_deal_content).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Connectivity is checked first, so no progress dialog is left open for a request
				// that cannot go out.
				if (!app.isConnectInternet()) {
					app.showNetworkError();
					return;
				}
				progressDialog = CustomProgressDialog.createDialog(CustCloseBussiessActivity.this);
				progressDialog.setMessage("正在处理中...");
				progressDialog.show();
				// 发送关闭指令查询
				P12002QueryBusniessOpenCommand queryPack = new P12002QueryBusniessOpenCommand();
				queryPack.setCaller(entity.getS_bindPhoneNum());
				queryPack.setGroupcode(scode);
				queryPack.setType("close");
				queryPack.setHandler(handler);
				// Both setHandler and SetHandle run before sendMsf, so the handler is registered
				// before the request leaves.
				app.SetHandle(handler, CustCloseBussiessActivity.this);
				app.sendMsf(queryPack);
			}
		});
		findViewById(R.id.close_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Does nothing when no dialog is open; clearing the field makes a second call a no-op.
	 */
	private void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
