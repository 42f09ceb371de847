/*
 * Decodes a reply holding an integer result and a mobile number string, which stay 0 and empty
 * until unpack runs.
 */
package com.tencent.android.customerservice.pack;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class P12010QueryMSSphoneNumResult extends PackResultBase{

	private int result=0;
	private String mobileno="";
	@Override
	public int getCommand() {
		return 22001;
	}
	@Override
	public void unpack(String data) throws Exception {
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(data);
		JsonObject jsonObj = jsonElement.getAsJsonObject();
		
		// Both keys must exist; result accepts a quoted or bare number, and mobileno keeps its
		// text with the quotes stripped.
		result=Integer.parseInt(jsonObj.get("result").toString().replace("\"", ""));
		mobileno=jsonObj.get("mobileno").toString().replace("\"", "");
		
	}
	/**
	 * @return result
	 */
	public int getResult() {
		return result;
	}
	/**
	 * @return mobileno
	 */
	public String getMobileno() {
		return mobileno;
	}
}
