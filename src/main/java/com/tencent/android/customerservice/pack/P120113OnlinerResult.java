/*
 * Parses a command-120113 JSON response into FaQbuffercommon entries and appends them to a list
 * the caller supplies. Before unpack, the caller sets the list with SetFaAbigbuff and may set a
 * bitmap with SetBitmap. unpack passes the text to AnayBufferGreatView, which reads "result" and,
 * when it is 0, walks the "list" array. Each entry gets its id, decoded name, cataid and logurl
 * with quotes removed, plus a sequential numeric id, the shared bitmap and a fixed drawable.
 */
package com.tencent.android.customerservice.pack;

import android.graphics.Bitmap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.android.customerservice.activity.R;
import com.tencent.android.customerservice.common.FaQbuffercommon;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;

public class P120113OnlinerResult extends PackResultBase
{
    /**
     * Shared by reference: every entry built by one parse gets this same Bitmap, or null if
     * SetBitmap was never called.
     */
    protected Bitmap bitmap;
    /**
     * Owned by the caller, and parsing only appends to it. If it is null when an entry is added,
     * the NullPointerException is caught and the parse returns false.
     */
    protected ArrayList<FaQbuffercommon> m_list;
    @Override
    public int getCommand()
    {
        return 120113;
    }


	@Override
	public void unpack(String jsonDate) throws Exception
	{
			AnayBufferGreatView(jsonDate);
	}
	
	public void SetBitmap(Bitmap bit)
	{
		bitmap = bit;
	}

	public void SetFaAbigbuff(ArrayList<FaQbuffercommon> bigbuffer)
	{
		m_list = bigbuffer;
	}
	protected boolean AnayBufferGreatView(String str){
		JsonParser jp = new JsonParser();
		try{
			JsonElement je = jp.parse(str);
			JsonObject jsonObject = je.getAsJsonObject();
			JsonElement ele = jsonObject.get("result");
            String text = ele.toString();
            // toString keeps the JSON quotes, so both a string "0" and a number 0 become the text
            // 0 once quotes are removed.
            text=text.replace("\"", "");
           
            if (text.equals("0"))
            {
            	JsonElement listE = jsonObject.get("list");
            	JsonArray sretE = listE.getAsJsonArray();
            	Iterator<JsonElement> oit = sretE.iterator();
            	// Each entry's id is firstId plus its position: the first entry gets 5511 and the
            	// third gets 5513. The counter restarts on every parse, so entries appended by two
            	// parses can share ids.
            	int firstId=5511;
            	int index=0;

            	while(oit.hasNext()){
            		FaQbuffercommon faqcom = new FaQbuffercommon();
            		
            		JsonElement json2 = oit.next();
            		JsonObject ret = json2.getAsJsonObject();
            		JsonElement etherid = ret.get("id");
            		String id=etherid.toString();
            		id = id.replace("\"", "");

            		faqcom.idchan=id;
            		
            		JsonElement ethername = ret.get("name");
            		try
            		{
            			// If decoding throws, for example on a malformed percent escape, the name
            			// becomes an empty string and the entry is still built. A missing name
            			// also lands here, because calling toString on the null element throws.
            			text = ethername.toString().replace("\"", "");
            			text = URLDecoder.decode(text);
	            		faqcom.name=text;
            		}catch(Exception ex)
            		{
            			faqcom.name="";
            		}
            		
                    // Unlike name, a missing cataid or logurl throws out of the loop. The whole
                    // parse then returns false, but entries already added stay in the list.
                    JsonElement cataid = ret.get("cataid");
                    text = cataid.toString();
                    text = text.replace("\"", "");
            		    

            		faqcom.cataid=text;

                    
                    JsonElement logurl = ret.get("logurl");
                    text = logurl.toString();
                    text = text.replace("\"", "");
            		    

            		faqcom.url=text;

            		
            		faqcom.id=firstId+index;
            		faqcom.Bit=bitmap;
            		faqcom.image = R.drawable.ap_icon_page;
            		index++;
            		m_list.add(faqcom);

            	}
            	return true;
            }
            	
            		
            
            
		}catch(Exception e){
			// malformed response: reported as failure
		}
		
		// Reached when result is not 0 or when any step threw.
		return false;
	}
}
