/*
 * Shows the detail screen for a frozen or restricted service, game or QQ-space account. Titles,
 * tab labels and text are chosen from the s_errortype extra. It also lets the user unfreeze a
 * service by SMS. For game restrictions (type D) it builds a sentence from the cached game status,
 * turning scene and map ids into names through bundled raw JSON files cached in two static maps.
 * When s_status is A, the unfreeze button confirms, sends command 12003 for a verification code,
 * and on a good reply texts "VER#" plus that code to the returned number. The send outcome arrives
 * through a receiver registered in onCreate and unregistered in onDestroy.
 */
package com.tencent.android.customerservice.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.android.customerservice.adept.CustomProgressDialog;
import com.tencent.android.customerservice.app.BaseApplicationImpl;
import com.tencent.android.customerservice.common.BusniessResourceMap;
import com.tencent.android.customerservice.common.C4BList;
import com.tencent.android.customerservice.pack.P12003QueryFreezeCommand;
import com.tencent.android.customerservice.pack.P12003QueryFreezeCommandResult;
import com.tencent.android.customerservice.pack.PackManager;
import com.tencent.android.customerservice.pack.util.GameStatusEntity;
import com.tencent.android.customerservice.view.MyDialog;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 限制类的统一处理业务逻辑
 */
public class RestrictiveProcess extends Activity {
	/**
	 * Application object, set in onCreate; supplies the uin, the connectivity check and command
	 * sending.
	 */
	BaseApplicationImpl app = null;
	/**
	 * Holds the intent extras; the unfreeze flow later reads its mobile, subcode, code and bound
	 * uin.
	 */
	private RestrictEntity rEntity=null;
	/**
	 * Game-restriction sentence built in onCreate for type D; setcontent copies it into
	 * deal_info_str, so it must be built before setcontent runs.
	 */
	private String restrictReason ="";
	/**
	 * Both strings are filled by setcontent and put into the service_info view when the matching
	 * tab button is tapped.
	 */
	private String deal_info_str ="";//处理方法
	private String reason_info_str = "";//原因
	/**
	 * Labels for the two tab buttons, chosen per error type in onCreate.
	 */
	String tab_deal_name ="";
	String tab_reason_name="";
	
	/**
	 * Static, so resolved names last for the whole process across instances; keys join game code
	 * and id, e.g. "dnf" + "12" gives "dnf12".
	 */
	private static Map<String, String> map = new HashMap<String, String>();// 用来存储地图集合
	
	private static Map<String, String> scene = new HashMap<String, String>();// 用来存储场景集合
	
	/**
	 * Receives the reply to command 12003 on the main thread; fetchVerifyCode registers it on the
	 * command and with the application.
	 */
	private Handler handler = new Handler() {  
        public void handleMessage(Message msg) {
        	
        	// Skips replies that arrive after the user has left the screen, since the dialogs
        	// below need a live activity.
        	if(RestrictiveProcess.this == null || RestrictiveProcess.this.isFinishing())
        		return;
        	
            
            // Reply body as a string, handed to the shared result pack for this command code to
            // parse.
            String strResult = (String) msg.obj;  
            
            switch (msg.what) { 
            
	            case 12003:
	            	P12003QueryFreezeCommandResult rPack = ((P12003QueryFreezeCommandResult)PackManager.getResultPack(12003));
	        		try {
	        		rPack.unpack(strResult);
	        		} catch(Exception e) {
	        			Log.w("restrictive", "解冻失败", e);
	       				closeProgressDialog();
	    				MyDialog.showDialog(RestrictiveProcess.this, 
	    						"解冻失败,请稍后尝试...");
	    				closeProgressDialog();
	    				break;
	        		}
	        		
	        		// Only a zero result with both a verification code and a target number goes on
	        		// to the SMS; the progress dialog then stays up until sendReceiver fires.
	        		if(rPack.getResult() == 0 && !rPack.getVerifyCode().equals("") && !rPack.getEntrance().equals("")){
	        			
	        			sendUnfrezeeSMS(rPack.getVerifyCode(), rPack.getEntrance());
	        		}else{
	        			
	        			// Any other reply asks the user to check that the bound mobile is this
	        			// phone's number.
	        			closeProgressDialog();
	    				MyDialog.showDialog(RestrictiveProcess.this, 
	    						"解冻失败,请确手机号" + rEntity.s_mobile + "是本机号码");
	        			
	        		}
	            
	            default:
	            	
	               break;
            }  
        }
    };
    
