/*
 * Base for text requests. pack joins a fixed header of key=value fields with the body that each
 * subclass returns from packBody. getCommand gives the code that appears as both cmd and ruleid.
 * The fields are filled through setters before pack runs, and the handler is kept for the caller's
 * reply callback.
 */
package com.tencent.android.customerservice.pack;

import android.os.Handler;

import com.tencent.android.customerservice.pack.util.PackMessageIdCreator;

/**
 * 报文基类
 */

public abstract class PackBase {
	
	/**
	 * 属性
	 */
	private String caller = "";			//来源
	private String code = "";			//代码
	private String groupcode = "";		//群单号
	/**
	 * Fixed at 1002; no setter changes it.
	 */
	private int systype = 1002;			//系统类型
	private String uin = "";			//QQ号
	private String APP_SN = "";		//消息ID
	private Handler handler = null;		//回调函数句柄
	private String  imsi="";
	
	public PackBase(){
		super();
	}
	
	/**
	 * 发包 <br>
	 *
	 * @return 拼接好的字符串
	 */
	public String pack() {
		// Each call takes a fresh id and overwrites any value set by setApp_SN, so packing twice
		// gives two different ids.
		APP_SN = String.valueOf(PackMessageIdCreator.INSTANCE.getMessageId());
		String head = "";
		
		// For command 12014 with uin "123" and the other fields at their defaults, the header is
		// "APP_SN=<id>,cmd=12014&ruleid=12014&caller=&code=&groupcode=&systype=1002&uin=123&imsi=".
		head += "APP_SN="+APP_SN+",cmd="+getCommand();
		head += "&ruleid="+getCommand();
		head += "&caller="+caller;
		head += "&code="+code;
		head += "&groupcode="+groupcode;
		head += "&systype="+systype;
		head += "&uin="+uin;
		head += "&imsi="+imsi;

		// The body is appended with no separator, so it must begin with "&" to start a new field.
		String body = packBody();
		return head + body;
	}
	
	/**
	 * 各个包不同的报文的包体 <br>
	 * <br>
	 */
	public abstract String packBody();

	/**
	 * 获得对应操作的命令码 <br>
	 * <br>
	 */
	public abstract int getCommand();

	public String getCaller() {
		return caller;
	}
	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public void setCaller(String caller) {
		this.caller = caller;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getGroupcode() {
		return groupcode;
	}

	public void setGroupcode(String groupcode) {
		this.groupcode = groupcode;
	}

	public int getSystype() {
		return systype;
	}

	public String getUin() {
		return uin;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	public String getAPP_SN() {
		return APP_SN;
	}

	public void setApp_SN(String messageid) {
		this.APP_SN = messageid;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	@Override
	public String toString(){
		return "messageid="+APP_SN+",cmd="+getCommand()+",handler="+handler;
	}
}
