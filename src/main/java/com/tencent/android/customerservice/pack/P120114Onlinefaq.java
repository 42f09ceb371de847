/*
 * Builds the query string for command 120114, which asks for a page of FAQ categories for a
 * product. The setters fill the product id, name, page size and page number before pack is called.
 * pack draws a new message id, records it through setApp_SN and joins the fields with the IMSI,
 * while packBody sends an empty body.
 */
package com.tencent.android.customerservice.pack;

import com.tencent.android.customerservice.pack.util.PackMessageIdCreator;

public class P120114Onlinefaq extends PackBase
{
    private String idchanpin;
    private String name;
    private String pagenum;
    private String page;

    @Override
    public String pack()
    {
    	String APP_SN = String.valueOf(PackMessageIdCreator.INSTANCE.getMessageId());
    	setApp_SN(APP_SN);
    	String returnStr = "APP_SN=" + APP_SN + ",cmd=" + getCommand() + "&ruleid=" + getCommand();
    	// Values are concatenated without URL encoding, and any setter left uncalled appears as
    	// the text null.
    	returnStr += "&systype=1002&commandtype=faqcatalist&cid=&pid="+idchanpin+"&fpid=&fid=&pagesize="+pagenum+"&pageno="+page+"&fname="+name+"&imsi=" + getImsi();
    	return returnStr;
    }

    @Override
    public String packBody()
    {
        return "";
    }

    public void Setchanpin(String str)
    {
    	idchanpin = str;
    }

    public void Setname(String str)
    {
    	name = str;
    }

    public void SetPagenum(String str)
    {
        pagenum = str;
    }


    public void SetPage(String str)
    {
        page = str;
    	
    }
    
    @Override
    public int getCommand()
    {
        return 120114;
    }
}
