/*
 * Parses a command-1201151 response that holds FAQ answer text and image URLs. unpack passes the
 * JSON to AnayBufferbigFaQsmallView, which acts only when "result" is 0. It walks each "list"
 * element's "faq" array, keeps the "faqcontent" text for getString and appends each non-empty
 * "imageurl" to the list given through Seturlstr. unpack discards the boolean result, so callers
 * see only those two outputs.
 */
package com.tencent.android.customerservice.pack;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;

public class P1201151OnlineResult extends PackResultBase
{
	/**
	 * Holds only the last faqcontent read, because each faq entry overwrites it. With several
	 * entries, getString returns the final one.
	 */
	private String m_neirong;
	
    @Override
    public int getCommand()
    {
        return 1201151;
    }


	@Override
	public void unpack(String jsonDate) throws Exception
	{
		AnayBufferbigFaQsmallView(jsonDate);
	}
	/**
	 * Supplied by the caller and only appended to. It must be set before unpack, or the first add
	 * throws and the parse returns false.
	 */
	private ArrayList<String> urlstr;
	public String getString()
	{
		return m_neirong;
	}
	public void Seturlstr(ArrayList<String> ur)
	{
		urlstr = ur;
	}
	protected boolean AnayBufferbigFaQsmallView(String smallstr){
		JsonParser jp = new JsonParser();
		try{
			JsonElement je = jp.parse(smallstr);
			JsonObject jsonObject = je.getAsJsonObject();
			JsonElement ele = jsonObject.get("result");
            String text = ele.toString();
            text=text.replace("\"", "");
           
            if (text.equals("0"))
            {
            	JsonElement listE = jsonObject.get("list");
            	JsonArray sretE = listE.getAsJsonArray();
            	Iterator<JsonElement> oit = sretE.iterator();
            	while(oit.hasNext()){
            		JsonElement json2 = oit.next();
            		JsonObject ret = json2.getAsJsonObject();
            		JsonElement comnum = ret.get("num");
            		String numlist = comnum.toString().replace("\"", "");


            		JsonElement firE = ret.get("faq");
            		JsonArray faqArray = firE.getAsJsonArray();
            		Iterator<JsonElement> oitf1 = faqArray.iterator();
            		while(oitf1.hasNext()){
            			JsonElement json1 = oitf1.next();
            			JsonObject ret1 = json1.getAsJsonObject();
            			JsonElement fenE = ret1.get("faqcontent");
            			// getAsString returns the text without JSON quotes, unlike the toString
            			// calls elsewhere. A missing faqcontent throws and the parse returns
            			// false.
            			m_neirong = fenE.getAsString();


                		JsonElement urls = ret1.get("urls");
                		JsonArray urlArray = urls.getAsJsonArray();
                		Iterator<JsonElement> oitf3 = urlArray.iterator();
                		while(oitf3.hasNext()){
                			JsonElement json2l = oitf3.next();
                			JsonObject ret2 = json2l.getAsJsonObject();
                			JsonElement urlst = ret2.get("imageurl");
                			String urlstr1 = urlst.toString().replace("\"", "");
                			// An imageurl of "" is skipped, so the list holds only non-empty URLs.
                			// A missing urls array throws and stops the parse, but URLs already
                			// added are kept.
                			if (!urlstr1.equals(""))
                			{
                				urlstr.add(urlstr1);
                			}
                		}
            		}

            	}
            	return true;
            }
		}catch(Exception e){
			return false;
		}
		
		return false;
	}
}
