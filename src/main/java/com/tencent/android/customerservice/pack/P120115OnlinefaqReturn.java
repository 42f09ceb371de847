/*
 * Parses a command-120115 response that lists FAQ titles, appending FAQDataConnon entries to the
 * list given through Setm_faqlist. Unlike the other result parsers, unpack does the work itself
 * with no catch, so any missing field or bad number throws to the caller. When "result" is 0, it
 * walks each "list" element's "faq" array and records fid, pid, cataid, the decoded title, the
 * "num" count and the page from "pageno". currpage can be read afterwards through GetCurrpage.
 */
package com.tencent.android.customerservice.pack;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.android.customerservice.activity.R;
import com.tencent.android.customerservice.common.FAQDataConnon;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;

public class P120115OnlinefaqReturn extends PackResultBase
{
    @Override
    public int getCommand()
    {
        return 120115;
    }

	@Override
	public void unpack(String jsonDate) throws Exception
	{
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(jsonDate);
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		
		JsonElement senE = jsonObject.get("result");
		String scen = senE.toString();
		scen = scen.replace("\"", "");
		
		// "pageno" is read before result is checked, so a response without it throws even when
		// result is nonzero.
		JsonElement ek = jsonObject.get("pageno");
        String snum = ek.toString();
        String numstr=snum.replace("\"", "");
        
		if (!scen.equals("0"))
		{
			return ;
		}
				
		JsonElement faqList = jsonObject.get("list");
		JsonArray jsonArray = faqList.getAsJsonArray();
		Iterator<JsonElement> it = jsonArray.iterator();
		while (it.hasNext())
		{
			JsonElement e2 = it.next();

			JsonObject object = e2.getAsJsonObject();

			JsonElement numnum = object.get("num");
			String numstatus = numnum.toString();
			numstatus = numstatus.replace("\"", "");
			
			
			JsonElement faqlist = object.get("faq");
			JsonArray jsonArrayl = faqlist.getAsJsonArray();
			Iterator<JsonElement> itl = jsonArrayl.iterator();
			// currpage changes only when a faq array has at least one item, and parseInt throws on
			// a non-numeric pageno. With an empty array, the page keeps its earlier value.
			if (itl.hasNext())
			{
				currpage = Integer.parseInt(numstr);
			}
			while (itl.hasNext())
			{
	           	FAQDataConnon factv = new FAQDataConnon();
	
	           	factv.numFound = numstatus; 
	           	
				JsonElement e2l = itl.next();

				JsonObject objectl = e2l.getAsJsonObject();
				
				JsonElement fid = objectl.get("fid");
				factv.fid = fid.toString().replace("\"", "");
				
				JsonElement pid = objectl.get("pid");
				factv.pid = pid.toString().replace("\"", "");
				
				JsonElement cataid = objectl.get("cataid");
				factv.cataid = cataid.toString().replace("\"", "");
				
				JsonElement title = objectl.get("title");
				try
				{
					// A malformed percent escape or a missing title sets the title to an empty
					// string instead of throwing.
					factv.title = URLDecoder.decode(title.toString().replace("\"", ""));
				}catch(Exception ex)
				{
					factv.title = "";
				}
				factv.page = String.valueOf(currpage);
				factv.image = R.drawable.ap_icon_page;
				// m_FaqList must be set through Setm_faqlist first, or this add throws out of
				// unpack.
				m_FaqList.add(factv);
			}
		}
	}
	
	private int currpage;
	
	public void SetCurrpage(int cur)
	{
		currpage = cur;
	}
	
	public int GetCurrpage()
	{
		return currpage ;
	}
	
	ArrayList<FAQDataConnon> m_FaqList;
	
	public void Setm_faqlist(ArrayList<FAQDataConnon> faq)
	{
		m_FaqList = faq;
	}
	}
