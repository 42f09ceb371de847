/*
 * Decodes the reply to command 12004; unpack keeps only the "result" field as text, and oneJsonstr
 * is a separate helper that turns a flat JSON object into a map of strings.
 */
package com.tencent.android.customerservice.pack;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class P12004QueryAppealedResult extends PackResultBase {

	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
	@Override
	public int getCommand() {
		return 12004;
	}

	@Override
	public void unpack(String jsonDate) throws Exception {
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(jsonDate);
		JsonObject jsonObj = jsonElement.getAsJsonObject();
		// toString gives the value's JSON form, so a quoted 1 becomes plain 1 once the quotes are
		// stripped; an absent "result" key makes get return null and toString throws.
		this.result = jsonObj.get("result").toString().replace("\"", "");
	}

	/**
	 * Each top-level key maps to its value's JSON text with every double quote removed, so
	 * {"a":"x","b":2} gives a=x and b=2; a nested object keeps its braces but loses its inner
	 * quotes.
	 */
	public Map oneJsonstr(String jsonstr)
	{
		Map data =new HashMap();
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(jsonstr);
		JsonObject jsonObj = jsonElement.getAsJsonObject();

		for(Map.Entry<String, JsonElement> keyval: jsonObj.entrySet()) {
		String key = keyval.getKey();
		JsonElement el = jsonObj.get(key);
		data.put(key, el.toString().replaceAll("\"", ""));
		}
		return data;
	}
}
