/*
 * Shows the service list for the logged-in account and opens a detail screen when a list item is
 * tapped. If the shared C4BList has not loaded yet, the activity sends a query packet through the
 * application's sendMsf with its Handler attached. Replies arrive as message 12001 and are
 * unpacked into C4BList. paddinglistview then rebuilds the list from that singleton. Timeouts and
 * unpack failures reset C4BList and show a dialog whose OK button resends the same query, and a
 * refresh broadcast triggers the same resend.
 */
package com.tencent.android.customerservice.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.TextView;

import com.tencent.android.customerservice.adept.CustomProgressDialog;
import com.tencent.android.customerservice.app.BaseApplicationImpl;
import com.tencent.android.customerservice.common.C4BList;
import com.tencent.android.customerservice.pack.P12001QueryC4BandGame;
import com.tencent.android.customerservice.pack.P12001QueryC4BandGameResult;
import com.tencent.android.customerservice.pack.util.MobileBusniessEntity;
import com.tencent.android.customerservice.view.MyDialog;
import com.tencent.android.customerservice.view.PinnedExpandableListView;
import com.tencent.android.customerservice.view.ServiceOpenAdapter;

public class ServiceOpenActivity extends Activity implements OnClickListener {

	BaseApplicationImpl app;
	ServiceOpenActivity context = null;
	Button retlogin;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Code 12001 carries the query reply as a String in obj. Code 200 only redraws from data
	 * already in C4BList, marks it read and hides the progress dialog.
	 */
	protected Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12001:
				// When both args equal -1002, obj is never read, so this branch must break before
				// the unpack below.
				if (msg.arg1 == -1002 && msg.arg2 == -1002) {
					closeProgressDialog();
					// Resetting clears any partial data before the retry dialog appears; OK
					// rebuilds and resends the same packet that onCreate sends.
					C4BList.getInstance().reset();
					final MyDialog mydialog;
					mydialog = new MyDialog(ServiceOpenActivity.this);
					mydialog.setMessage("请求超时，点击确定重试...");
					mydialog.setCancelEvent(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mydialog.dismiss();
							ServiceOpenActivity.this.finish();
						}
					});
					mydialog.setOkEvent(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mydialog.dismiss();
							startProgressDialog();
							P12001QueryC4BandGame pack = new P12001QueryC4BandGame();
							pack.setUin(app.getUin());
							pack.setHandler(handle);
							app.SetHandle(handle, context);
							app.sendMsf(pack);
						}

					});
					mydialog.show();
					break;
				}
				String result = (String) msg.obj;
				P12001QueryC4BandGameResult resultpack = new P12001QueryC4BandGameResult();
				try {
					// Any exception from unpack takes the same reset-and-retry path as a timeout,
					// and the raw reply is logged with it.
					resultpack.unpack(result);
				} catch (Exception e) {
					C4BList.getInstance().reset();
					closeProgressDialog();
					final MyDialog mydialog = new MyDialog(
							ServiceOpenActivity.this);
					mydialog.setMessage("系统错误，点击确定重试...");
					mydialog.setCancelEvent(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mydialog.dismiss();
							ServiceOpenActivity.this.finish();
						}
					});
					mydialog.setOkEvent(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mydialog.dismiss();
							startProgressDialog();
							P12001QueryC4BandGame pack = new P12001QueryC4BandGame();
							pack.setUin(app.getUin());
							pack.setHandler(handle);
							app.SetHandle(handle, context);
							app.sendMsf(pack);
						}

					});
					mydialog.show();
					Log.w("pack[return]", result, e);
					break;
				}
				// Both maps are stored before registerStatus(true), so the adapter that
				// paddinglistview creates reads the new data.
				C4BList.getInstance().setC4bmap(resultpack.getServiceMap());
				C4BList.getInstance().setGamemap(resultpack.getGameMap());
				C4BList.getInstance().registerStatus(true);
				// The read flag is set only when getActivityStatus reports true for this activity.
				if (C4BList.getInstance().getActivityStatus(context)) {
					setC4BReaded();
				}
				paddinglistview();
				closeProgressDialog();
				break;
			case 200:
				paddinglistview();
				setC4BReaded();
				closeProgressDialog();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service);
		PinnedExpandableListView listview = (PinnedExpandableListView) findViewById(R.id.open_list_view);
		listview.setGroupIndicator(null);
		ServiceOpenAdapter adapter = new ServiceOpenAdapter(this);
		// The activity itself receives item clicks; onClick expects each view tag to be a
		// hyphen-separated String.
		adapter.setOnclickListener(this);
		listview.setAdapter(adapter);
		app = (BaseApplicationImpl) this.getApplication();
		app.addActivity(this);
		context = this;
		IntentFilter reflashfilter = new IntentFilter();
		reflashfilter
				.addAction("com.tencent.android.customerserivce.broadcast.refreshservice");
		// app is assigned above, so the receiver can use it as soon as it is registered; onDestroy
		// unregisters it.
		registerReceiver(reflashReceiver, reflashfilter, null, null);
		// No account shows the tourist layout. An account with active status and unloaded data
		// sends the query behind a progress dialog. Any other case draws the list straight from
		// C4BList.
		if (app.getUinAccount() != null) {
			if (C4BList.getInstance().getActivityStatus(this)) {
				if (!C4BList.getInstance().isLoaded) {
					startProgressDialog();
					P12001QueryC4BandGame pack = new P12001QueryC4BandGame();
					pack.setUin(app.getUin());
					pack.setHandler(handle);
					app.SetHandle(handle, this);
					app.sendMsf(pack);
				} else {
					paddinglistview();
				}
			} else {
				paddinglistview();
			}
		} else {
			// This replaces the service layout inflated above. FLAG_ACTIVITY_CLEAR_TOP closes
			// activities above an existing login instance in the task instead of stacking a new
			// one.
			setContentView(R.layout.touristslogin);
			retlogin = (Button) findViewById(R.id.retlogin);
			TextView title = (TextView) findViewById(R.id.numtitle);
			title.setText("服务开通");
			retlogin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							LoginCustomerServiceActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
		}
	}

	/** 设置C4B标志为已读 **/
	private void setC4BReaded() {
		C4BList.getInstance().setReaded(this);
	}

	/** 刷新广播 */
	protected BroadcastReceiver reflashReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			startProgressDialog();
			P12001QueryC4BandGame pack = new P12001QueryC4BandGame();
			pack.setUin(app.getUin());
			pack.setHandler(handle);
			app.SetHandle(handle, ServiceOpenActivity.this);
			app.sendMsf(pack);
		}

	};

	/**
	 * The layout and adapter are re-inflated on every call, so this can run after each reply.
	 * Groups are kept open: a group click re-expands and returns true to consume the event, and
	 * the collapse listener re-expands any collapsed group.
	 */
	private void paddinglistview() {
		setContentView(R.layout.service);
		final PinnedExpandableListView listview = (PinnedExpandableListView) findViewById(R.id.open_list_view);
		listview.setGroupIndicator(null);
		ServiceOpenAdapter adapter = new ServiceOpenAdapter(this);
		adapter.setOnclickListener(this);
		listview.setAdapter(adapter);
		TextView headtitle = (TextView) findViewById(R.id.service_title);
		listview.setPinnedHeaderView(headtitle);
		// 禁止收缩
		listview.setClickable(false);
		listview.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				listview.expandGroup(groupPosition);
				return true;
			}
		});
		// The adapter is already set, so getGroupCount reflects the current C4BList contents and
		// every group starts expanded.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listview.expandGroup(i);
		}
		listview.setOnGroupCollapseListener(new OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				listview.expandGroup(groupPosition);
			}
		});
		Button button = (Button) findViewById(R.id.opendiagnosis);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						OpenserviceDiagnosis.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Without a connection nothing opens, and showNetworkError runs instead.
		if (app.isConnectInternet()) {
			// For example, the tag "0-A1" splits into "0" and "A1": a first part of 0 opens
			// CustCloseBussiessActivity with businesscode "A1". Any other number opens
			// ServiceMessage with that code and its name from MobileBusniessEntity.
			String[] tagarr = ((String) v.getTag()).split("[-]");
			String busniesscode = tagarr[1];
			if (Integer.parseInt(tagarr[0]) == 0) {
				Intent intent = new Intent(ServiceOpenActivity.this,
						CustCloseBussiessActivity.class);
				intent.putExtra("businesscode", busniesscode);
				startActivity(intent);
			} else {
				Intent intent = new Intent(ServiceOpenActivity.this,
						ServiceMessage.class);
				intent.putExtra("businesscode", busniesscode);
				intent.putExtra("name",
						MobileBusniessEntity.getS_name(busniesscode));
				startActivity(intent);
			}
		} else {
			app.showNetworkError();
		}
	}

	/* 按下返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves this task to the background instead of finishing, and also the tab activity's
		// task when the app holds one. Returning true consumes the key; other keys use the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.moveTaskToBack(true);
			if (app.getTabActivity() != null) {
				app.getTabActivity().moveTaskToBack(true);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/** 弹出加载框 */
	private void startProgressDialog() {
		// The dialog is created lazily and reused while non-null. closeProgressDialog nulls it, so
		// the next start builds a fresh one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/** 关闭加载框 */
	private void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		// This pairs with the registerReceiver call in onCreate, and it runs before
		// super.onDestroy.
		unregisterReceiver(reflashReceiver);
		super.onDestroy();
	}
}
