/*
 * Parses a command-1201191 search response into answer text and image URLs. unpack hands the JSON
 * to AnayBufferbigFaQsmallViewnew, which acts only when "result" is 0. It reads each "list"
 * element's "appfaqcontent" for getstr and appends each non-empty "imageurl" from its "urls" array
 * to the list set through seturlstr. The caller must supply that list before unpack, since the
 * parse only appends to it.
 */
package com.tencent.android.customerservice.pack;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;

public class P1201191searchResult extends PackResultBase
{
	/**
	 * Keeps only the last appfaqcontent seen, because each list element overwrites it. It stays
	 * null if the list is empty or result is nonzero.
	 */
	private String content;
	
    @Override
    public int getCommand()
    {
        return 1201191;
    }


	@Override
	public void unpack(String jsonDate) throws Exception
	{
		AnayBufferbigFaQsmallViewnew(jsonDate);
	}
	/**
	 * Caller-owned output list. If it is null, the first add throws and the parse returns false.
	 */
	private ArrayList<String> urlstr;
	
	public void seturlstr(ArrayList<String> urlst)
	{
		urlstr = urlst;
	}

	public String getstr()
	{
		return content;
	}
	
	/**
	 * Returns true when "result" is 0; it returns false on an exception, after keeping anything
	 * already parsed.
	 */
	protected boolean AnayBufferbigFaQsmallViewnew(String smallstr){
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
            		JsonElement appfaqcontent = ret.get("appfaqcontent");
            		// This runs before the urls check, so an entry with no images still sets
            		// content.
            		content = appfaqcontent.getAsString();


            		JsonElement urls = ret.get("urls");
                    text = urls.toString();
                    // A "urls" text shorter than four characters, such as "[]", has no image;
                    // the parse goes on with the next entry.
                    if (text.length()<4){
                    	continue;
                    }
            		JsonArray urlArray = urls.getAsJsonArray();
            		Iterator<JsonElement> oitf1 = urlArray.iterator();
            		while(oitf1.hasNext()){
            			JsonElement json = oitf1.next();
            			JsonObject ret1 = json.getAsJsonObject();
            			JsonElement imageurl = ret1.get("imageurl");
            			text = imageurl.toString();
            			String url = text.replace("\"", "");
            			// Blank URLs are skipped, so only non-empty strings reach the list.
            			if (!url.equals(""))
            			{
            				urlstr.add(url);
            			}
            			JsonElement faqid = ret1.get("id");
            			JsonElement faqfaqid = ret1.get("faqid");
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
