package com.tencent.android.customerservice.pack;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Result of command 12002: result (0 ok, -3 carrier does not support the business), type, and the
 * SMS to send: text rule to number entrance. Keys missing from the reply leave the fields null.
 */
public class P12002QueryBusniessOpenCommandResult extends PackResultBase {

	/**
	 * Stays -1 until unpack sets it, so an unparsed result reads as neither 0 nor -3.
	 */
	private int result = -1;
	private String type = "";
	private String entrance = "";
	private String rule = "";

	@Override
	public int getCommand() {
		return 12002;
	}

	@Override
	public void unpack(String jsonDate) throws Exception {
		Gson gson = new Gson();
		// Values are read as strings, so a numeric result such as 0 arrives as "0" for parseInt.
		Type collectionType = new TypeToken<HashMap<String, String>>() {
		}.getType();
		// A missing "result" key makes parseInt throw.
		HashMap<String, String> myhash = gson.fromJson(jsonDate, collectionType);
		this.result = Integer.parseInt(myhash.get("result"));
		this.type = myhash.get("type");
		this.entrance = myhash.get("entrance");
		this.rule = myhash.get("rule");
	}

	public int getResult() {
		return result;
	}

	public String getType() {
		return type;
	}

	public String getEntrance() {
		return entrance;
	}

	public String getRule() {
		return rule;
	}

}
