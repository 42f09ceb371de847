/*
 * Result of command 12014; it reads the "result" field of the JSON reply with its quotes removed.
 */
package com.tencent.android.customerservice.pack;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class P12014AppealedResult extends PackResultBase {

	private String result;
	
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	
	@Override
	public int getCommand() {
		return 12014;
	}

	/**
	 * 拆包
	 * <br><br>
	 */
	@Override
	public void unpack(String jsonDate) throws Exception {
		JsonParser parser=new JsonParser();  //创建JSON解析器  
	    JsonElement element=parser.parse(jsonDate);  //创建JsonElement对象  
	    // With no "result" key, get returns null and the toString call throws, so the exception
	    // leaves unpack.
	    result=element.getAsJsonObject().get("result").toString().replace("\"", "");  //获得结果
	}
	
}
