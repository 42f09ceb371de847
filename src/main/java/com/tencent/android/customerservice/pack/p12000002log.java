/*
 * Log request 12000002. It overrides pack to write a header of fixed empty fields plus
 * "&filetype=log" and the imsi, with no body.
 */
package com.tencent.android.customerservice.pack;

import com.tencent.android.customerservice.pack.util.PackMessageIdCreator;

public class p12000002log extends PackBase{
	
	
	/**
	 * 外层包头
	 */
	@Override
	public String pack() {
		// The new id is kept in APP_SN for the caller but is not written into this header.
		String messageid = String.valueOf(PackMessageIdCreator.INSTANCE.getMessageId());
		setApp_SN(messageid);
				
		// Unlike PackBase.pack, the header starts with "&ruleid" and leaves out APP_SN and cmd;
		// caller, code, groupcode and uin are always empty whatever the setters hold.
		String head = "&ruleid="+getCommand();
		head += "&caller=";
		head += "&code=";
		head += "&groupcode=";
		head += "&systype=1002";
		head += "&uin=";
		head += "&filetype=log";
		head += "&imsi=";
		head += getImsi();
		return head;

	}

	@Override
	public String packBody() {
		return "";
	}

	@Override
	public int getCommand() {
		return 12000002;
	}
	

}
