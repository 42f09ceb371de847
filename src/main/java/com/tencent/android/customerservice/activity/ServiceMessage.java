/*
 * Runs the screen where the user opens the business service named by the "businesscode" extra for
 * the logged-in QQ account, starting from a phone number that is typed in or passed in. The send
 * button checks the number and sends a 12008 diagnosis pack. The reply is handled in the handler,
 * which either stops with a message, hands off to RestrictiveProcess, offers binding, or expands
 * the confirm panel. Confirming sends a 12002 request, and the entrance and rule it returns are
 * sent by SMS, with the outcome reported by the sendMessage receiver. Binding first confirms the
 * local number through a verify SMS and 12010 lookups polled by CheckSendOkTask, then sends 12007;
 * onDestroy stops the polling thread and unregisters whichever receiver pairs were registered.
 */
package com.tencent.android.customerservice.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.customerservice.adept.CustomProgressDialog;
import com.tencent.android.customerservice.app.BaseApplicationImpl;
import com.tencent.android.customerservice.common.BusniessResourceMap;
import com.tencent.android.customerservice.common.TMobileQuery;
import com.tencent.android.customerservice.pack.P12002QueryBusniessOpenCommand;
import com.tencent.android.customerservice.pack.P12002QueryBusniessOpenCommandResult;
import com.tencent.android.customerservice.pack.P12007BindMobileAndQQ;
import com.tencent.android.customerservice.pack.P12007BindMobileAndQQResult;
import com.tencent.android.customerservice.pack.P12008ServiceDiagnosis;
import com.tencent.android.customerservice.pack.P12008ServiceDiagnosisResult;
import com.tencent.android.customerservice.pack.P12010QueryMSSphoneNum;
import com.tencent.android.customerservice.pack.P12010QueryMSSphoneNumResult;
import com.tencent.android.customerservice.pack.PackManager;
import com.tencent.android.customerservice.pack.util.MobileBusniessEntity;
import com.tencent.android.customerservice.view.MyDialog;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity handles clicks on bt_open and bt_return itself; every other button gets an inline
 * listener set up in onCreate.
 */
public class ServiceMessage extends Activity implements OnClickListener {

    /**
     * Set in onCreate from getApplication. It sends packs through sendMsf and holds the account
     * uin and the cached local phone number that CheckSendOkTask reads.
     */
    private BaseApplicationImpl app;
    /**
     * Scrolled to its bottom 350 ms after the input field is tapped or the expanded panel is
     * shown.
     */
    ScrollView mScrollView;

