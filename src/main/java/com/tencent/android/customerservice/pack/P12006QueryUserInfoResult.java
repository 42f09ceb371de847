/*
 * Decodes the reply to command 12006. unpack fills txflag, url and levelflag from the JSON object;
 * level and sys_id are never read from it and change only through their setters.
 */
package com.tencent.android.customerservice.pack;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class P12006QueryUserInfoResult extends PackResultBase {

	/**
	 * Public as well as reachable through getLevelflag and setLevelflag, so it can be changed
	 * without going through the setter.
	 */
	public int levelflag = 0; 
	private int level=0;

	private int txflag = 0; 
	private String sys_id = "";
	private String url = "";

	public int getTxflag() {
		return txflag;
	}

	public void setTxflag(int txflag) {
		this.txflag = txflag;
	}

	public String getSys_id() {
		return sys_id;
	}

	public void setSys_id(String sys_id) {
		this.sys_id = sys_id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return levelflag
	 */
	public int getLevelflag() {
		return levelflag;
	}

	public void setLevelflag(int levelflag) {
		this.levelflag = levelflag;
	}
	
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	@Override
	public int getCommand() {
		return 12006;
	}

	@Override
	public void unpack(String jsonMsg) throws Exception {
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(jsonMsg);
		JsonObject jsonObj = jsonElement.getAsJsonObject();
		
		// Each value's JSON text has its quotes stripped first, so both "1" and a bare 1 parse to
		// 1; all three keys must be present or get returns null and toString throws.
		this.txflag = Integer.parseInt(jsonObj.get("txflag").toString().replace("\"", ""));
		this.url = jsonObj.get("url").toString().replace("\"", "");
		
		this.levelflag = Integer.parseInt(jsonObj.get("levelflag").toString().replace("\"", ""));

	}
}
