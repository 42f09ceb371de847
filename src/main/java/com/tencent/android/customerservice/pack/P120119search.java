/*
 * Builds the query string for search command 120119. The setters fill the query, page size, page
 * number, FAQ id and the search flag. pack draws a fresh message id, saves it with setApp_SN and
 * appends the IMSI and the flag, while packBody returns an empty body.
 */
package com.tencent.android.customerservice.pack;

import com.tencent.android.customerservice.pack.util.PackMessageIdCreator;

public class P120119search extends PackBase
{
    private String searchstr;
    
    private String pagesize;
    private String page;
    private String fid;
    /**
     * Defaults to "1", so the search parameter is sent as 1 unless Setsearch replaces it.
     */
    private String seach = "1";

    @Override
    public String pack()
    {
    	String APP_SN = String.valueOf(PackMessageIdCreator.INSTANCE.getMessageId());
    	setApp_SN(APP_SN);
    	String returnStr = "APP_SN=" + APP_SN + ",cmd=" + getCommand() + "&ruleid=" + getCommand();
    	// No fname is sent, unlike the 1201191 search, and the query goes out without URL
    	// encoding.
    	returnStr += "&systype=1002&commandtype=search&query="+searchstr+"&pagesize="+pagesize+"&pageno="+page+"&fid="+fid+"&imsi=" + getImsi()+"&search="+seach;
    	return returnStr;
    }

    @Override
    public String packBody()
    {
    	return "";
    }

    public void Setsearchstr(String str)
    {
    	searchstr = str;
    }

    public void Setsearch(String str)
    {
    	seach = str;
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
        return 120119;
    }
}