	private CustomProgressDialog progressDialog = null;
	/**
	 * Fires for the sent PendingIntent built in sendSMS; RESULT_OK means the message was handed to
	 * the network, any other code is shown as a failure.
	 */
	private BroadcastReceiver sendReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			
			closeProgressDialog();
			
			switch (getResultCode()) {
				case Activity.RESULT_OK:
					
					MyDialog.showDialog(RestrictiveProcess.this, 
							"验证码已发送成功，请留意短信回复结果。", true);
					break;
				default:
					MyDialog.showDialog(RestrictiveProcess.this, 
							"解冻失败,短信发送失败");
					break;
			}
		}
	};
    
	
	/**
	 * 对方回应消息
	 */
	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		// Delivery-report receiver; it only logs.
		public void onReceive(Context _context, Intent _intent) {
			Log.i("restrictive", "对方接受信息成功！");
		}
	};
	
	/**
	 * 生命周期方法
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frezeebusniess);
		
		Intent intent = getIntent();
		
		app = (BaseApplicationImpl)getApplication();
		
		// Any extra may be absent; only s_code is replaced by an empty string, the others are
		// stored as given.
		String s_code = intent.getStringExtra("s_code");
		String s_subcode = intent.getStringExtra("s_subcode");
		String s_name = intent.getStringExtra("s_name");
		String s_exceptcode = intent.getStringExtra("s_exceptcode");
		String s_status = intent.getStringExtra("s_status");
		String s_mobile = intent.getStringExtra("s_mobile");
		String s_binduin = intent.getStringExtra("s_binduin");
		String s_desc = intent.getStringExtra("s_desc");
		String s_errortype = intent.getStringExtra("s_errortype");
		
		if(s_code==null)
			s_code="";
		
		rEntity = new RestrictEntity();
		rEntity.s_code = s_code;
		rEntity.s_subcode = s_subcode;
		rEntity.s_name = s_name;
		rEntity.s_exceptcode = s_exceptcode;
		rEntity.s_status = s_status;
		rEntity.s_mobile = s_mobile;
		rEntity.s_binduin = s_binduin;
		rEntity.s_errortype=s_errortype;
		
		
		// Registered here and unregistered in onDestroy; the action strings must match the intents
		// built in sendSMS.
		registerReceiver(sendReceiver, new IntentFilter("SENT_SMS_ACTION"));
		registerReceiver(resultReceiver, new IntentFilter("DELIVERED_SMS_ACTION"));
		
		ImageView imgbutton = (ImageView)findViewById(R.id.busniesscode_img); 
		
		// QQ-space restrictions use a fixed logo; other types look up the icon by service code.
		if(!s_errortype.equals("Q"))
	    	imgbutton.setImageResource(BusniessResourceMap.getBusniessPicResouce(s_code,72));
		else
			imgbutton.setImageResource(R.drawable.qzone_logo_72);

		
		TextView busTextview = (TextView)findViewById(R.id.busniess_name);
		busTextview.setText(s_name);

		TextView exceptview = (TextView)findViewById(R.id.busniess_status);
		
		TextView bigtitle = (TextView)findViewById(R.id.big_title);
		// The first character's code picks frozen or restricted below: letters such as 'A' (65)
		// exceed 60 and count as frozen, digits such as '3' (51) fall below and count as
		// restricted.
		int type = s_errortype.charAt(0);
		
		// May be null, in which case the D branch leaves both the status line and restrictReason
		// empty.
		GameStatusEntity gameEntity = C4BList.getInstance().getGameEntity(s_code);
		
		if(s_errortype.equals("D"))//游戏限制
		{
			bigtitle.setText("游戏限制");
			tab_deal_name = "限制详情";
			tab_reason_name = "限制原因";
			
			if(gameEntity!=null)
			{
				String resdesc="限制时间:";
				 
				// Result 4 gets a fixed message; begtime is cut at positions 0-3, 5-6 and 8-9,
				// skipping the separators at 4 and 7, so it needs at least ten characters.
				if(gameEntity.getResult() == 4)
					{
					String begtime = gameEntity.getBegtime();
					restrictReason = begtime.substring(0, 4)+"年"+begtime.substring(5, 7)+"月"+begtime.substring(8, 10)+"日"+" 系统检测到您的系统有非法模块注入，导致客户端数据出现异常，建议您彻底关闭第三方软件后再进行游戏。";
					resdesc = resdesc + "从"+ gameEntity.getBegtime().substring(0,10).substring(0, 10)+"开始";
				}
				else{
					// The sentence is built in order: greeting, optional role name, scene name,
					// optional map name, then the dates.
					restrictReason = "尊敬的用户您好,";
					if(!gameEntity.getCharacname().equals(""))
						restrictReason =  restrictReason + "由于您的"+gameEntity.getCharacname()+"角色";
					else
						restrictReason =  restrictReason + "由于您";
					
					String scenename = getSceneName(gameEntity);
									
					restrictReason = restrictReason + "在"+scenename;
					
					// Map ids "" and "1" add no map name to the sentence.
					if(!gameEntity.getMapid().equals("")&&!gameEntity.getMapid().equals("1")){
						String mapname;
						
						mapname = getMapName(gameEntity);
						
						restrictReason = restrictReason + mapname+"场景";
					}
					
					restrictReason = restrictReason + "违规操作，于";
					
					// An empty end time means an open-ended restriction, so only the start date
					// (first ten characters) is shown.
					if(!gameEntity.getEndtime().equals("")){
						
						resdesc = resdesc + "从"+ gameEntity.getBegtime().substring(0,10)+"至"+gameEntity.getEndtime().substring(0, 10);
						restrictReason = restrictReason +gameEntity.getBegtime().substring(0,10)+"至"+gameEntity.getEndtime().substring(0, 10);
					}else{
						
						resdesc = resdesc + "从"+ gameEntity.getBegtime().substring(0,10).substring(0, 10)+"开始";
						restrictReason = restrictReason +gameEntity.getBegtime().substring(0,10);
					}
					restrictReason = restrictReason + "限制登录";
				}
				exceptview.setText(resdesc);
			}

		}
		else if(s_errortype.equals("Q"))
		{
			bigtitle.setText("QQ空间限制");
			tab_deal_name = "限制详情";
			tab_reason_name = "限制原因";
			busTextview.setText("QQ空间");
			exceptview.setText("QQ号:"+app.getUin());
		}
		else{	
			if(type > 60){

				tab_deal_name = "处理方法";
				tab_reason_name = "冻结原因";
				bigtitle.setText("服务冻结");
				exceptview.setText("绑定QQ:"+ rEntity.s_binduin);
			}
			else
			{
				tab_deal_name = "处理方法";
				tab_reason_name = "限制原因";
				bigtitle.setText("服务限制");
				exceptview.setText(s_desc);
			}
		}
		
		
		// Must follow the branch above, because the D case copies restrictReason.
		setcontent();
		
		final TextView deal_info = (TextView)findViewById(R.id.service_info);
		final Button dealinfo_btn = (Button)findViewById(R.id.dealinfo_btn);
		final Button feeinfo_btn = (Button)findViewById(R.id.feeinfo_btn);
		
		deal_info.setText(deal_info_str);
		
		dealinfo_btn.setText(tab_deal_name);
		feeinfo_btn.setText(tab_reason_name);
		
		// QQ-space pages have a single tab: the second button is blanked, no click listeners are
		// set, and the reason text stays in the deal area.
		if(s_errortype.equals("Q"))
		{
			feeinfo_btn.setBackgroundResource(R.drawable.ap_bg_item_open_default);
			feeinfo_btn.setText("");
			deal_info.setText(reason_info_str);
		}
		else
		{
			// Tab switching only swaps backgrounds, text colours and the service_info text.
			dealinfo_btn.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View v) {
					dealinfo_btn.setBackgroundResource(R.drawable.ap_service_tab_selected);
					dealinfo_btn.setTextColor(Color.parseColor("#333333"));
					feeinfo_btn.setTextColor(Color.parseColor("#999999"));
					feeinfo_btn.setBackgroundResource(R.drawable.ap_service_tab_not_selected);
					deal_info.setText(deal_info_str);
				}
			});
			
			feeinfo_btn.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View v) {
					feeinfo_btn.setBackgroundResource(R.drawable.ap_service_tab_selected);
					dealinfo_btn.setBackgroundResource(R.drawable.ap_service_tab_not_selected);
					dealinfo_btn.setTextColor(Color.parseColor("#999999"));
					feeinfo_btn.setTextColor(Color.parseColor("#333333"));
					deal_info.setText(reason_info_str);
				}
			});
		
		}
		
		
		Button rebt = (Button)findViewById(R.id.close_cancel); 
		rebt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// The unfreeze button appears only for status "A"; s_status may be null from the intent,
		// so it is checked first.
		if (s_status!= null && s_status.equals("A")) {
			Button button = (Button) findViewById(R.id.button1);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!app.isConnectInternet()){
						app.showNetworkError();
						return;
					}
					
					final MyDialog mydialog = new MyDialog(RestrictiveProcess.this);
					mydialog.setMessage("即将发送短信解除冻结，请确认当前手机为" + rEntity.s_mobile + "，其它手机将会导致解冻失败。");
					mydialog.setOkEvent(new View.OnClickListener() {
						
						public void onClick(View v) {
							mydialog.dismiss();
							// The progress dialog stays open across the request and the SMS send;
							// the handler or sendReceiver closes it.
							showProgressDialog("正在处理中...");
							fetchVerifyCode();
						}
					}).show();
				}
			});
		}
	}
	
	/**
	 * 根据域名和地图id获取地图名称
	 * @return
	 */
	private String getMapName(GameStatusEntity gameEntity ){
		
		// Checks the static cache first, then the game's raw JSON. Returns "" when the id is
		// empty, the game has no file or the file reads empty. Returns the raw id when parseMap
		// cannot find it.
		String mapname = "";
		
		if(!gameEntity.getMapid().equals("")){
			
			String jmapkey = gameEntity.getBcode() + gameEntity.getMapid();
			
			if(map.get(jmapkey)!=null) {
				mapname = map.get(jmapkey);
			} else {
				
				int sourceid = getSourceId(gameEntity.getBcode(),0);
				String json = readFile(sourceid);
				if(!json.equals("")){
					
					mapname = parseMap(json, gameEntity.getMapid(),gameEntity.getBcode(),map);
				}
			}
		}
		
		return mapname;
	}
	
	
	/**
	 *根据游戏域名获取地图场景的资源id
	 * @param gamecode 游戏域名
	 * @param type  资源文件的类型-- 0:读取map(地图) --1:读取scene(场景)
	 * @return
	 */
	private int getSourceId(String gamecode,int type){
		
		// Zero means no bundled file; readFile treats it as nothing to read, so games other than
		// dnf, cf and qqkart resolve to an empty name.
		int sourceid = 0;
		
		if(type == 0){
			if(gamecode.equals("dnf")){
				sourceid = R.raw.dnfmaps;
			}else if(gamecode.equals("cf")){
				sourceid = R.raw.cfmaps;		
			}else if(gamecode.equals("qqkart")){
				sourceid = R.raw.qqkartmaps;
			}
		}else if(type == 1){
			
			if(gamecode.equals("dnf")){
				sourceid = R.raw.dnfscene;
			}else if(gamecode.equals("cf")){
				sourceid = R.raw.cfscene;
			}else if(gamecode.equals("qqkart")){
				sourceid = R.raw.qqkartscene;
			}
		}
		
		return sourceid;								
	}
	
	/**
	 * 根据域名和场景id获取场景名称
	 * @return
	 */
	private String getSceneName(GameStatusEntity gameEntity ){
		
		// Same lookup as getMapName, against the scene cache and the type-1 file, keyed by game
		// code plus serid.
		String scenename = "";
		
		String serid = gameEntity.getSerid();

			// The scene lookup has no empty-id guard, unlike getMapName.
			String jscenekey = gameEntity.getBcode()+serid;

			if(scene.get(jscenekey)!=null){
				
				scenename = scene.get(jscenekey);
			}else{
				
				int sourceid = getSourceId(gameEntity.getBcode(),1);
				
				String json = readFile(sourceid);
				if(!json.equals("")){
					
					scenename = parseMap(json,gameEntity.getSerid(),gameEntity.getBcode(),scene);	
				}
			}
		
		return scenename;
	}
	
	/**
	 * 根据sourceID读取文件并------转换成String回传
	 * @param sourceid  R.raw-id 
	 * @return
	 */
	private String readFile(int sourceid){
		
		String result = "";
	
		if(sourceid!=0)
		{
			try{
			
				InputStream inputstream = this.getResources().openRawResource(sourceid);
				// A single read call fills at most 4096 bytes; only the bytes it returns are
				// decoded, with the platform default charset.
				byte[] b = new byte[4096];
				int readcount = inputstream.read(b);	
				inputstream.close();
				if(readcount!=0){
					
					byte[] fb = new byte[readcount];
					System.arraycopy(b, 0, fb, 0, readcount);
					result = new String(fb);
					// Collapses each doubled backslash into one before JSON parsing, so two
					// backslashes before r become the escape sequence \r.
					result = result.replaceAll("\\\\\\\\", "\\\\");
				}
			
			}catch(Exception e) {
				// Any failure to open or read gives "", which callers treat as no file.
				result = "";
			}
		}
		
		return result;
	}
	
	/**
	 * 从json内容中取出mapid对应的名称并缓存，取不到时返回mapid
	 * @param mapJosn
	 */
	private String parseMap(String mapJosn, String mapid,String gamecode,Map<String, String> cache){
		String mapName = "";
		
		JsonParser parser = new JsonParser();
		
		 try{
			JsonElement element = parser.parse(mapJosn);
	        JsonObject jsonObj = element.getAsJsonObject();
	        // A missing key makes get return null and toString throw, so the catch returns the id;
	        // a string value's toString keeps its JSON quotes, removed next.
	        mapName= jsonObj.get(mapid).toString();
	        mapName = mapName.replace("\"", "");
	        
		}
		catch(Exception e) {
			return mapid;
		}
			
		if(!mapName.equals("")){
			
			// Turns each literal backslash-r pair in the name into a space; only non-empty names
			// are cached, under game code plus id.
			mapName= mapName.replaceAll("\\\\r", " ");
			cache.put(gamecode+mapid, mapName);
		}
		else
			return mapid;
		
		return mapName;
	}
	
	/**
	 * 根据上个页面的intent里面的s_errortype数据进行设置
	 */
	private void setcontent(){
		
		// Codes A to C and 1 to 4 each read a reason and a handling string from resources. D uses
		// restrictReason and Q sets only the reason. Any other code leaves both strings empty.
		String errorType = rEntity.s_errortype;

		if (errorType.equals("A")) {
			
			reason_info_str = this.getResources().getString(R.string.commpanyfrezee_reason);
			deal_info_str = this.getResources().getString(R.string.commpanyfrezee_deal);
			
		} else if (errorType.equals("B")) {
			
			reason_info_str = this.getResources().getString(R.string.tmobilefrezee_reason);
			deal_info_str = this.getResources().getString(R.string.tmobilefrezee_deal);
			
		} else if (errorType.equals("C")) {
			
			reason_info_str = this.getResources().getString(R.string.prepayfrezee_reason);
			deal_info_str = this.getResources().getString(R.string.prepayfrezee_deal);
			
		} else if (errorType.equals("1")) {
			
			reason_info_str = this.getResources().getString(R.string.tmobileeroor_reason);
			deal_info_str = this.getResources().getString(R.string.tmobileeroor_deal);
			
		} else if (errorType.equals("2")) {
			reason_info_str = this.getResources().getString(R.string.chinamobile_reason);
			deal_info_str = this.getResources().getString(R.string.chinamobile_deal);
			
		} else if (errorType.equals("3")) {
			reason_info_str = this.getResources().getString(R.string.blockname_reason);
			deal_info_str = this.getResources().getString(R.string.blockname_deal);
			
		} else if (errorType.equals("4")) {
			reason_info_str = this.getResources().getString(R.string.sensitivename_reason);
			deal_info_str = this.getResources().getString(R.string.sensitivename_deal);
			
		} else if(errorType.equals("D")){
			reason_info_str = "违规操作";
			deal_info_str = restrictReason;
			
		}else if(errorType.equals("Q")){
			
			reason_info_str = this.getResources().getString(R.string.qzone_limitreason);
			
		}
	}
	
	
	/**
	 * 请求解冻验证码
	 */
	private void fetchVerifyCode(){
		
		// Fills the 12003 request from the intent extras; the reply is routed to handler.
		P12003QueryFreezeCommand query = (P12003QueryFreezeCommand)PackManager.getSendPack(12003); 
		query.setCaller(rEntity.s_mobile);
		query.setGroupcode(rEntity.s_subcode);
		query.setCode(rEntity.s_code);
		query.setUin(rEntity.s_binduin);

		query.setHandler(handler);
		
		// Registers the handler with the application too; sendMsf sends under the logged-in uin.
		app.SetHandle(handler, this);
		
		app.sendMsf(query, app.getUin());
	}
	
	protected void onDestroy() {
		// Receivers from onCreate are unregistered here to pair with their registration.
		closeProgressDialog();
		this.unregisterReceiver(sendReceiver);
		this.unregisterReceiver(resultReceiver);
		super.onDestroy();
	}
	
	/**
	 * 发送短信
	 * @param verifyCode
	 * @param phoneNum
	 */
	private void sendUnfrezeeSMS(String verifyCode, String phoneNum) {
		// Body is "VER#" followed by the code, sent to the number the server returned rather than
		// to the user's own mobile.
		sendSMS(phoneNum, "VER#" + verifyCode);
	}

	/**
	 *  发送短信
	 * @param phoneNumber
	 * @param message
	 */
	private void sendSMS(String phoneNumber, String message)    
    {
		SmsManager sms = SmsManager.getDefault();  
    	
    	Intent sentIntent = new Intent("SENT_SMS_ACTION");
		// Both PendingIntents use request code 0 and flags 0, so repeated sends reuse the same
		// broadcasts the onCreate receivers listen for.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent, 0);
        Intent deliverIntent = new Intent("DELIVERED_SMS_ACTION");
        PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0, deliverIntent, 0);
        
        try {
	        // Texts over 70 characters, the single-message limit for non-Latin text, are split by
	        // divideMessage and each part is sent with the same PendingIntents.
	        if (message.length() > 70) {  
	            List<String> msgs = sms.divideMessage(message);  
	            for (String msg : msgs) {  
	                sms.sendTextMessage(phoneNumber, null, msg, sentPI, deliverPI);  
	            }  
	        } else {  
	            sms.sendTextMessage(phoneNumber, null, message, sentPI, deliverPI);   
	        } 
	
        } catch(Exception e) {
			// If sending throws, the user sees a failure dialog and no sent broadcast follows.
			closeProgressDialog();
			MyDialog.showDialog(this, 
					"短信发送失败，请稍后重试。", true);
        	Log.w("restrictive", "短信发送异常", e);
        }
        
    	Log.i("restrictive", "To:" + phoneNumber);
    }
	
	/**
	 * @param msg
	 */
	private void showProgressDialog(String msg) {
		// Created lazily and reused until closeProgressDialog drops it.
		if (progressDialog == null)
			progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}
	
	private void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulling lets the next show create a fresh dialog and makes repeated closes harmless.
			progressDialog = null;
		}
	}
	
	protected void onStop() {
		// The spinner is dropped whenever the screen stops; the handler and sendReceiver can still
		// show their result dialogs later.
		closeProgressDialog();
		super.onStop();
	}
	
	/**
	 * Holder for the intent extras; onCreate overwrites the "" defaults, possibly with null.
	 */
	private class RestrictEntity{
		public  String s_code="";
		public String s_subcode="";
		public String s_name="";
		public String s_exceptcode="";
		public String s_status="";
		public String s_mobile="";
		public String s_binduin="";
		public String s_errortype="";
		
	}
	

}
