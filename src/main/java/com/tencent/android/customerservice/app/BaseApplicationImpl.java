/*
 * Holds process-wide state for the customer-service app: the logged-in account, a device
 * identifier, open activities, cached push strings and the socket object used to send protocol
 * frames. onCreate sets up the socket, the push list and the activity list, and reads the app
 * version and device ID, so these are ready before activities call in. Outgoing packets go from
 * sendMsf(PackBase) through pack() into a length-prefixed frame and then to the socket via setMsf.
 * switchAccount and finish close every registered activity and may delete the stored user from the
 * login helper, then either restart the login screen or end the process.
 */
package com.tencent.android.customerservice.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.tencent.android.customerservice.activity.LoginCustomerServiceActivity;
import com.tencent.android.customerservice.activity.TabDemoActivity;
import com.tencent.android.customerservice.common.C4BList;
import com.tencent.android.customerservice.entity.AccountInfoEntity;
import com.tencent.android.customerservice.network.CustomerServiceSocketnet;
import com.tencent.android.customerservice.network.CustomerServiceanalys;
import com.tencent.android.customerservice.network.MsfUtil;
import com.tencent.android.customerservice.pack.PackBase;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.HelperCallbacker;
import com.tencent.qphone.base.util.LoginHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BaseApplicationImpl extends BaseApplication {
	
	public static final int appid = 537032848;
	
	public  CustomerServiceanalys analy; 
	
	/**
	 * The handler's case 0 shows this text; onInvalidSign sets it just before posting that
	 * message.
	 */
	String tipMsg = "";			
	String Tag = "BaseApplicationImpl";
	
	private String localPhoneNum = "";	//本地电话号码
	/*************************4B协议相关 start**********************************/
	public CustomerServiceSocketnet socketnet = null;	
	
	public String getImsi() {
		return imsi;
	}

	/**
	 * When true, finish and switchAccount keep the stored user in the login helper instead of
	 * deleting it.
	 */
	private boolean checked;
	
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public LoginHelper getHelper() {
		return helper;
	}

	public void setHelper(LoginHelper helper) {
		this.helper = helper;
	}

	public int getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(int currentVersion) {
		this.currentVersion = currentVersion;
	}

	/**推送信息暂存*/
	public void PushListStringInit()
	{
		// Creates the queue only once, so later calls keep any strings already stored; onCreate
		// calls this.
		if(pushList == null)
			pushList = new LinkedList<String>();
	}
	public void PushListStringInseter(String push)
	{
		// A push passed in before the list exists is silently dropped.
		if(pushList != null)
			pushList.add(push);
	}
	public LinkedList<String> getPushList()
	{ 
		// When no list exists, a new empty list is returned, and items added to it are not kept.
		return pushList != null ? pushList : new LinkedList<String>();
	}
	public void clearAllpushList()
	{
		pushList.clear();
	}
	
	public Handler handerzhuye;

	private AccountInfoEntity uinAccount;

	private String wapSid;
	
	public AccountInfoEntity getUinAccount()
	{
		return uinAccount;
	}

	public void setUinAccount(AccountInfoEntity uinAccount)
	{
		this.uinAccount = uinAccount;
	}
	
	@Override
    public ArrayList<String> needInitSubServie()
    {
        ArrayList<String> subs = new ArrayList<String>();
        subs.add("qphone.sub.demo");
        return subs;
    }

	private Activity loginActivity = null;
	
	private TabDemoActivity tabActivity = null;
	
	/**
	 * Stays 0 if the package lookup in onCreate throws NameNotFoundException.
	 */
	private int currentVersion = 0;
	
	private String imsi = "";

	public Activity getTabActivity() {
		return tabActivity;
	}

	public void setTabActivity(TabDemoActivity tabActivity) {
		this.tabActivity = tabActivity;
	}

	public String getLocalPhoneNum() {
		return localPhoneNum;
	}

	public void setLocalPhoneNum(String localPhoneNum) {
		this.localPhoneNum = localPhoneNum;
	}
	
	private List<Activity> activityList = null;
	
	public String getUin()
	{
		AccountInfoEntity account = getUinAccount();
		// Falls back to the string "0" when no account is set, for example after switchAccount has
		// cleared it.
		if(account != null)
			return account.getUin();
		else
			return "0";
	}

	
	private LoginHelper helper;

	/**
	 * 事业部业务代码
	 */
	private String[] s_code = {"XXSQQM","MZYFF","QQBOOKBY","LTMCLUB","XXJZGW","XXQQF","XXZXYY",
							   "XXQGAME","PETVIP","dnf","cf","qqkart"};
	
	public  int getIndexByBusinessCode(String code)
	{
		int i;
		// Linear scan using exact, case-sensitive equals: "PETVIP" gives 8, while an unknown or
		// null code gives -1.
		for(i = 0 ; i < s_code.length ; i++)
			if(s_code[i].equals(code))
				return i;
		return -1;
	}
	public String getBusinessCodeByIndex(int index)
	{
		// index must be 0 to 11, such as a non-negative result of getIndexByBusinessCode; any
		// other value throws ArrayIndexOutOfBoundsException.
		return s_code[index];
	}
	
	
	private LinkedList<String> pushList = null;
	
	@Override
	public HelperCallbacker getHelpCallbacker()
	{
		// Each call returns a new callback. An invalid signature stores the tip text and posts
		// message 0, so the toast is shown through the handler.
		return new HelperCallbacker()
		{

			@Override
			public void onInvalidSign() {
				 tipMsg = "app签名错误";
				 handler.sendEmptyMessage(0);
			}
			
		};

	}
	@Override
    public int getAppid()
    {
        return appid;
    }
	public int getMsfAppid()
	{
		return appid;
	}
	public void initnet(){
		// Creates the socket only once, with the application context and this class's handler, so
		// messages it posts there reach handleMessage below.
		if(socketnet == null)
			socketnet = new CustomerServiceSocketnet(this.getApplicationContext(),handler);
	}
	public void SetHandle(Handler handle,Context comtxt){
		// initnet must have run first; after uninitner, socketnet is null and this call throws
		// NullPointerException.
		socketnet.SetHandle(handle,comtxt);
	}
	public void uninitner(){
		socketnet = null;
	}
	public boolean setMsf(byte[] frame,String uin,String seq,int cmd){	
		boolean result = false;
		// Any exception from the socket call, including one caused by a null socketnet, is logged
		// and reported as false instead of being thrown.
		try{
			socketnet.SentMessage(frame,uin,seq,cmd);
			result = true;
		}catch(Exception e){
			Log.w("pack[send]", e);
		}
		return result;
	}
    public void showNetworkError(){
    	android.widget.Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Frame layout: a 4-byte big-endian length equal to payload length plus 4, then the payload,
	 * in a buffer of at least 4096 bytes. For a 10-byte message the header is 00 00 00 0E and the
	 * rest of the buffer is zero; a payload over 4092 bytes gets a buffer of its own length.
	 * getBytes uses the platform default charset.
	 */
	public boolean sendMsf( String strMsg,String qquin,String messageId,int cmd){
		byte [] body =  strMsg.getBytes();
		byte[] frame = new byte[Math.max(4096, body.length + 4)];
		byte[] len = intToByte(body.length+4);
		System.arraycopy(len, 0, frame, 0, 4);
		System.arraycopy(body, 0, frame, 4, body.length);
		Log.i("pack[send]",strMsg);
		return setMsf(frame, qquin,messageId,cmd);
	}
	/**
	 * 发送qzone消息
	 */
	public boolean sendQzoneMessage(byte[] sendbuf,String uin){
		boolean result = false;
		// The buffer is fixed at 2048 bytes, so sendbuf can be at most 2044 bytes. A 100-byte
		// sendbuf gets the header 00 00 00 68 (104).
		byte[] newbuff=new byte[2048];
		byte[] lenbuff = intToByte(sendbuf.length + 4);
		System.arraycopy(lenbuff, 0, newbuff, 0, 4);
		System.arraycopy(sendbuf, 0, newbuff, 4, sendbuf.length);
		try{
			Log.i("pack[qzone-send]",new String(sendbuf));
			// With no usable network this shows a toast and returns false without touching the
			// socket.
			if(!isConnectInternet()){
				android.widget.Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			}else{
				socketnet.sendQzoneMessage(newbuff, getUinAccount().getUin());
				result = true;
			}
		}catch(Exception e){
			Log.w("pack[qzone-send]", e);
		}	
		return result;
	}
	
	public boolean sendMsf(PackBase pack){
		/**
		 * 这里设置手机的imsi
		 */
		pack.setImsi(imsi);
		// The imsi is set before pack() runs, so the serialised content is built with it.
		String cont = pack.pack();
		// The packet is registered with MsfUtil before sending; the overload with the boolean
		// argument skips this step.
		MsfUtil.getInstance().add(pack);
		// Needs a current account for its uin; the packet's APP_SN is used as the message id.
		return sendMsf(cont, getUinAccount().getUin(), pack.getAPP_SN(), pack.getCommand());
	}
	
	public void sendMsf(PackBase pack,String uin)
	{
		/**
		 * 这里设置手机的imsi
		 */
		pack.setImsi(imsi);
		String cont = pack.pack();	
		MsfUtil.getInstance().add(pack);
		// Works like the overload above but takes the uin explicitly and discards the send result.
		sendMsf(cont, uin, pack.getAPP_SN(), pack.getCommand());
	}
	public void sendMsf(PackBase pack,String uin,boolean b)
	{
		/**
		 * 这里设置手机的imsi
		 */
		pack.setImsi(imsi);
		String cont = pack.pack();	
		// Unlike the other PackBase overloads, this one never adds the packet to MsfUtil, and the
		// boolean argument is not read.
		sendMsf(cont, uin, pack.getAPP_SN(), pack.getCommand());
	}
	
	public byte[] intToByte(int i) {   
        // Big-endian encoding: 1000 (0x000003E8) becomes 00 00 03 E8. For negative input the shift
        // by 24 sign-extends, but the cast to byte keeps only the low eight bits, so -1 still
        // gives FF FF FF FF.
        byte[] bytes = new byte[4]; 
        //取最高八位    
        bytes[0] = (byte) ((0xff000000 & i) >> 24);
        //取次高八位
        bytes[1] = (byte) ((0xff0000 & i) >> 16);
        //取次低八位
        bytes[2] = (byte) ((0xff00 & i) >> 8);  
        //最低八位
        bytes[3] = (byte) (0xff & i);         
        return bytes;   
    }  
	/*************************4B协议相关 end**********************************/
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// -1003 shows the string carried in msg.obj, then returns to login with the
			// password-update flag; 0 shows tipMsg; other codes are ignored.
			switch(msg.what)
			{
			case -1003:
				Toast.makeText( BaseApplication.getContext(), (String)msg.obj, Toast.LENGTH_LONG).show();
				switchAccount(true);
				break;
			case 0:
				Toast.makeText( BaseApplication.getContext(), tipMsg, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	public String getString()
	{
		return Tag;
	}
	
	public void finish()
	{
		// The saved user is deleted only when a helper and an account both exist and checked is
		// false.
		if(helper != null && getUinAccount()!=null && !checked)
			helper.delUser(getUinAccount().getUin());
		
		for(Activity activity : activityList)
		{
			if(activity != null)
			{
				// tabActivity has onDestroy called directly before finish; System.exit below then
				// ends the whole process.
				if(activity == tabActivity)
					tabActivity.onDestroy();	
				activity.finish();
			}
		}
		System.exit(0);
	}
	
	public void switchAccount()
	{
		switchAccount(false);
	}
	
	public void switchAccount(boolean ispwdUpdate)
	{
		// Resets the shared C4BList singleton before any activity is closed.
		C4BList.getInstance().reset();

		for(Activity activity : activityList)
			if(activity != null)
				activity.finish();
		// Emptying the list means activities opened after re-login are registered again through
		// addActivity.
		activityList.clear();
		
		if(helper != null && getUinAccount() != null && !checked)
			helper.delUser(getUinAccount().getUin());
		
		// Phone number and account are cleared before reLogin, so getUin returns "0" until a new
		// account is set.
		localPhoneNum = "";
		uinAccount = null;
		
		uinAccount = null;
		reLogin(ispwdUpdate);
	}
	public void reLogin(boolean ispwdUpdate)
    {
        uinAccount = null;                                                         
        Intent restartI = new Intent();
        // NEW_TASK is required because the login activity is started from the application context,
        // not from an activity.
        restartI.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With ispwdUpdate set, the login screen receives the extra userstatus=pwdupdate.
        if (ispwdUpdate)
        	restartI.putExtra("userstatus", "pwdupdate");
        restartI.setClass(this, LoginCustomerServiceActivity.class);
        startActivity(restartI);
    }
    
    public void addActivity(Activity act)
    {
            // Creates the list lazily if this runs before onCreate has set it; adding the same
            // activity twice stores it twice.
            if (activityList == null)
            {
            	activityList = new ArrayList<Activity>();
            }
            activityList.add(act);
    }
	
	public Activity getLoginActivity() {
		return loginActivity;
	}

	public void setLoginActivity(Activity loginActivity) {
		this.loginActivity = loginActivity;
	}
	
	@Override
    public void onCreate()
    {
    	super.onCreate();
    	initnet();
    	PushListStringInit();
    	// Replaces any list that addActivity may already have created.
    	activityList = new ArrayList<Activity>();
        String packageName = "com.tencent.android.customerservice.activity";
        PackageInfo packinfo;
        try
        {
            // Reads the version code of the named package; if the package is not found,
            // currentVersion keeps its previous value.
            packinfo = getPackageManager().getPackageInfo(packageName, 0);
            currentVersion = packinfo.versionCode;
        }catch (PackageManager.NameNotFoundException ec)
        {
            
        }
        
    	TelephonyManager telephonyManager=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
    	//以设备ID作为imsi
    	imsi = telephonyManager.getDeviceId();
    }
    
    public boolean isConnectInternet(){
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// 获取当前活动网络的信息
		NetworkInfo info=conManager.getActiveNetworkInfo();
		// Returns true only when an active network exists and reports itself available; no active
		// network gives false.
		if(info!=null){
			// 判断当前网络是否可用
			if(info.isAvailable()){
				return true;
			}
		}
		return false;
	}
	
}
