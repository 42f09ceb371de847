/*
 * Parses one JSON reply into two lists: hot-search keywords and a product list whose entries each
 * hold child items. unpack runs two independent parsers over the same string. anayguanjianzi
 * appends decoded keywords to KeyArray when "hotkeyResult" is 0. anaybuffer appends FaQbigbuffer
 * entries to m_bigbuffer when "prolistResult" is 0. Both lists, and the bitmap copied into every
 * child item, come from the setters and must be set before unpack, because the parsers only
 * append. Any exception inside a parser is swallowed, so a bad reply leaves only whatever was
 * appended before the failure.
 */
package com.tencent.android.customerservice.pack;

import android.graphics.Bitmap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.android.customerservice.common.FaQbigbuffer;
import com.tencent.android.customerservice.common.FaQbuffercommon;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 解析热词列表与产品问题列表
 */
public class P12013OnlinerResult extends PackResultBase{


	protected ArrayList<String> KeyArray;
	protected Bitmap bitmap;
	private ArrayList<FaQbigbuffer> m_bigbuffer;
	@Override
	public int getCommand() {
		return 12013;
	}

	/**
	 * 拆包 <br>
	 * <br>
	 */
	@Override
	public void unpack(String jsonDate) throws Exception {
		// Each parser re-parses the whole string and catches its own exceptions, so a broken
		// keyword section does not stop the product list from being read.
		anayguanjianzi(jsonDate);
		anaybuffer(jsonDate);
	}
	public void SetBitmap(Bitmap bit)
	{
		this.bitmap = bit;
	}
	public void SetFaAbigbuff(ArrayList<FaQbigbuffer> bigbuffer)
	{
		this.m_bigbuffer = bigbuffer;
	}
	public void SetKeycode(ArrayList<String> Key)
	{
		this.KeyArray = Key;
	}
	/**
	 * Reads "hotkeylist" only when "hotkeyResult" is 0 (quoted or not), and adds one entry per
	 * element's "hotkey" value.
	 */
	protected void anayguanjianzi(String jsonStr)
	{

		JsonParser parser=new JsonParser();  //创建JSON解析器
		JsonElement element;
		try {

			element=parser.parse(jsonStr);//创建JsonElement对象
			JsonObject jsonObject=element.getAsJsonObject();//得到JsonObject对象
			JsonElement el=jsonObject.get("hotkeyResult");//获得结果
			String resultText=el.toString();
			//解析成功，产生热词列表
			// Quotes are stripped so that both the JSON string "0" and the number 0 count as
			// success.
			String resultValue=resultText.replace("\"", "");

			if(resultValue.equals("0"))
			{
				JsonElement faq=jsonObject.get("hotkeylist");
				JsonArray jsonArray = faq.getAsJsonArray();
				Iterator<JsonElement> it = jsonArray.iterator();
				while(it.hasNext()){
					JsonElement jsonElement = it.next();
					JsonObject jsonObject2=jsonElement.getAsJsonObject();
					JsonElement ether=jsonObject2.get("hotkey");
					// The raw JSON text keeps its quotes, so they are removed before URL-decoding,
					// e.g. "\"a%20b\"" becomes "a b"; if decoding throws, the undecoded text is
					// added.
					String keystr = ether.toString().replace("\"", "");
					try {
						keystr=java.net.URLDecoder.decode(keystr);
					}
					catch (Exception e) 
					{

					}
					KeyArray.add(keystr);
				}

			}
		} catch (Exception e) {


		}

	}
	/**
	 * Builds one FaQbigbuffer per "productlist" element, with its URL-decoded name and collapsed
	 * state, and one FaQbuffercommon per element of its "info" array.
	 */
	protected void anaybuffer(String jsonStr)
	{
		// Base of the child id blocks: the first product with children numbers them 5000, 5001, …,
		// and the next one starts at 6000.
		int num=5;
		JsonParser parser=new JsonParser();  //创建JSON解析器
		JsonElement element;
		try {

			element=parser.parse(jsonStr);//创建JsonElement对象
			JsonObject jsonObject=element.getAsJsonObject();//得到JsonObject对象
			JsonElement el=jsonObject.get("prolistResult");//获得结果
			String resultText=el.toString();
			//解析成功，产生faq列表
			String resultValue=resultText.replace("\"", "");

			if(resultValue.equals("0"))
			{
				JsonElement faq=jsonObject.get("productlist");
				JsonArray jsonArray = faq.getAsJsonArray();
				Iterator<JsonElement> it = jsonArray.iterator();
				while(it.hasNext()){

					FaQbigbuffer bt = new FaQbigbuffer();
					bt.m_list = new ArrayList<FaQbuffercommon>();
					JsonElement jsonElement = it.next();
					JsonObject jsonObject2=jsonElement.getAsJsonObject();
					JsonElement etherid=jsonObject2.get("id");
					bt. id = etherid.toString().replace("\"", "");
					JsonElement etheridname=jsonObject2.get("name");
					try {
						// A name that fails URL-decoding becomes an empty string instead of
						// aborting the product.
						bt. m_name = java.net.URLDecoder.decode(etheridname.toString().replace("\"", ""));
					}
					catch (Exception e) 
					{
						bt. m_name = "";
					}
					bt.isdown = false;
					JsonElement ether=jsonObject2.get("info");
					String info = ether.toString().replace("\"", "");
					// An "info" value of "" means no children: the product is added with an empty
					// list and num is not advanced, so it uses up no id block.
					if(info.equals("")){
						m_bigbuffer.add(bt);
						continue;
					}
					JsonArray jsonArraythere = ether.getAsJsonArray();
					Iterator<JsonElement> item = jsonArraythere.iterator();
					int childId = num*1000;
					while(item.hasNext()){
						FaQbuffercommon faqe = new FaQbuffercommon();
						JsonElement jsonElement2 = item.next();
						JsonObject jsonObject3=jsonElement2.getAsJsonObject();
						JsonElement thereid=jsonObject3.get("id");
						faqe.idchan  = thereid.toString().replace("\"", "");
						JsonElement therename=jsonObject3.get("name");
						try {
							faqe. name = java.net.URLDecoder.decode(therename.toString().replace("\"", ""));
						}
						catch (Exception e) 
						{
							faqe.name = "";
						}
						JsonElement cataid=jsonObject3.get("cataid");
						faqe.cataid = cataid.toString().replace("\"", "");
						JsonElement logurl=jsonObject3.get("logurl");
						faqe.url = logurl.toString().replace("\"", "");
						// Every child gets the same Bitmap reference given through SetBitmap.
						faqe.Bit = bitmap;
						faqe. id = childId;
						childId = childId+1;
						bt.m_list.add(faqe);
					}
					// num advances only for products that reached the child loop, so skipped
					// products do not leave gaps between id blocks.
					num = num+1;
					m_bigbuffer.add(bt);
				}

			}
		} catch (Exception e) {


		}

	}
}
