/*
 * Flattens JSON text into a raw HashMap of string keys to string values using Gson's JsonParser.
 * oneJsonstr reads a single object. twoJsonstr reads an array of objects and merges the fields of
 * every object into one map, so a key found in several objects keeps the value from the last one.
 * Input of the wrong shape makes Gson throw instead of returning an empty map.
 */
package com.tencent.android.customerservice.common;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * json解析
 *
 */
public class JsonParseCommon {
	
	public static  Map twoJsonstr(String jsonstr) {
		Map data = new HashMap();
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(jsonstr);
		JsonArray jsonArray = jsonElement.getAsJsonArray();
		Iterator<JsonElement> it = jsonArray.iterator();
		// For example, [{"a":1},{"a":2,"b":"x"}] yields a=2 and b=x.
		while (it.hasNext()) {
			JsonElement jsonElement1 = it.next();
			JsonObject jsonObject1 = jsonElement1.getAsJsonObject();
			Set<Map.Entry<String, JsonElement>> entrySet = jsonObject1.entrySet();// 遍历jsonObject1数据
			for (Map.Entry<String, JsonElement> entry : entrySet) {
				String key = entry.getKey();
				JsonElement el = jsonObject1.get(key);
				// A string, number or boolean gives its own text. Nested objects stay as JSON text
				// with every double quote removed.
				String json_value = el.toString();
				String real_value = el.isJsonPrimitive() ? el.getAsString() : json_value.replaceAll("\"", "");
				data.put(key, real_value);
			}
		}
		return data;

	}

	public  static  Map  oneJsonstr(String jsonstr) {
		Map data = new HashMap();

		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(jsonstr);

		JsonObject jsonObject1 = jsonElement.getAsJsonObject();

		Set<Map.Entry<String, JsonElement>> entrySet = jsonObject1.entrySet();// 遍历jsonObject1数据
		for (Map.Entry<String, JsonElement> entry : entrySet) {
			String key = entry.getKey();
			JsonElement el = jsonObject1.get(key);
			String json_value = el.toString();
			// Same conversion as in twoJsonstr, so {"k":{"n":"v"}} stores k as {n:v}.
			String real_value = el.isJsonPrimitive() ? el.getAsString() : json_value.replaceAll("\"", "");
			data.put(key, real_value);
		}
		return data;
	}
}