    // 编辑数据的输入框
    private TextView input_phone = null;
    // 提交
    private Button  bt_open        = null;
    private Button  bt_return    = null;
    // 首次办理操作
    private LinearLayout busniess_deal_content_2    = null;
    private LinearLayout busniess_deal_content_1    = null;
    /**
     * scode is the business code from the launching intent and keys every lookup. num starts as
     * the "mobileNum" extra and is overwritten with the field's text on each press of the send
     * button, even before the number is checked, so later packs and comparisons use the last
     * entry.
     */
    private String scode,num;
    /**
     * Polling thread of the bind flow, kept so that onDestroy can interrupt it; each start
     * replaces the reference with a new thread.
     */
    protected Thread mssVerfyTask = null;
    /**
     * Service entry whose exception code was 5 in the 12008 reply; bindService sends its subcode
     * as the code of the 12007 pack.
     */
    private MobileBusniessEntity bindEntity = null;
    /**
     * Set when bindBusniess registers sendReceiver and resultReceiver; onDestroy unregisters that
     * pair only when it is true.
     */
    private boolean isVerifyRegister = false;
    ProgressDialog mdialog = null;
    /**
     * Receives every pack reply and the 500 messages from CheckSendOkTask. msg.what picks the case
     * and msg.obj carries the raw reply text; in each command case, arg1 and arg2 both equal to
     * -1002 are shown as a system timeout.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // 判断是否销毁过渡页
            if (ServiceMessage.this == null || ServiceMessage.this.isFinishing())
                return;

            // Each case casts obj to String; for pack replies this is the text handed to the
            // result pack's unpack.
            String result = (String) msg.obj;
            switch (msg.what) {
            // 获取短信发送结果的后台查询线程，返回的提示消息
            case 500:

                // Only CheckSendOkTask posts code 500, through handleMsg, to report a failed
                // number check on the handler's thread.
                MyDialog.showDialog(ServiceMessage.this, result);
                closeProgressDialog();
                break;
            // 业务绑定返回
            case 12007:
                closeProgressDialog();
                // 判断绑定返回结果
                if (msg.arg1 == -1002 && msg.arg2 == -1002) {
                    // 绑定失败
                    MyDialog.showDialog(ServiceMessage.this, "绑定失败，系统返回超时，请稍后重试。");
                }
                else {
                    // PackManager supplies the result pack for the command id. unpack fills it
                    // from the reply text, and any exception ends the case with an error dialog.
                    P12007BindMobileAndQQResult resultPack = (P12007BindMobileAndQQResult) PackManager
                            .getResultPack(12007);
                    try {
                        resultPack.unpack(result);
                    }
                    catch (Exception e) {
                        Log.w("diagnosis", "12007绑定接口返回包解析异常", e);
                        MyDialog.showDialog(ServiceMessage.this, "绑定失败，系统发生错误，请稍后重试。");
                        break;
                    }

                    int bindresult = resultPack.getResult();
                    // A result of 0 is shown as a successful bind; any other value is shown as a
                    // failure.
                    if (bindresult == 0) {
                        MyDialog.showDialog(ServiceMessage.this, "绑定成功。",true);
                    }
                    else {
                        // 绑定失败
                        MyDialog.showDialog(ServiceMessage.this, "绑定失败。");
                    }
                    // closeProgressDialog sets the dialog to null after dismissing it, so this
                    // second call in the same case does nothing.
                    closeProgressDialog();
                }
                break;
            // 12002开通接口返回包
            case 12002:

                if (msg.arg1 == -1002 && msg.arg2 == -1002) {
                    // 开通失败
                    MyDialog.showDialog(ServiceMessage.this, "开通失败，系统返回超时，请稍后重试。");
                    closeProgressDialog();
                }
                else {
                    P12002QueryBusniessOpenCommandResult resultPack = (P12002QueryBusniessOpenCommandResult) PackManager
                            .getResultPack(12002);
                    try {
                        resultPack.unpack(result);
                    }
                    catch (Exception e) {
                        Log.w("service", result, e);
                        MyDialog.showDialog(ServiceMessage.this, "服务开通失败，请稍后重试。", true);
                        closeProgressDialog();
                        break;
                    }
                    // 获取开通指令成功，发送短信
                    if (resultPack.getResult() == 0 && resultPack.getType().equals("open")) {
                        Log.i("service", "成功获取开通指令");
                        sendSMS(resultPack.getEntrance(), resultPack.getRule());

                    }
                    // 开通失败
                    else if (resultPack.getResult() == -3) {
                        MyDialog.showDialog(ServiceMessage.this,
                                "您所在地区运营商暂时不支持开通此项业务，可访问pay.qq.com使用其它方式开通服务。", true);
                        closeProgressDialog();
                    }
                    else {
                        MyDialog.showDialog(ServiceMessage.this, "服务开通失败，请稍后重试。", true);
                        closeProgressDialog();
                    }
                }
                break;
            // 12010手机查询接口
            case 12010:
                // 判断绑定返回结果
                if (msg.arg1 == -1002 && msg.arg2 == -1002) {
                    // 绑定失败
                    MyDialog.showDialog(ServiceMessage.this, "绑定失败，系统返回超时，请稍后重试。");
                    closeProgressDialog();
                }
                else {
                    P12010QueryMSSphoneNumResult resultPack = (P12010QueryMSSphoneNumResult) PackManager
                            .getResultPack(12010);
                    try {
                        resultPack.unpack(result);
                    }
                    catch (Exception e) {
                        Log.w("diagnosis", "12010验证短信接口解析失败", e);
                        MyDialog.showDialog(ServiceMessage.this, "绑定失败，系统发生错误，请稍后重试。");
                        // 绑定失败
                        closeProgressDialog();
                        break;
                    }
                    // A positive result stores the returned number in the application, where the
                    // next poll of CheckSendOkTask reads it. Otherwise nothing changes and the
                    // thread keeps counting misses; the spinner is left open in both cases.
                    if (resultPack.getResult() > 0) {
                        app.setLocalPhoneNum(resultPack.getMobileno());
                        Log.i("diagnosis", "验证接口返回号码：" + resultPack.getMobileno());
                    }
                }
                break;
              
            case 12008:

                if (msg.arg1 == -1002 && msg.arg2 == -1002) {
                    MyDialog.showDialog(ServiceMessage.this, "开通失败，系统返回超时，请稍后重试。");
                    closeProgressDialog();
                }
                else {
                    P12008ServiceDiagnosisResult resultPack = (P12008ServiceDiagnosisResult) PackManager
                            .getResultPack(12008);
                    try {
                        resultPack.unpack(result);
                    }
                    catch (Exception e) {
                        Log.w("pack[return]", e);
                        MyDialog.showDialog(ServiceMessage.this, "短信发送失败，请稍后重试。",true);
                        closeProgressDialog();
                        break;
                    }
                    // Only the entry keyed by scode is examined. Each of its three branches
                    // returns from handleMessage, so showExpandView runs only when there is no
                    // such entry or it matches none of the branches.
                    for (Map.Entry<String, MobileBusniessEntity> entry : resultPack.getServiceMap().entrySet()) {
                        if (entry.getKey().equals(scode)) {
                            // Status "Y" means this number already has the service, so the user is
                            // told and the flow stops.
                            if (entry.getValue().getS_status().equals("Y")) {
                                String errorMsg = "您的手机" + num + "已经开通过"
                                        + MobileBusniessEntity.getS_name(scode) + "服务，同一手机账户无法重复开通相同业务。";
                                MyDialog.showDialog(ServiceMessage.this, errorMsg,true);
                                closeProgressDialog();
                                return;
                            }
                            else if (entry.getValue().getS_exceptCode() > 0 && entry.getValue().getS_exceptCode() < 5) {
                                String showMsg = "该手机号(" + num + ")"
                                        + MobileBusniessEntity.getS_exceptName(entry.getValue().getS_exceptCode())
                                        + "异常导致无法继续开通服务";
                                Log.i("service", showMsg);
                                MobileBusniessEntity entity = entry.getValue();
                                Intent intent = new Intent();
                                intent.putExtra("s_code", entity.getS_code());
                                intent.putExtra("s_name", entity.getS_name());
                                // The exception code is passed as a String, not an int, and so is
                                // s_errortype below.
                                intent.putExtra("s_exceptcode", String.valueOf(entity.getS_exceptCode()));
                                intent.putExtra("s_status", entity.getS_status());
                                intent.putExtra("s_mobile", num);
                                intent.putExtra("s_binduin", entity.getS_bindUin());

                                if (entity.getS_exceptCode() > 0 && entity.getS_exceptCode() < 5) {
                                    intent.putExtra("s_desc",
                                            MobileBusniessEntity.getS_exceptName(entity.getS_exceptCode()));
                                    intent.putExtra("s_errortype", String.valueOf(entity.getS_exceptCode()));
                                }
                                else {
                                    intent.putExtra("s_desc", MobileBusniessEntity.getS_statusName(entity.getS_status()));
                                    intent.putExtra("s_errortype", entity.getS_status());
                                }
                                intent.setClass(ServiceMessage.this, RestrictiveProcess.class);
                                startActivity(intent);
                                closeProgressDialog();
                                return;
                            }
                            else if (entry.getValue().getS_exceptCode() == 5) {
                                // 即将进入绑定
                                closeProgressDialog();
                                // Stored so bindService can read its subcode; binding starts only
                                // if the user confirms this dialog.
                                bindEntity = entry.getValue();
                                final MyDialog mydialog = new MyDialog(ServiceMessage.this)
                                        .setMessage("您的手机已开通" + MobileBusniessEntity.getS_name(scode) + "业务，但未绑定，是否绑定当前QQ?");
                                mydialog.setOkEvent(new OnClickListener() {
                                    public void onClick(View v) {
                                        mydialog.dismiss();
                                        bindBusniess();
                                    }
                                });
                                mydialog.show();
                                return;
                            }
                        }
                    }
                    // 经过自查无误，即刻显示view，进入下一界面
                    showExpandView();
                    closeProgressDialog();
                }
                break;
            }
        }

    };

    /**
     * 开通短信发送结果的广播
     */
    private BroadcastReceiver sendMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This receiver listens on SENT_SMS_ACTION once bt_open is confirmed. RESULT_OK from
            // the SMS send is reported as success, and any other result code as a failed send.
            switch (getResultCode()) {
            case Activity.RESULT_OK:
                Log.i("service", "短信发送成功");

                MyDialog.showDialog(ServiceMessage.this, "短信发送成功，请根据短信回复内容进行后续操作。", true);
                // 关闭进度条
                closeProgressDialog();
                break;
            default:
                Log.i("service", "短信发送失败");
                MyDialog.showDialog(ServiceMessage.this, "短信发送失败，请稍后重试。");
                closeProgressDialog();
                break;
            }
        }

    };
    /**
     * Delivery receiver of the open flow; it only logs, so delivery does not change the screen.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("service", "对方接受信息成功！");
        }

    };

    /**
     * 验证短信发送结果的广播
     */
    private     BroadcastReceiver sendReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // After a verify SMS is sent, a 12010 query asks for the sending number and a new
            // CheckSendOkTask polls for the answer; a failed send ends the bind here.
            switch (getResultCode()) {
            case Activity.RESULT_OK:
                Log.i("diagnosis", "验证短信发送成功");
                // 查询发送短信的手机号，并启动轮询线程检测结果
                getSendResult();
                mssVerfyTask = new CheckSendOkTask();
                mssVerfyTask.setPriority(Thread.MIN_PRIORITY);
                mssVerfyTask.start();
                break;
            default:
                Log.i("diagnosis", "验证短信发送失败");
                MyDialog.showDialog(ServiceMessage.this, "绑定失败。验证短信发送失败，请稍后重试");
                closeProgressDialog();
                break;
            }
        }

    };

    /**
     * 检查绑定业务验证短信的手机号，一致则发起绑定
     */
    private class CheckSendOkTask extends Thread {
        /**
         * Counts polls that found no cached number; it is never reset. Polls one to four raise it
         * to 4, and the fifth sees 4 > 3 and fails, about five seconds after the start.
         */
        private int errorCount = 0;

        /**
         * Runs off the main thread. It calls bindService directly but reports failures through
         * handleMsg, so dialogs appear on the handler's thread. It ends on interrupt, on a match,
         * on a mismatch or after too many misses.
         */
        public void run() {
            // 每秒轮询一次本机号码
            while (!Thread.interrupted()) {

                try {
                    // An interrupt from onDestroy during this sleep lands in the catch and ends
                    // the loop; one arriving between sleeps is seen by Thread.interrupted.
                    sleep(1000);
                }
                catch (InterruptedException e) {
                    Log.w("CheckSendOkTask", e);
                    break;
                }
               
                // 检查输入与本机号码是否一致
                Log.i("diagnosis", "短信验证：输入号码：" + num + "," + "本机号码：" + app.getLocalPhoneNum());
                // An empty cached number means the local number is still unknown. A non-empty
                // number equal to num sends the bind pack, and any other non-empty number ends the
                // task with a mismatch message.
                if (!app.getLocalPhoneNum().equals("") && num.equals(app.getLocalPhoneNum())) {
                    // 开始进行绑定
                    // 向后台绑定
                    bindService();                    
                    break;
                }
                // 发现了错误，提示错误，并且终止查询服务
                else if (!app.getLocalPhoneNum().equals("") && !num.equals(app.getLocalPhoneNum())) {
                    Log.i("diagnosis", "[短信查询]绑定失败，填写手机号码(" + num + ")与本机号码(" + app.getLocalPhoneNum() + ")不一致，退出任务...");
                    handleMsg(500, "绑定失败，您填的手机号码不是本机号码。");
                    break;
                }
                else if (errorCount > 3) {
                    Log.i("diagnosis", "[短信查询]查询发送短信的手机号任务超过两次，退出任务...");
                    handleMsg(500, "绑定失败，手机号码验证失败。");
                    break;
                }
                else {
                    // Only the first miss sends another 12010 query; later misses just wait for
                    // its reply.
                    errorCount++;
                    if (errorCount == 1) {
                        getSendResult();
                    }
                    Log.i("diagnosis", "[短信查询]查询发送短信的手机号任务处理结束,等待下一个1秒查询...");
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (BaseApplicationImpl) getApplication();
        Intent intent = getIntent();
        scode = intent.getStringExtra("businesscode");
        num = intent.getStringExtra("mobileNum");
        setContentView(R.layout.servicemessage);
        EditText edit = (EditText) findViewById(R.id.editText1);
        String exta = "";
        // These three codes take China Mobile numbers only; the hint says so, and the send button
        // enforces it.
        if (scode.equals("MZYFF") || scode.equals("QQBOOKBY") || scode.equals("PETVIP")) {
            exta = ",仅支持移动手机支付";
        }
        // A passed-in number fills the field; with none, only the hint is shown.
        if (num == null) {
            edit.setHint("请输入您的手机号码" + exta);
        }
        else {
            edit.setText(num);
        }
        mScrollView = (ScrollView) findViewById(R.id.scroll);
        DigitsKeyListener numericOnlyListener = new DigitsKeyListener(false, true);
        edit.setKeyListener(numericOnlyListener);
        // 只允许输入数字
        edit.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                // Only the ten digits are accepted, so the field never holds spaces or dashes,
                // which the pattern on send would reject.
                return new char[] { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0' };
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }
        });
        edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Waits 350 ms, then scrolls the ScrollView to its bottom.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 350);
            }
        });
        final TextView deal_info = (TextView) findViewById(R.id.service_info);
        final Button dealinfo_btn = (Button) findViewById(R.id.dealinfo_btn);
        final Button feeinfo_btn = (Button) findViewById(R.id.feeinfo_btn);
        // The description tab shows by default. The two tab buttons swap backgrounds and text
        // colours and switch the text between BusniessResourceMap's business info and fee info.
        deal_info.setText(BusniessResourceMap.getBusniessInfo(scode));
        dealinfo_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dealinfo_btn.setBackgroundResource(R.drawable.ap_service_tab_selected);
                dealinfo_btn.setTextColor(Color.parseColor("#333333"));
                feeinfo_btn.setTextColor(Color.parseColor("#999999"));
                feeinfo_btn.setBackgroundResource(R.drawable.ap_service_tab_not_selected);
                deal_info.setText(BusniessResourceMap.getBusniessInfo(scode));
            }
        });
        feeinfo_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                feeinfo_btn.setBackgroundResource(R.drawable.ap_service_tab_selected);
                dealinfo_btn.setBackgroundResource(R.drawable.ap_service_tab_not_selected);
                dealinfo_btn.setTextColor(Color.parseColor("#999999"));
                feeinfo_btn.setTextColor(Color.parseColor("#333333"));
                deal_info.setText(BusniessResourceMap.getBusinessFeeInfo(scode));
            }
        });
        ImageView b_img = (ImageView) findViewById(R.id.busniesscode_img);
        b_img.setImageResource(BusniessResourceMap.getBusniessPicResouce(scode, 72));
        TextView b_name = (TextView) findViewById(R.id.busniess_name);
        b_name.setText(MobileBusniessEntity.getS_name(scode));
        TextView b_bindphone = (TextView) findViewById(R.id.busniess_bindphone);
        // Shows the nickname and uin of the logged-in account the service will be opened for.
        b_bindphone.setText("开通QQ：" + app.getUinAccount().getNickName() + "(" + app.getUinAccount().getUin() + ")");
        Button sendButton = (Button) findViewById(R.id.button1);
        busniess_deal_content_1 = (LinearLayout) findViewById(R.id.busniess_deal_content_1);
        busniess_deal_content_2 = (LinearLayout) findViewById(R.id.busniess_deal_content_2);
        input_phone = (TextView) findViewById(R.id.input_phone);
        bt_open = (Button) findViewById(R.id.bt_open);
        bt_return = (Button) findViewById(R.id.bt_return);
        // Both buttons sit in the expanded panel and are handled by this activity's onClick.
        bt_open.setOnClickListener(this);
        bt_return.setOnClickListener(this);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText edit = (EditText) findViewById(R.id.editText1);
                num = edit.getText().toString();
                // Eleven digits starting with 13, 15 or 18. For example, 15412345678 fails because
                // 15[0-35-9] skips 4, while 15012345678 passes.
                Pattern pattern = Pattern.compile("^(13[0-9]|15[0-35-9]|18[0-9])\\d{8}$");
                Matcher matcher = pattern.matcher(num);
                if (!matcher.matches()) {
                    Toast.makeText(ServiceMessage.this, "号码输入错误！", Toast.LENGTH_SHORT).show();
                }
                // 部分业务仅支持移动手机
                else if (!scode.equals("MZYFF") && !scode.equals("QQBOOKBY") && !scode.equals("PETVIP")
                        || TMobileQuery.isChinaMobile(num)) {
                    // && binds tighter than ||, so this branch runs for any business outside the
                    // three codes, or for a China Mobile number with any code.
                    if (!app.isConnectInternet()) {
                        app.showNetworkError();
                    }
                    else {
                        showProgressDialog("正在处理中...");
                        // The handler is set on the application and on the pack before sending;
                        // the reply is handled in the 12008 case.
                        app.SetHandle(handler, ServiceMessage.this);
                        P12008ServiceDiagnosis pack = (P12008ServiceDiagnosis) PackManager.getSendPack(12008);
                        pack.setCaller(num);
                        pack.setUin(app.getUinAccount().getUin());
                        pack.setHandler(handler);
                        app.sendMsf(pack);
                    }
                }
                else {
                    MyDialog.showDialog(ServiceMessage.this, "该服务仅支持移动手机，可访问pay.qq.com选择其他方式开通。", true);
                    closeProgressDialog();
                }
            }
        });
        Button close_cancel = (Button) findViewById(R.id.close_cancel);
        close_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish leads to onDestroy, which stops the polling thread and unregisters any
                // registered receivers.
                finish();
            }
        });
    }

    /**
     * 执行绑定业务操作
     */
    private void bindBusniess() {
        // Registered each time binding is confirmed, with the flag set for onDestroy; both actions
        // match the Intents built in sendSMS.
        registerReceiver(sendReceiver, new IntentFilter("SENT_SMS_ACTION"));
        registerReceiver(resultReceiver, new IntentFilter("DELIVERED_SMS_ACTION"));
        isVerifyRegister = true;
        // 本机号码未知时先发送验证短信
        if (app.getLocalPhoneNum().equals("")) {
            final MyDialog mydialog = new MyDialog(this)
                    .setMessage("绑定需要验证手机号码,短信资费0.1元/条。是否继续？");
            mydialog.setOkEvent(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mydialog.dismiss();
                    showProgressDialog("正在处理中...");
                    sendVerifyCodeSMS();
                }
            }).show();
        }
        else {
            mssVerfyTask = new CheckSendOkTask();
            mssVerfyTask.setPriority(Thread.MIN_PRIORITY);
            mssVerfyTask.start();
        }
    }

    /**
     * Asks the server for the number that sent the verify SMS; the 12010 case stores the answer
     * for CheckSendOkTask. It is called from sendReceiver and, on the first miss, from the polling
     * thread.
     */
    private void getSendResult() {
        // 发送查询
        P12010QueryMSSphoneNum searchPack = (P12010QueryMSSphoneNum) PackManager.getSendPack(12010);
        searchPack.setCaller(num);
        searchPack.setUin(app.getUinAccount().getUin());
        searchPack.setHandler(handler);
        app.SetHandle(handler, this);
        app.sendMsf(searchPack);

    }

    /**
     * Lets the background thread post text to the handler; what chooses the case, and every call
     * here uses 500.
     */
    void handleMsg(int cmd, String msg) {
        Message messgage = new Message();
        messgage.what = cmd;
        messgage.obj = msg;
        handler.sendMessage(messgage);
    }

    /**
     * Sends the 12007 bind with the account uin as both bind QQ and uin, the typed number as
     * caller, and bindEntity's subcode, or an empty code when bindEntity is null. It runs on
     * CheckSendOkTask's thread, and the reply is handled in the 12007 case.
     */
    private void bindService() {
       
        // 对于可以绑定的业务，拉起绑定请求，进入验证参数设置
        P12007BindMobileAndQQ bindPack = (P12007BindMobileAndQQ) PackManager.getSendPack(12007);
        bindPack.setBindqq(app.getUin());
        bindPack.setUin(app.getUin());
        String code = "";
        if (bindEntity != null) {
            code = bindEntity.getS_subcode();
        }
        bindPack.setCode(code);
        bindPack.setCaller(num);
        bindPack.setHandler(handler);
        app.sendMsf(bindPack);

    }

    /**
     * Created on demand by showProgressDialog and set to null when closed, so each show after a
     * close builds a new dialog.
     */
    private CustomProgressDialog progressDialog = null;

    /**
     * Set when the open flow registers sendMessage and receiver; onDestroy checks it before
     * unregistering that pair.
     */
    private boolean isOpenRegister = false;

    /**
     * 发送验证码短信
     */
    private void sendVerifyCodeSMS() {

        // The verify body is "DXA" followed by the account uin, sent to the target TMobileQuery
        // returns for the typed number.
        sendSMS(TMobileQuery.getTargetByPhoneId(num), "DXA" + app.getUinAccount().getUin());
    }

    /**
     * Switches to the second panel, which shows the checked number with the open and return
     * buttons, then scrolls down after 350 ms.
     */
    void showExpandView() {
        input_phone.setText(num);
        busniess_deal_content_2.setVisibility(View.VISIBLE);
        busniess_deal_content_1.setVisibility(View.GONE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 350);
    }

    /**
     * Returns to the number-entry panel; num keeps its value until the next press of the send
     * button.
     */
    void closeExpandView() {
        busniess_deal_content_1.setVisibility(View.VISIBLE);
        busniess_deal_content_2.setVisibility(View.GONE);
    }

    /**
     * 提示框内容设定
     * 
     * @param msg
     *            需要显示的文字
     */
    private void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    private void closeProgressDialog() {
        // The null check turns repeat calls into no-ops, which the handler cases that close twice
        // rely on.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Requests the opening command for scode and the typed number; the 12002 case sends the
     * returned entrance and rule by SMS.
     */
    private void sendOpenMessage() {
        P12002QueryBusniessOpenCommand queryPack = (P12002QueryBusniessOpenCommand) PackManager
                .getSendPack(12002);
        queryPack.setCaller(num);
        queryPack.setGroupcode(scode);
        queryPack.setType("open");
        queryPack.setHandler(handler);
        app.sendMsf(queryPack);
    }

    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The network is checked before asking. The receivers are registered only after the
            // user confirms and before the 12002 request, so they are listening when the SMS from
            // its reply is sent.
            case R.id.bt_open: {
                if (!app.isConnectInternet()) {
                    app.showNetworkError();
                    return;
                }
                final MyDialog mydialog = new MyDialog(this)
                        .setMessage("即将为本机发送短信开通服务，是否继续？");
                mydialog.setOkEvent(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mydialog.dismiss();

                        showProgressDialog("正在发送短信...");
                        registerReceiver(sendMessage, new IntentFilter("SENT_SMS_ACTION"));
                        registerReceiver(receiver, new IntentFilter("DELIVERED_SMS_ACTION"));
                        isOpenRegister = true;
                        // 发送开通指令查询
                        sendOpenMessage();

                    }
                }).show();

            }
                break;
            case R.id.bt_return: {
                closeExpandView();
            }
                break;
        }
    }
    
    @Override
    protected void onDestroy()    {
        
        // The two try blocks are separate, so a failure while interrupting the thread still lets
        // the receivers be unregistered, and super.onDestroy always runs.
        try {
            if(mssVerfyTask !=null){
                mssVerfyTask.interrupt();
            }
            Log.i("diagnosis", "mssVerfyTask线程去除");
        }
        catch (Exception e) {
            Log.w("diagnosis", "onDestroy失败", e);
        }
        
        try {
            // unregisterReceiver throws for a receiver that is not registered, so each pair is
            // removed only when its flag is set.
            if (isVerifyRegister) {
            unregisterReceiver(sendReceiver);
            unregisterReceiver(resultReceiver);
            }

            if (isOpenRegister) {
                 unregisterReceiver(sendMessage);
                 unregisterReceiver(receiver);
            }
        }
        catch (Exception e) {
            Log.w("diagnosis", "onDestroy失败", e);
        }
        super.onDestroy();
    } 

    @SuppressWarnings("static-access")
    private void sendSMS(String phoneNumber, String message) {
        // 获取短信管理器
        SmsManager smsManager = SmsManager.getDefault();
        // 创建发送PendingIntent
        Intent sentMsgSuccess = new Intent("SENT_SMS_ACTION");
        // Both PendingIntents use request code 0 and no flags; their actions differ, so they stay
        // distinct.
        PendingIntent sendPIMsgSuccess = PendingIntent.getBroadcast(this, 0, sentMsgSuccess, 0);
        // 创建发送接收PendingIntent
        Intent deliverMsgSuccess = new Intent("DELIVERED_SMS_ACTION");
        PendingIntent deliverPIMsgSuccess = PendingIntent.getBroadcast(this, 0, deliverMsgSuccess, 0);

        try {
            // 发送短信
            if (message.length() > 70) {
                // Bodies over 70 characters, the single-message size for UCS-2 text, are split.
                // Each part is sent with the same PendingIntents, so a registered sent receiver
                // runs once per part.
                List<String> messages = smsManager.divideMessage(message);
                for (String msg : messages) {
                    smsManager.sendTextMessage(phoneNumber, null, msg, sendPIMsgSuccess, deliverPIMsgSuccess);
                }
            }
            else {
                smsManager.sendTextMessage(phoneNumber, null, message, sendPIMsgSuccess, deliverPIMsgSuccess);
            }
        }
        catch (Exception e) {
            // A throw from SmsManager closes the spinner and shows the failure; the log line below
            // still runs.
            closeProgressDialog();
            MyDialog.showDialog(this, "短信发送失败，请稍后重试。",true);
            Log.w("service", "短信发送异常", e);
        }
        Log.i("service", "发送信息 To:" + phoneNumber + " Msg:" + message);
    }
    
    /**
     * 验证短信送达回执的广播
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Delivery receiver of the verify flow; it only logs and does not affect the bind.
            Log.i("diagnosis", "对方接受信息成功！");
        }
    };

}
