/*
 * Decodes the reply to command 12003 into a result code, a verify code and an entrance string.
 * Gson reads the whole JSON object as a flat string-to-string map, and the getters expose the
 * three values afterwards; until unpack succeeds they hold -1 and empty strings.
 */
package com.tencent.android.customerservice.pack;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class P12003QueryFreezeCommandResult extends PackResultBase {

	private int result = -1;
	private String verifyCode = "";
	private String entrance = "";

	@Override
	public int getCommand() {
		return 12003;
	}

	@Override
	public void unpack(String jsonDate) throws Exception {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the HashMap<String, String> type arguments at run
		// time, which Gson needs to build a typed map.
		Type collectionType = new TypeToken<HashMap<String, String>>() {
		}.getType();
		HashMap<String, String> myhash = gson.fromJson(jsonDate, collectionType);
		// Null or empty input, or an empty JSON object, returns here and keeps the defaults.
		if (myhash == null || myhash.isEmpty()) {
			return;
		}
		// A "result" key absent from the map hands parseInt a null and it throws
		// NumberFormatException; "7" parses to 7.
		this.result = Integer.parseInt(myhash.get("result"));
		// Any absent key replaces the empty-string default with null.
		this.verifyCode = myhash.get("varifycode");
		this.entrance = myhash.get("entrance");
	}

	public int getResult() {
		return result;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public String getEntrance() {
		return entrance;
	}

	public void setEntrance(String entrance) {
		this.entrance = entrance;
	}

}
