/*
 * Builds the upgrade-check request for command 11001 as one query string; each pack() call draws a
 * new message id and stores it through setApp_SN.
 */
package com.tencent.android.customerservice.pack;

import com.tencent.android.customerservice.pack.util.PackMessageIdCreator;

public class P11001UpgradeCheck extends PackBase {

	private int version = 0;
	
	private String bid = "";

	@Override
	public String pack() {
		String APP_SN = PackMessageIdCreator.INSTANCE.getMessageId() + "";
		setApp_SN(APP_SN);
		// Example: id 7, uin 123, bid "x" and version 3 give
		// APP_SN=7,cmd=11001&appssoServerOptype=login&uin=123&bid=x&version=3, and packBody adds
		// nothing.
		String headStr = "APP_SN="+ APP_SN + ",cmd="+this.getCommand();
		headStr += "&appssoServerOptype=login&uin="+this.getUin()+"&bid="+this.bid+"&version="+version;
		headStr += this.packBody();
		return headStr;

	}

	@Override
	public String packBody() {
		return "";
	}

	
	@Override
	public int getCommand() {
		return 11001;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}
}
