/*
 * Builds the query string for command 120115, a faqlist request for one category of a product. The
 * setters fill the product id, name, category id, page size and page number. pack then draws a new
 * message id, saves it with setApp_SN and appends the IMSI, while packBody returns an empty
 * string.
 */
package com.tencent.android.customerservice.pack;

import com.tencent.android.customerservice.pack.util.PackMessageIdCreator;

public class P120115Onlinefaq extends PackBase
{
    private String chanpindi;
    private String name;
    private String cataid;
    private String pagenum;
    private String page;

    @Override
    public String pack()
    {
    	String APP_SN = String.valueOf(PackMessageIdCreator.INSTANCE.getMessageId());
    	setApp_SN(APP_SN);
    	String returnStr = "APP_SN=" + APP_SN + ",cmd=" + getCommand() + "&ruleid=" + getCommand();
    	// Unlike the 1201151 request, fid is always sent empty here. cataid still goes out under
    	// the fpid key, and no value is URL-encoded.
    	returnStr += "&systype=1002&commandtype=faqlist&cid=&pid="+chanpindi+"&fpid="+cataid+"&fid="+"&pagesize="+pagenum+"&pageno="+page+"&fname="+name+"&imsi=" + getImsi();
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
        return 120115;
    }

    public void Setchanpindi(String str)
    {
    	chanpindi = str;
    }

    public void Setname(String str)
    {
    	name = str;
    }

    public void Setcataid(String str)
    {
    	cataid =str;
    }


    public void Setpagenum(String str)
    {
    	pagenum = str;
    }

    public void Setpage(String str)
    {
        page = str;
    	
    }
    
}
