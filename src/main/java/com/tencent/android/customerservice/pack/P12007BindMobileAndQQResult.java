/*
 * Decodes the reply to command 12007 into one integer result code.
 */
package com.tencent.android.customerservice.pack;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class P12007BindMobileAndQQResult extends PackResultBase {

	private int result;

	/**
	 * @return result
	 */
	public int getResult() {
		return result;
	}

	/**
	 * @param result
	 */
	public void setResult(int result) {
		this.result = result;
	}

	@Override
	public int getCommand() {
		return 12007;
	}

	@Override
	public void unpack(String jsonDate) throws Exception {
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(jsonDate);
		JsonObject jsonObj = jsonElement.getAsJsonObject();
		// Quotes are stripped first, so "result":"0" and "result":0 both give 0; an absent key or
		// a non-numeric value throws before the assignment, leaving result unchanged.
		result = Integer.parseInt(jsonObj.get("result").toString().replace("\"", ""));
	}

}
