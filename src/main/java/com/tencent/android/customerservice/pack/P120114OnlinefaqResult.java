/*
 * Parses a command-120114 response that lists FAQ categories, appending FaQbuffercommon entries to
 * the list given through SetmList. unpack hands the text to AnayBufferbigFaQView. When "result" is
 * 0, that method reads "pageno", then for each element of "list" reads a "num" count and the
 * "faqcata" array. It builds one entry per category with its pid, decoded cataname, cid, the count
 * and the current page, and keeps the page number in currpage for getcurrpage.
 */
package com.tencent.android.customerservice.pack;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.android.customerservice.activity.R;
import com.tencent.android.customerservice.common.FaQbuffercommon;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;

public class P120114OnlinefaqResult extends PackResultBase
{
	@Override
	public int getCommand()
	{
		return 120114;
	}
	/**
	 * Set from the response's pageno during unpack; otherwise it holds whatever setcurrpage last
	 * stored.
	 */
	private int currpage;
	public void setcurrpage(int i)
	{
		currpage = i;
	}

	public int getcurrpage()
	{
		return currpage;
	}

	@Override
	public void unpack(String jsonDate) throws Exception
	{
		AnayBufferbigFaQView(jsonDate);
	}

	/**
	 * Supplied by the caller and only appended to. If it is null, the first add throws and the
	 * parse returns false.
	 */
	private ArrayList<FaQbuffercommon> m_list;

	public void SetmList(ArrayList<FaQbuffercommon> b)
	{
		m_list = b;
	}
	protected boolean AnayBufferbigFaQView(String smallstr){

		JsonParser jp = new JsonParser();
		try{
			JsonElement je = jp.parse(smallstr);
			JsonObject jsonObject = je.getAsJsonObject();

			JsonElement ele = jsonObject.get("result");
            String text = ele.toString();
            text=text.replace("\"", "");
            if (text.equals("0"))
            {
      
            	// Read before the list is walked, so a response without pageno throws and returns
            	// false even when it has no categories.
            	JsonElement ek = jsonObject.get("pageno");
                String snum = ek.toString();
                String numstr=snum.replace("\"", "");
                
            	JsonElement listE = jsonObject.get("list");
            	JsonArray sretE = listE.getAsJsonArray();
            	Iterator<JsonElement> oit = sretE.iterator();
            	while(oit.hasNext()){
            		JsonElement json2 = oit.next();
            		JsonObject ret = json2.getAsJsonObject();
            		JsonElement numnum = ret.get("num");
            		String numFound = numnum.toString();
            		numFound = numFound.replace("\"", "");


            		JsonElement faqcata = ret.get("faqcata");
                    String snumfaqcata = faqcata.toString();
                    
                    // too short to hold any category
                    if (snumfaqcata.length()<6)
                    {
                    	return false;
                    }
                    // currpage is set only once an element with categories is reached. parseInt
                    // throws on a non-numeric pageno, which makes the parse return false.
                    currpage = Integer.parseInt(numstr);
                    
                    JsonArray sreftE = faqcata.getAsJsonArray();
                	Iterator<JsonElement> oitft = sreftE.iterator();
                	
                	while(oitft.hasNext())
                	{
                		JsonElement json = oitft.next();
                		FaQbuffercommon faqcom = new FaQbuffercommon();
                		faqcom.numFound = numFound;
                		JsonObject ret1 = json.getAsJsonObject();
                		JsonElement etherid = ret1.get("pid");
                		String id=etherid.toString();
                		id = id.replace("\"", "");

                		faqcom.idchan=id;
                		
                		JsonElement ethername = ret1.get("cataname");
                		try
                		{
	                		// A malformed percent escape or a missing cataname gives an empty name
	                		// instead of ending the parse.
	                		text = ethername.toString().replace("\"", "");
	                		text = URLDecoder.decode(text);
		            		faqcom.name=text;
                		}catch(Exception ex)
                		{
                			faqcom.name="";
                		}
                		
                		JsonElement cataid = ret1.get("cid");
                		id = cataid.toString();
                		id = id.replace("\"", "");

                		faqcom.cataid=id;
                		
                		// Every entry from one parse carries the same page text, for example "2"
                		// when pageno is 2.
                		faqcom.page = String.valueOf(currpage);
                		faqcom.image = R.drawable.ap_icon_page;
                		m_list.add(faqcom);
                		int lkk = m_list.size();

                	}
                }
            	// True also when the list array is empty, in which case nothing is appended.
            	return true;
            }
            return false;
		}catch(Exception e)
		{
			return false;
		}
	}
}
