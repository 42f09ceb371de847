/*
 * Decodes the reply to command 12009 into four integers. unpack reads each key, strips quotes,
 * substitutes a default for an empty value and parses the rest; the setters let callers overwrite
 * any of them.
 */
package com.tencent.android.customerservice.pack;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class P12009QueryLockInfoResult extends PackResultBase {

	/**
	 * All four hold 0 until unpack runs.
	 */
	private int unban_id;
	private int ban_reason_id;
	private int dw_display;
	private int pws_display;
	public int getDw_display() {
		return dw_display;
	}

	public void setDw_display(int dw_display) {
		this.dw_display = dw_display;
	}

	public int getPws_display() {
		return pws_display;
	}

	public void setPws_display(int pws_display) {
		this.pws_display = pws_display;
	}
	@Override
	public int getCommand() {
		return 12009;
	}
	
	@Override
	public void unpack(String jsonDate) throws Exception {
		 JsonParser jsonParser = new JsonParser();
		  JsonElement jsonElement = jsonParser.parse(jsonDate);
		  JsonObject jsonObj = jsonElement.getAsJsonObject();
		  String unbanText = jsonObj.get("unban_id").toString().replace("\"", "");
		  // An empty unban_id or ban_reason_id becomes 0, while the two display fields below
		  // default to -1, so an empty display value stays distinct from an explicit 0.
		  if(unbanText.equals("")){
			  unbanText = "0";
		  }
		  unban_id = Integer.parseInt(unbanText);
		  String banReasonText = jsonObj.get("ban_reason_id").toString().replace("\"", "");
		  if(banReasonText.equals("")){
			  banReasonText = "0";
		  }
		  ban_reason_id= Integer.parseInt(banReasonText);
		  String dw_display1 = jsonObj.get("dw_display").toString().replace("\"", "");
		  if(dw_display1.equals("")){
			  // For example "dw_display":"" gives -1 and "dw_display":"1" gives 1; an absent key
			  // throws, leaving the fields assigned before it already updated.
			  dw_display1 = "-1";
		  }
		  dw_display= Integer.parseInt(dw_display1);
		  String pws_display1 = jsonObj.get("pws_display").toString().replace("\"", "");
		  if(pws_display1.equals("")){
			  pws_display1 = "-1";
		  }
		  pws_display= Integer.parseInt(pws_display1);
	}

	public int getUnban_id() {
		return unban_id;
	}

	public void setUnban_id(int unban_id) {
		this.unban_id = unban_id;
	}

	public int getBan_reason_id() {
		return ban_reason_id;
	}

	public void setBan_reason_id(int ban_reason_id) {
		this.ban_reason_id = ban_reason_id;
	}

}
