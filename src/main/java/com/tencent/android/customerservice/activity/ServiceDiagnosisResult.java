/*
 * Runs a service diagnosis for a phone number, lists the businesses reported as restricted, frozen
 * or needing binding, and drives the binding flow for them. onCreate sends the diagnosis request,
 * and each reply reaches the shared handler by its request code, which then draws either the
 * all-clear layout or the exception list. Tapping a restricted or frozen entry opens
 * RestrictiveProcess. Tapping a bind button makes sure the device's own number is known, if need
 * be by sending a verification SMS, and then a background thread polls once a second before
 * sending the bind request. A successful bind re-runs the diagnosis, so the list refreshes.
 */
package com.tencent.android.customerservice.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.customerservice.adept.CustomProgressDialog;
import com.tencent.android.customerservice.app.BaseApplicationImpl;
import com.tencent.android.customerservice.common.BusniessResourceMap;
import com.tencent.android.customerservice.common.TMobileQuery;
import com.tencent.android.customerservice.pack.P12007BindMobileAndQQ;
import com.tencent.android.customerservice.pack.P12007BindMobileAndQQResult;
import com.tencent.android.customerservice.pack.P12008ServiceDiagnosis;
import com.tencent.android.customerservice.pack.P12008ServiceDiagnosisResult;
import com.tencent.android.customerservice.pack.P12010QueryMSSphoneNum;
import com.tencent.android.customerservice.pack.P12010QueryMSSphoneNumResult;
import com.tencent.android.customerservice.pack.PackManager;
import com.tencent.android.customerservice.pack.util.MobileBusniessEntity;
import com.tencent.android.customerservice.view.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ServiceDiagnosisResult extends ListActivity implements OnClickListener {
	private static final String DEBUG_TAG = "diagnosis";
	/**
	 * Number under diagnosis, read from the "mobileNum" extra; the polling thread compares it with
	 * the device number the app has learned.
	 */
	private String mobileNum = "";
	/**
	 * Row and button view ids are a business index plus one of these bases. onClick treats ids of
	 * 8000 and above as restricted or frozen, and lower ones as bind, so an index must stay below
	 * 1000 to keep the two ranges apart.
	 */
	private final int BASEBINDBUTTONID = 7000;
	private final int BASEFREEZEBUTTONID =8000;
	/**
	 * Overwritten by the result code of each bind reply; 0 means success.
	 */
	private int bindresult=10000;
	private String bindBusniessCode = "";
	BaseApplicationImpl app = null;
	/*
	 * 存放业务诊断结果
	 */
	private HashMap<String, MobileBusniessEntity> busniessData = null;
	/*
	 * 检测是接受短信线程
	 */
	private Thread phoneCheckTask = null;
	/*
	 * 点击按钮发短信标示
	 */
	private boolean smsFlag = false;
	/**
	 * Entity attached as the tag of the last bind button tapped; bindService takes its subcode
	 * from here and sends an empty code if it is null.
	 */
	private MobileBusniessEntity bindEntity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		// Both extras are read without a null check, so the starting intent must carry them.
		this.mobileNum = (String) bundle.get("mobileNum");
		this.bindBusniessCode = (String) bundle.get("busniessCode");
		setContentView(R.layout.service_diagnosis_result_except);
		app =(BaseApplicationImpl) getApplication();
		app.SetHandle(handler,this);
		// Receivers are registered before any SMS can be sent, so the sent-status broadcast is not
		// missed; onDestroy unregisters them.
		registerReceiver(sendReceiver, new IntentFilter("SENT_SMS_ACTION"));
		registerReceiver(resultReceiver, new IntentFilter("DELIVERED_SMS_ACTION"));		
		// The progress dialog stays up until the diagnosis reply or an error closes it.
		showProgressDialog("诊断中...");
		// 发送诊断接口
		P12008ServiceDiagnosis pack = (P12008ServiceDiagnosis) PackManager.getSendPack(12008);
		pack.setCaller(mobileNum);
		pack.setUin(app.getUin());
		pack.setHandler(handler);
		app.sendMsf(pack);
	}

	/**
	 * 显示有异常信息的UI
	 */
	private void paintExceptUI(HashMap<String, MobileBusniessEntity> result) {
		// Kept so that onClick can look up the entity behind a tapped restricted row by its
		// business code.
		busniessData = result;
		setContentView(R.layout.service_diagnosis_result_except);
		TextView tv = (TextView) findViewById(R.id.except_tip);
		tv.setText("您好，手机" + mobileNum + "存在以下业务开通异常：");
		// 定义ListView Adapter

		ListView list = (ListView) findViewById(android.R.id.list);
		MyAdapter adapter = new MyAdapter(this, result);
		list.setAdapter(adapter);
		Button returnb = (Button) findViewById(R.id.close_cancel);
		returnb.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}

		});

	}
	/*
	 * 实现按钮点击接口
	 */
	public void onClick(View v) {
		if (!app.isConnectInternet())
			app.showNetworkError();
		else {
			int clickId = v.getId();
			// Example: a row for business index 3 built in the restricted branch of getView has id
			// 8003, giving index 3 here; a bind button for the same index has id 7003 and takes
			// the else branch.
			if (clickId >= BASEFREEZEBUTTONID) {
				//限制专用
				this.bindBusniessCode = app.getBusinessCodeByIndex(clickId - BASEFREEZEBUTTONID);
				MobileBusniessEntity entity = busniessData.get(bindBusniessCode);
				Intent intent = new Intent();
				intent.putExtra("s_code", entity.getS_code());
				intent.putExtra("s_subcode", entity.getS_subcode());
				intent.putExtra("s_name", entity.getS_name());
				intent.putExtra("s_exceptcode", String.valueOf(entity.getS_exceptCode()));
				intent.putExtra("s_status", entity.getS_status());
				intent.putExtra("s_mobile", mobileNum);
				intent.putExtra("s_binduin", entity.getS_bindUin());
				// Exception codes 1 to 4 are the restricted cases; the description and error type
				// then come from the code, otherwise from the status string.
				if (entity.getS_exceptCode() > 0 && entity.getS_exceptCode() < 5) {
					intent.putExtra("s_desc", MobileBusniessEntity.getS_exceptName(entity.getS_exceptCode()));
					intent.putExtra("s_errortype", String.valueOf(entity.getS_exceptCode()));
				} else {
					intent.putExtra("s_desc", MobileBusniessEntity.getS_statusName(entity.getS_status()));
					intent.putExtra("s_errortype", entity.getS_status());
				}
				intent.setClass(ServiceDiagnosisResult.this, RestrictiveProcess.class);
				startActivity(intent);
				// Cleared because only the bind path needs the code after this point.
				bindBusniessCode = "";
			} else {
				bindBusniessCode = app.getBusinessCodeByIndex(clickId - BASEBINDBUTTONID);
				// The entity comes from the button tag set in getView, not from busniessData.
				bindEntity = (MobileBusniessEntity) v.getTag();
				bindBusniess();
			}
		}
	}
	
	/*
	 * 处理绑定，发送绑定接口
	 */
	private void bindBusniess() {
		// With no device number known, the user must first agree to a paid verification SMS; the
		// sent-status receiver starts polling once it goes out.
		if (app.getLocalPhoneNum().equals("")) {
			final MyDialog mydialog = new MyDialog(ServiceDiagnosisResult.this).setMessage("绑定需要验证手机号码,短信资费0.1元/条。是否继续？");
			mydialog.setOkEvent(new OnClickListener() {

				public void onClick(View v) {
					mydialog.dismiss();
					showProgressDialog("正在处理中...");
					sendVerifyCodeSMS();
				}
			}).show();
		} else {
			showProgressDialog("正在处理中...");
			// The number is already known, so polling starts at once and compares it with
			// mobileNum on its first tick.
			phoneCheckTask = new CheckSendOkTask();
			phoneCheckTask.setPriority(Thread.MIN_PRIORITY);
			phoneCheckTask.start();
		}
	}

	
	
	
	
	
	/*
	 * 手动触发handler消息
	 */
	void handleMsg(int cmd, String str) {
		// Lets the polling thread hand a result to the handler, so dialogs are shown on the main
		// thread; code 500 shows obj as the message.
		Message messgage = new Message();
		messgage.what = cmd;
		messgage.obj = str;
		this.handler.sendMessage(messgage);	
		}

	
	
	
	
	
	/*
	 * 开启消息监听线程，查询验证短信
	 */
	private class CheckSendOkTask extends Thread {
		/**
		 * Counts finished ticks; the first tick also sends the number query.
		 */
		private int errorCount = 0;

		@Override
		public void run() {
			// Each pass sleeps a second before checking; an interrupt from onDestroy during the
			// sleep ends the thread without a dialog.
			while (!Thread.interrupted()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Log.w("CheckSendOkTask", e);
					return;
				}
				Log.i(DEBUG_TAG, "短信验证：输入号码：" + mobileNum + ",本机号码：" + app.getLocalPhoneNum());
				// The device number is filled in by the handler's 12010 case. Equal numbers
				// trigger the bind, different ones fail at once, and an empty one keeps polling.
				if ((!app.getLocalPhoneNum().equals("")) && mobileNum.equals(app.getLocalPhoneNum())) {
					bindService();
					break;
				} else if ((!app.getLocalPhoneNum().equals("")) && (!mobileNum.equals(app.getLocalPhoneNum()))) {
					Log.i(DEBUG_TAG, "[短信查询]绑定失败，填写手机号码(" + mobileNum + ")与本机号码(" + app.getLocalPhoneNum()
							+ ")不一致，退出任务...");
					handleMsg(500, "绑定失败，您填的手机号码不是本机号码。");
					break;
				} else if (errorCount > 4) {
					Log.i(DEBUG_TAG, "[短信查询]查询发送短信的手机号任务超过两次，退出任务...");
					handleMsg(500, "绑定失败，手机号码验证失败。");
					break;
				}
				errorCount++;
				if (errorCount == 1) {
					// 发送获取验证手机号链接
					getSendResult();

				}
				Log.i(DEBUG_TAG, "[短信查询]查询发送短信的手机号任务处理结束,等待下一个1秒查询...");
			}
		}
	}

	/*
	 * 发送短信
	 */
	private void sendVerifyCodeSMS() {
		// The target number comes from TMobileQuery for mobileNum, and the body is "DXA" followed
		// by the account uin.
		sendSMS(TMobileQuery.getTargetByPhoneId(mobileNum), "DXA" + app.getUin());
	}

	/*
	 * 请求验证手机msf发包
	 */
	private void getSendResult() {
		P12010QueryMSSphoneNum searchPack = (P12010QueryMSSphoneNum) PackManager.getSendPack(12010);
		searchPack.setCaller(mobileNum);
		searchPack.setUin(app.getUin());
		searchPack.setHandler(handler);
		// Handler is registered again so the 12010 reply is routed to this activity.
		app.SetHandle(handler,this);
		app.sendMsf(searchPack);
	}
	/*
	 * 发送绑定请求的msf包
	 */
	private void bindService() {
		P12007BindMobileAndQQ bindPack = (P12007BindMobileAndQQ)  PackManager.getSendPack(12007);
		bindPack.setBindqq(app.getUin());
		bindPack.setUin(app.getUin());
		String code = "";
		// Without a tapped bind entity, an empty code is sent.
		if(this.bindEntity!=null)
			code=this.bindEntity.getS_subcode();
		bindPack.setCode(code);
		bindPack.setCaller(this.mobileNum);
		bindPack.setHandler(this.handler);
		app.sendMsf(bindPack);
	}
	

	/*
	 * 处理接受接口bean
	 */
	Handler handler = new Handler() {
		// Timeouts are signalled by arg1 and arg2 both set to -1002; obj otherwise carries the raw
		// reply for the result pack to unpack.
		public void handleMessage(Message msg) {
			if (ServiceDiagnosisResult.this == null || ServiceDiagnosisResult.this.isFinishing())
				return;
			final String result = (String) msg.obj;
			switch (msg.what) {
			case 12007://绑定请求接口
				if(msg.arg1==-1002&&msg.arg2==-1002){
					MyDialog.showDialog(ServiceDiagnosisResult.this, "绑定失败，系统返回超时，请稍后重试。");
					closeProgressDialog();
					return;
				}
				P12007BindMobileAndQQResult bindresultPack = (P12007BindMobileAndQQResult) PackManager.getResultPack(12007);
				try {
					bindresultPack.unpack(result);
				} catch (Exception e1) {
					MyDialog.showDialog(ServiceDiagnosisResult.this, "绑定失败，系统发生错误，请稍后重试。");
					closeProgressDialog();
					Log.w(DEBUG_TAG, "12007绑定接口返回包解析异常", e1);
					return;
				}
				bindresult = bindresultPack.getResult();
				// On success the progress dialog stays open, because the follow-up diagnosis reply
				// closes it after redrawing the list.
				if (bindresult == 0) {
					MyDialog.showDialog(ServiceDiagnosisResult.this,
							"绑定成功,系统将返回到诊断结果");
					app.SetHandle(handler,ServiceDiagnosisResult.this);
					P12008ServiceDiagnosis pack = (P12008ServiceDiagnosis) PackManager.getSendPack(12008);
					pack.setCaller(mobileNum);
					pack.setUin(app.getUin());
					pack.setHandler(handler);
					app.sendMsf(pack);
				} else {
					MyDialog.showDialog( ServiceDiagnosisResult.this,"绑定失败。");
					closeProgressDialog();
				}
				break;
			case 12008:// '诊断接口
				if(msg.arg1==-1002&&msg.arg2==-1002){
					// Diagnosis errors pass true to showDialog, so OK leaves the screen; the
					// progress dialog is closed here as well.
					MyDialog.showDialog(ServiceDiagnosisResult.this, "刷新诊断结果失败，系统返回超时，请稍后重试。", true);
					closeProgressDialog();
					return;
				}
				P12008ServiceDiagnosisResult pack = (P12008ServiceDiagnosisResult) PackManager.getResultPack(12008);
				try {
					pack.unpack(result);
				} catch (Exception exception) {
					Log.w(DEBUG_TAG, "12008诊断接口返回包解析异常", exception);
					MyDialog.showDialog(ServiceDiagnosisResult.this, "诊断失败，系统发生错误，请稍后重试。", true);
					closeProgressDialog();
					return;
				}

				// An all-clear reply swaps in the ok layout, otherwise the exception list is
				// rebuilt from the reply's service map.
				if (pack.isOk())
					show_no_except_view("手机" + mobileNum + "能够正常开通和使用我司的服务。");
				else {
					paintExceptUI(pack.getServiceMap());
				}
				closeProgressDialog();
				break;
			case 12010:// 请求验证短信接口解析
				if(msg.arg1==-1002&&msg.arg2==-1002){
					MyDialog.showDialog(ServiceDiagnosisResult.this, "绑定失败，系统返回超时，请稍后重试。");
					closeProgressDialog();
					return;
				}
				P12010QueryMSSphoneNumResult sendResultPack = (P12010QueryMSSphoneNumResult) PackManager
						.getResultPack(12010);
				try {
					sendResultPack.unpack(result);
				} catch (Exception e) {
					Log.w(DEBUG_TAG, "12010验证短信接口解析失败", e);
					MyDialog.showDialog(ServiceDiagnosisResult.this, "绑定失败，系统发生错误，请稍后重试。");
					closeProgressDialog();
					return;
				}
				// A positive result stores the device number that CheckSendOkTask reads. Any other
				// result leaves it empty, and the thread then keeps polling until it times out.
				if (sendResultPack.getResult() > 0){
					app.setLocalPhoneNum(sendResultPack.getMobileno());
					Log.i(DEBUG_TAG,"验证接口返回号码："+sendResultPack.getMobileno());
				}
				break;
			case 500:

				MyDialog.showDialog(ServiceDiagnosisResult.this, result);
				closeProgressDialog();
				break;
			}
		}
	};

	private void sendSMS(String phoneNumber, String message) {
		// Create the intents the operating system should fire once the sms has
		// been sent or delivered

		SmsManager sms = SmsManager.getDefault();
		PendingIntent sentPI;
		PendingIntent deliveredPI;

		// Both PendingIntents broadcast the actions that the receivers registered in onCreate
		// listen for.
		Intent sentIntent = new Intent("SENT_SMS_ACTION");
		sentPI = PendingIntent.getBroadcast(this, 0, sentIntent, 0);
		Intent deliveredIntent = new Intent("DELIVERED_SMS_ACTION");
		deliveredPI = PendingIntent.getBroadcast(this, 0, deliveredIntent, 0);
		try {
			// Text over 70 characters does not fit one SMS when sent as UCS-2, so it is split, and
			// every part shares the same PendingIntents.
			if (message.length() > 70) {
				List<String> msgs = sms.divideMessage(message);
				for (String msg : msgs) {
					sms.sendTextMessage(phoneNumber, null, msg, sentPI, deliveredPI);
				}
			} else
				sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
		} catch (Exception e) {
			closeProgressDialog();
			MyDialog.showDialog(this, "短信发送失败，请稍后重试。", true);
			Log.w(DEBUG_TAG, "短信发送异常", e);

		}
		// Arms sendReceiver so it reacts only to the first sent-status broadcast after this send.
		this.smsFlag = true;
		Log.i(DEBUG_TAG, "To:" + phoneNumber + " Msg:" + message);

	}

	/*
	 * 监听消息返回广播
	 */
	private BroadcastReceiver sendReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			if (smsFlag) {
				// Cleared first, so further broadcasts, such as one per split part, do not start a
				// second polling thread.
				smsFlag = false;
				switch (this.getResultCode()) {
				case Activity.RESULT_OK:
					// Queries for the number right away; the new thread also sends one query on
					// its first tick.
					getSendResult();// 获取短信验证结果的异步信息
					phoneCheckTask = new CheckSendOkTask();
					phoneCheckTask.setPriority(Thread.MIN_PRIORITY);
					phoneCheckTask.start();
					Log.i(DEBUG_TAG, "验证短信发送成功");
					break;
				default:
					closeProgressDialog();
					MyDialog.showDialog(ServiceDiagnosisResult.this, "绑定失败。验证短信发送失败，请稍后重试");
					Log.i(DEBUG_TAG, "验证短信发送失败");
					break;

				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		try {
			// Interrupting stops the polling loop; unregistering is inside the try so that a
			// failure is only logged.
			if (phoneCheckTask != null && phoneCheckTask.getState() != Thread.State.TERMINATED)
				phoneCheckTask.interrupt();
			unregisterReceiver(this.sendReceiver);
			unregisterReceiver(this.resultReceiver);
		} catch (Exception e) {
			Log.w(DEBUG_TAG, "unregister 失败", e);
		}
		super.onDestroy();
	}

	/**
	 * Delivery reports are only logged; the bind flow does not wait for them.
	 */
	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			Log.i(DEBUG_TAG, "对方接受信息成功！");
		}
	};

	/**
	 * 展示服务诊断都正常的结果
	 */
	private void show_no_except_view(String msg) {
		setContentView(R.layout.service_diagnosis_result_ok);
		TextView tv = (TextView) findViewById(R.id.ok_result);
		tv.setText(msg);
		Button returnb = (Button) findViewById(R.id.close_cancel);
		returnb.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}

		});
	}
	/**
	 * 动态显示可隐藏的ProgressDialog
	 */
	private CustomProgressDialog progressDialog = null;

	private void showProgressDialog(String msg) {
		if (progressDialog == null)
			progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	private void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	
	
	/**
	 * ListView 适配器
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * After the constructor this holds every displayed entry: restricted ones first, then
		 * those moved over from freeze_buniess.
		 */
		ArrayList<MobileBusniessEntity> limit_buniess = new ArrayList<MobileBusniessEntity>();
		ArrayList<MobileBusniessEntity> freeze_buniess = new ArrayList<MobileBusniessEntity>();
		private LayoutInflater mInflater;
		public MyAdapter(Context context, HashMap<String, MobileBusniessEntity> result) {
			mInflater = LayoutInflater.from(context);
			// iter 遍历Map
			Iterator<Entry<String, MobileBusniessEntity>> iter = result.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, MobileBusniessEntity> entry = iter.next();
				MobileBusniessEntity entity = entry.getValue();
				// Example: code 2 goes to the restricted list; code 0 with status "Y" or "" is
				// skipped; code 0 with status "N" and code 5 with any status go to the second
				// list.
				if (entity.getS_exceptCode() > 0 && entity.getS_exceptCode() < 5)
					limit_buniess.add(entity);
				else {
					if ((entity.getS_status().equals("") || entity.getS_status().equals("Y"))
							&& entity.getS_exceptCode() != 5)
						continue;
					freeze_buniess.add(entity);
				}
			}
			limit_buniess.addAll(freeze_buniess);
		}

		
		public int getCount() {
			return limit_buniess.size();
		}

	
		public Object getItem(int position) {
			return null;
		}

		
		public long getItemId(int position) {
			return 0;
		}

	
		/**
		 * Recycles row views through ViewHolder. Ids, listeners and tags are set again on every
		 * call, because a recycled row may have been used for a different kind of entry.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.except_listview, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.title2 = (TextView) convertView.findViewById(R.id.title2);
				holder.info = (TextView) convertView.findViewById(R.id.info);
				holder.viewBtn = (Button) convertView.findViewById(R.id.view_btn);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title2.setVisibility(View.GONE);
			MobileBusniessEntity entity = limit_buniess.get(position);
			int imgsourseId = BusniessResourceMap.getBusniessPicResouce(entity.getS_code(),
					49);
			holder.img.setImageResource(imgsourseId);
			holder.title.setText(entity.getS_name());
			// 判断按钮图片
			int baseid = 0;
			String button_name = "";
			// Restricted rows make the whole row clickable with a base-8000 id and leave the
			// button text empty.
			if (entity.getS_exceptCode() > 0 && entity.getS_exceptCode() < 5) {
				baseid = BASEFREEZEBUTTONID;
				convertView.setOnClickListener(ServiceDiagnosisResult.this);
				convertView.setId(app.getIndexByBusinessCode(entity.getS_code()) + baseid);
				holder.viewBtn.setBackgroundResource(R.drawable.ap_bg_go_2);
				holder.info.setText("手机受限");
			} else {
				// A recycled restricted row keeps its listener; it is dropped so only the button
				// reacts.
				convertView.setOnClickListener(null);
				convertView.setClickable(false);
				// Code 5 means the number needs binding, so the button gets a base-7000 id and the
				// bind label.
				if (entity.getS_exceptCode() == 5) {
					button_name = "绑定";
					baseid = BASEBINDBUTTONID;
					holder.info.setText(MobileBusniessEntity.getS_exceptName(entity.getS_exceptCode()));
					holder.viewBtn.setBackgroundResource(R.drawable.ap_btn4);
				} else if (!entity.getS_status().equals("Y")){
					baseid = BASEFREEZEBUTTONID;
					button_name = "解冻";
					holder.info.setText(MobileBusniessEntity.getS_statusName(entity.getS_status()));
					holder.viewBtn.setBackgroundResource(R.drawable.ap_btn4);
				}
			}
			holder.viewBtn.setText(button_name);
			// The button id uses the same index and base as onClick decodes; the tag hands the
			// entity to the bind path.
			holder.viewBtn.setId(app.getIndexByBusinessCode(entity.getS_code()) + baseid);
			holder.viewBtn.setTag(entity);
			holder.viewBtn.setOnClickListener(ServiceDiagnosisResult.this);
			return convertView;
		}

	}

	/**
	 * Holds a row's child views in the row's tag, so getView does not look them up again when the
	 * row is reused.
	 */
	private final class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView info;
		public TextView title2;
		public Button viewBtn;
	}

}
