/*
 * Builds the query string for command 1201151, a faqlist request filtered by product id, category
 * and FAQ id. The setters fill the six fields before pack is called. pack takes a fresh message
 * id, records it with setApp_SN and appends the IMSI; packBody returns an empty body.
 */
package com.tencent.android.customerservice.pack;

import com.tencent.android.customerservice.pack.util.PackMessageIdCreator;

public class P1201151Online extends PackBase
{
    private String pid;
    private String name;
    private String cataid;
    private String pagesize;
    private String page;
    private String fid;

    @Override
    public String pack()
    {
    	String APP_SN = String.valueOf(PackMessageIdCreator.INSTANCE.getMessageId());
    	setApp_SN(APP_SN);
    	String returnStr = "APP_SN=" + APP_SN + ",cmd=" + getCommand() + "&ruleid=" + getCommand();
    	// cid is always sent empty and cataid goes out under the fpid key. Values are not
    	// URL-encoded, so an unset field is sent as the text null.
    	returnStr += "&systype=1002&commandtype=faqlist&cid=&pid="+pid+"&fpid="+cataid+"&fid="+fid+"&pagesize="+pagesize+"&pageno="+page+"&fname="+name+"&imsi=" + getImsi();
    	return returnStr;
    }

    @Override
    public String packBody()
    {
        return "";
    }

    public void Setpid(String str)
    {
    	pid = str;
    }

    public void Setcataid(String str)
    {
    	cataid = str;
    }

    public void Setname(String str)
    {
    	name =str;
    }

    public void Setfid(String str)
    {
    	fid = str;
    }


    public void Setpagesize(String str)
    {
    	pagesize = str;
    }

    public void Setpage(String str)
    {
        page = str;
    	
    }
    

    @Override
    public int getCommand()
    {
        return 1201151;
    }
}
