/*
 * Base for reply parsers: each subclass names its command and fills its own fields from the reply
 * string in unpack, while uin and message id are held here.
 */
package com.tencent.android.customerservice.pack;

/**
 * 结果包基类
 */

public abstract class PackResultBase {
	private String uin = "";
	private String APP_SN = "";//消息ID
	

	public PackResultBase(){
		super();
	}

	/**
	 * 获得对应操作的命令码
	 * <br><br>
	 */
	public abstract int getCommand();
	
	/**
	 * 拆包
	 * <br><br>
	 */
	public abstract void unpack(String s) throws Exception;
	
	
	public String getUin() {
		return uin;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	public String getAPP_SN() {
		return APP_SN;
	}

	public void setAPP_SN(String messageid) {
		APP_SN = messageid;
	}
	
}
