/*
 * Decodes the reply to command 12005 into at most one MobileBusniessEntity. unpack requires a
 * "mobilelist" array and reads only its first element; an empty array leaves getEntity returning
 * null.
 */
package com.tencent.android.customerservice.pack;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.android.customerservice.pack.util.MobileBusniessEntity;

public class P12005QueryMobileBusniessOpenStatusResult extends PackResultBase {
	private MobileBusniessEntity entity=null;

	@Override
	public int getCommand() {
		return 12005;
	}

	/**
	 * @return entity
	 */
	public MobileBusniessEntity getEntity() {
		return entity;
	}

	@Override
	public void unpack(String jsonDate) throws Exception {
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(jsonDate);
		 JsonObject jsonObj = jsonElement.getAsJsonObject();
		 JsonElement c4blistjosn = jsonObj.get("mobilelist");
		 JsonArray c4blarry=c4blistjosn.getAsJsonArray();
		 int size=c4blarry.size();
		 if(size!=0){
				entity=new MobileBusniessEntity();
				// Later elements are ignored. Keys "1", "3" and "9" are kept as text with quotes
				// stripped, while "4" and "15" must parse as integers, so "15":"2" sets the sort
				// value 2 and a non-numeric value throws NumberFormatException.
				JsonObject c4blistObj=c4blarry.get(0).getAsJsonObject();
				entity.setS_code(c4blistObj.get("1").toString().replace("\"", ""));
				//开启关闭
				entity.setS_status(c4blistObj.get("3").toString().replace("\"", ""));
				//3：通提或者直接改，35直接改
				entity.setS_payType(Integer.parseInt(c4blistObj.get("4").toString().replace("\"", "")));
				//1捆绑,3非捆绑
				entity.setS_boundFlag(c4blistObj.get("9").toString().replace("\"", ""));					
				//系统定制的排序字段			
				entity.setS_sortValue(Integer.parseInt(c4blistObj.get("15").toString().replace("\"", "")));
		 }
	}
}
