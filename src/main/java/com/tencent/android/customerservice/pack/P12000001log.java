/*
 * Builds the request string for log rule 12000001 from fixed empty fields and getImsi(). The
 * message id drawn in pack() is stored, but it is not written into the string.
 */
package com.tencent.android.customerservice.pack;

import com.tencent.android.customerservice.pack.util.PackMessageIdCreator;

public class P12000001log extends PackBase {

	@Override
	public String pack() {
		String APP_SN = PackMessageIdCreator.INSTANCE.getMessageId() + "";
		setApp_SN(APP_SN);
		String headStr = "&ruleid="+this.getCommand();
		headStr += "&caller=&code=&groupcode=&systype=1002&uin=&filetype=log&imsi="+this.getImsi();
		return headStr;

	}

	@Override
	public String packBody() {
		return "";
	}

	@Override
	public int getCommand() {
		return 12000001;
	}

}
