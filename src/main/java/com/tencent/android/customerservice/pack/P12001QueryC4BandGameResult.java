/*
 * Parses a JSON reply with gson into two lookups. serviceMap is built from the c4bList array and
 * keyed by service code. gameMap gets fixed entries for dnf, cf and qqkart once parsing gets that
 * far. Each game entry takes its status from <game>Result, then either a start date from
 * <game>Date or the first record of <game>List. The getters return the live maps, and the lookup
 * helpers return null when no map exists.
 */
package com.tencent.android.customerservice.pack;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.android.customerservice.pack.util.GameStatusEntity;
import com.tencent.android.customerservice.pack.util.MobileBusniessEntity;

import java.util.HashMap;

public class P12001QueryC4BandGameResult extends PackResultBase {

	/**
	 * Remains null when c4bList is not an array or is empty; getServiceEntity checks for that.
	 */
	private HashMap<String,MobileBusniessEntity> serviceMap = null;
	private HashMap<String,GameStatusEntity> gameMap = null;

	public int getCommand() {
		return 12001;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void unpack(String jsonDate) throws Exception {
		
		JsonParser jsonParser = new JsonParser();

		JsonElement jsonElement = jsonParser.parse(jsonDate);

		// The reply must be a JSON object that holds c4bList and the three <game>Result keys, or
		// one of the calls below throws.
		JsonObject jsonObject = jsonElement.getAsJsonObject(); 

		/**服务信息**/
		JsonElement c4blistjosn = jsonObject.get("c4bList");
		
		if (c4blistjosn.isJsonArray()) {
			JsonArray c4blarry = c4blistjosn.getAsJsonArray();

			
			int size = c4blarry.size();
			if(size>0)
			{
				serviceMap = new HashMap<String,MobileBusniessEntity>();
			}
			for (int i = 0; i < size; i++) {
				JsonObject c4blistObj = c4blarry.get(i).getAsJsonObject(); 
				MobileBusniessEntity entity = new MobileBusniessEntity();
				// Values are read as JSON text with every double quote removed, so the string
				// "A01" becomes A01 and the number 3 becomes 3. Keys 1 to 15 are positional; 7, 8,
				// 10 and 11 are not read.
				entity.setS_code(c4blistObj.get("1").toString().replace("\"", ""));
				entity.setS_name(c4blistObj.get("2").toString().replace("\"", ""));
				entity.setS_status(c4blistObj.get("3").toString().replace("\"", ""));
				// Keys 4 and 15 must hold integers, quoted or not, because parseInt throws on
				// anything else.
				entity.setS_payType(Integer.parseInt(c4blistObj.get("4").toString().replace("\"", "")));
				entity.setS_opentime(c4blistObj.get("5").toString().replace("\"", ""));
				entity.setS_closetime(c4blistObj.get("6").toString().replace("\"", ""));
				entity.setS_boundFlag(c4blistObj.get("9").toString().replace("\"", ""));
				entity.setS_bindUin(c4blistObj.get("12").toString().replace("\"", ""));
				entity.setS_bindPhoneNum(c4blistObj.get("13").toString().replace("\"", ""));
				entity.setS_subcode(c4blistObj.get("14").toString().replace("\"", ""));
				entity.setS_sortValue(Integer.parseInt(c4blistObj.get("15").toString().replace("\"", "")));
				// A repeated service code overwrites the earlier entry.
				serviceMap.put(entity.getS_code(), entity);
			}
			
		}
		
		// Created fresh on each unpack, which replaces any map set through setGameMap.
		gameMap = new HashMap<String,GameStatusEntity>();
		//dnf信息
		String dnfResultjson = jsonObject.get("dnfResult").toString().replace("\"", "");
		// An empty result string is treated as status 0, which stores only the game code and the
		// result.
		if(dnfResultjson.equals(""))dnfResultjson="0";
		GameStatusEntity dnfEntity = new GameStatusEntity();
		dnfEntity.setBcode("dnf");
		dnfEntity.setResult(Integer.parseInt(dnfResultjson));
		// Status 4 takes only the top-level dnfDate as begtime. Any other positive status copies
		// seven fields from the first dnfList element, and an empty list leaves them unset. Zero
		// or a negative status stores nothing more.
		if(dnfEntity.getResult()==4)
		{
			String begtime = jsonObject.get("dnfDate").toString().replace("\"", "");
			dnfEntity.setBegtime(begtime);
		}
		else if(dnfEntity.getResult()>0)
		{
			JsonElement dnfjsone = jsonObject.get("dnfList");
			// Only element 0 is used; for example, dnfResult "2" with a two-element dnfList keeps
			// just the first record.
			if(dnfjsone.getAsJsonArray().size()>0)
			{
				JsonObject dnfjson = dnfjsone.getAsJsonArray().get(0).getAsJsonObject();
				String uin = dnfjson.get("uin").toString().replace("\"", "");
				String serid = dnfjson.get("serid").toString().replace("\"", "");
				String mapid = dnfjson.get("mapid").toString().replace("\"", "");
				String begtime = dnfjson.get("begtime").toString().replace("\"", "");
				String endtime = dnfjson.get("endtime").toString().replace("\"", "");
				String status = dnfjson.get("status").toString().replace("\"", "");
				String characname = dnfjson.get("characname").toString().replace("\"", "");
				dnfEntity.setBegtime(begtime);
				dnfEntity.setSerid(serid);
				dnfEntity.setCharacname(characname);
				dnfEntity.setMapid(mapid);
				dnfEntity.setUin(uin);
				dnfEntity.setEndtime(endtime);
				dnfEntity.setStatus(status);
			}
		}
		gameMap.put("dnf", dnfEntity);
		
		//cf信息
		String cfResultjson = jsonObject.get("cfResult").toString().replace("\"", "");
		if(cfResultjson.equals(""))cfResultjson="0";
		GameStatusEntity cEntity = new GameStatusEntity();
		cEntity.setBcode("cf");
		cEntity.setResult(Integer.parseInt(cfResultjson));
		if(cEntity.getResult()==4)
		{
			String begtime = jsonObject.get("cfDate").toString().replace("\"", "");
			cEntity.setBegtime(begtime);
		}
		else if(cEntity.getResult()>0)
		{
			JsonElement cfjsone = jsonObject.get("cfList");
			if(cfjsone.getAsJsonArray().size()>0)
			{
				JsonObject cfjson = cfjsone.getAsJsonArray().get(0).getAsJsonObject();
				String uin = cfjson.get("uin").toString().replace("\"", "");
				String serid = cfjson.get("serid").toString().replace("\"", "");
				String mapid = cfjson.get("mapid").toString().replace("\"", "");
				String begtime = cfjson.get("begtime").toString().replace("\"", "");
				String endtime = cfjson.get("endtime").toString().replace("\"", "");
				String status = cfjson.get("status").toString().replace("\"", "");
				String characname = cfjson.get("characname").toString().replace("\"", "");
				cEntity.setBegtime(begtime);
				cEntity.setSerid(serid);
				cEntity.setCharacname(characname);
				cEntity.setMapid(mapid);
				cEntity.setUin(uin);
				cEntity.setEndtime(endtime);
				cEntity.setStatus(status);
			}
		}
		gameMap.put("cf", cEntity);
		
		//qqkart信息
		String qqkartResultjson = jsonObject.get("qqkartResult").toString().replace("\"", "");
		if(qqkartResultjson.equals(""))qqkartResultjson="0";
		GameStatusEntity qqkartEntity = new GameStatusEntity();
		qqkartEntity.setBcode("qqkart");
		qqkartEntity.setResult(Integer.parseInt(qqkartResultjson));
		if(qqkartEntity.getResult()==4)
		{
			String begtime = jsonObject.get("qqkartDate").toString().replace("\"", "");
			qqkartEntity.setBegtime(begtime);
		}
		else if(qqkartEntity.getResult()>0)
		{
			JsonElement qqkartjsone = jsonObject.get("qqkartList");
			if(qqkartjsone.getAsJsonArray().size()>0)
			{
				JsonObject qqkartjson = qqkartjsone.getAsJsonArray().get(0).getAsJsonObject();
				String uin = qqkartjson.get("uin").toString().replace("\"", "");
				String serid = qqkartjson.get("serid").toString().replace("\"", "");
				String mapid = qqkartjson.get("mapid").toString().replace("\"", "");
				String begtime = qqkartjson.get("begtime").toString().replace("\"", "");
				String endtime = qqkartjson.get("endtime").toString().replace("\"", "");
				String status = qqkartjson.get("status").toString().replace("\"", "");
				String characname = qqkartjson.get("characname").toString().replace("\"", "");
				qqkartEntity.setBegtime(begtime);
				qqkartEntity.setSerid(serid);
				qqkartEntity.setCharacname(characname);
				qqkartEntity.setMapid(mapid);
				qqkartEntity.setUin(uin);
				qqkartEntity.setEndtime(endtime);
				qqkartEntity.setStatus(status);
			}
		}
		gameMap.put("qqkart", qqkartEntity);
	}

	public HashMap<String, MobileBusniessEntity> getServiceMap() {
		return serviceMap;
	}

	public MobileBusniessEntity getServiceEntity(String busniessCode)
	{
		// Returns null both when no service list was parsed and when the code is not in it.
		return serviceMap == null?null:serviceMap.get(busniessCode);
	}
	
	public HashMap<String, GameStatusEntity> getGameMap() {
		return gameMap;
	}


	/**
	 * The next unpack replaces this map again.
	 */
	public void setGameMap(HashMap<String, GameStatusEntity> gameMap) {
		this.gameMap = gameMap;
	}
	
	public GameStatusEntity getGameStatusEntity(String busniessCode)
	{
		return gameMap == null?null:gameMap.get(busniessCode);
	}

	

}
