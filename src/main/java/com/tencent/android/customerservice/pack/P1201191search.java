/*
 * Builds the query string for search command 1201191. The setters fill the query text, name, page
 * size, page number and FAQ id. pack draws a message id, saves it with setApp_SN and adds fname
 * and the IMSI. packBody builds the same search string with its own message id but leaves out
 * fname and imsi.
 */
package com.tencent.android.customerservice.pack;

import com.tencent.android.customerservice.pack.util.PackMessageIdCreator;

public class P1201191search extends PackBase
{
    private String searchstr;
    private String name;
    private String pagesize;
    private String page;
    private String fid;

    @Override
    public String pack()
    {
    	String APP_SN = String.valueOf(PackMessageIdCreator.INSTANCE.getMessageId());
    	setApp_SN(APP_SN);
    	String returnStr = "APP_SN=" + APP_SN + ",cmd=" + getCommand() + "&ruleid=" + getCommand();
    	// The query text is concatenated as given, without URL encoding.
    	returnStr += "&systype=1002&commandtype=search&query="+searchstr+"&pagesize="+pagesize+"&pageno="+page+"&fid="+fid+"&fname="+name+"&imsi=" + getImsi();
    	return returnStr;
    }

    @Override
    public String packBody()
    {
    	// This draws a second message id that is not saved with setApp_SN, so calling both pack
    	// and packBody yields two different ids.
    	String APP_SN = String.valueOf(PackMessageIdCreator.INSTANCE.getMessageId());
    	String returnStr = "APP_SN=" + APP_SN + ",cmd=" + getCommand() + "&ruleid=" + getCommand();
    	returnStr += "&systype=1002&commandtype=search&query="+searchstr+"&pagesize="+pagesize+"&pageno="+page+"&fid="+fid;
    	return returnStr;
    }

    public void Setsearchstr(String str)
    {
    	searchstr = str;
    }

    public void Setname(String str)
    {
    	name = str;
    }

    public void Setpagesize(String str)
    {
    	pagesize =str;
    }


    public void Setpage(String str)
    {
        page = str;
    	
    }
    public void Setfid(String str)
    {
    	fid = str;
    	
    }
    

    @Override
    public int getCommand()
    {
        return 1201191;
    }
}
