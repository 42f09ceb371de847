/*
 * Builds the query string for command 12013. It draws a fresh message id saved with setApp_SN,
 * sends the command number as both cmd and ruleid, a fixed systype of 1002, empty caller, code,
 * groupcode and uin values, and the IMSI. packBody returns an empty body.
 */
package com.tencent.android.customerservice.pack;

import com.tencent.android.customerservice.pack.util.PackMessageIdCreator;

public class P12013Onliner extends PackBase
{
    @Override
    public String pack()
    {
    	String APP_SN = String.valueOf(PackMessageIdCreator.INSTANCE.getMessageId());
    	setApp_SN(APP_SN);
    	String returnStr = "APP_SN=" + APP_SN + ",cmd=" + getCommand() + "&ruleid=" + getCommand();
    	returnStr += "&caller=&code=&groupcode=&systype=1002&uin=&imsi=" + getImsi();
    	return returnStr;
    }

    @Override
    public String packBody()
    {
        return "";
    }

    @Override
    public int getCommand()
    {
        return 12013;
    }
}
