/*
 * Decodes the reply to command 12008 into nine per-code entities and one overall flag. unpack
 * reads nine fixed top-level codes and sets isOk only when each is "0" or "6", then builds one
 * MobileBusniessEntity per code, keyed by the code name. It then walks the "c4bList" array, copies
 * fields onto the entity whose code matches and clears a local flag on any failing entry; isOk
 * ends true only if both checks pass. Each call replaces serviceMap, so the getters reflect only
 * the latest reply.
 */
package com.tencent.android.customerservice.pack;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.android.customerservice.pack.util.MobileBusniessEntity;

import java.util.HashMap;

public class P12008ServiceDiagnosisResult extends PackResultBase {
	/**
	 * Null until unpack runs; afterwards it holds exactly the nine codes read below, whatever the
	 * list contains.
	 */
	private HashMap<String, MobileBusniessEntity> serviceMap;
	/**
	 * False until unpack has run and both checks have passed.
	 */
	private boolean isOk=false;

	@Override
	public int getCommand() {
		return 12008;
	}

	/**
	 * @return serviceMap
	 */
	public HashMap<String, MobileBusniessEntity> getServiceMap() {
		return serviceMap;
	}

	/**
	 * @return isOk
	 */
	public boolean isOk() {
		return isOk;
	}

	@Override
	public void unpack(String jsonMsg) throws Exception {
		serviceMap = new HashMap<String, MobileBusniessEntity>();
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(jsonMsg);
		JsonObject jsonObj = jsonElement.getAsJsonObject();
		
		// Each value's JSON text has its quotes stripped; all nine keys must exist, or get returns
		// null and toString throws.
		String v_XXSQQM = jsonObj.get("XXSQQM").toString().replace("\"", "");
		String v_MZYFF = jsonObj.get("MZYFF").toString().replace("\"", "");
		String v_QQBOOKBY = jsonObj.get("QQBOOKBY").toString().replace("\"", "");
		String v_LTMCLUB = jsonObj.get("LTMCLUB").toString().replace("\"", "");
		String v_XXJZGW = jsonObj.get("XXJZGW").toString().replace("\"", "");
		String v_XXQQF = jsonObj.get("XXQQF").toString().replace("\"", "");
		String v_XXZXYY = jsonObj.get("XXZXYY").toString().replace("\"", "");
		String v_XXQGAME = jsonObj.get("XXQGAME").toString().replace("\"", "");
		String v_PETVIP =jsonObj.get("PETVIP").toString().replace("\"", "");
		
		// An empty value is treated as "0", which passes the check below and parses to an
		// exceptCode of 0.
		if(v_XXSQQM ==null||v_XXSQQM.equals(""))
		{
			v_XXSQQM="0";	
		}
		if(v_MZYFF ==null||v_MZYFF.equals(""))
		{
			v_MZYFF="0";	
		}
		if(v_QQBOOKBY ==null||v_QQBOOKBY.equals(""))
		{
			v_QQBOOKBY="0";	
		}
		if(v_LTMCLUB ==null||v_LTMCLUB.equals(""))
		{
			v_LTMCLUB="0";	
		}
		
		if(v_XXJZGW ==null||v_XXJZGW.equals(""))
		{
			v_XXJZGW="0";	
		}
		if(v_XXQQF ==null||v_XXQQF.equals(""))
		{
			 v_XXQQF="0";	
		}
		if(v_XXZXYY ==null||v_XXZXYY.equals(""))
		{
			v_XXZXYY="0";	
		}
		if(v_XXQGAME.equals(""))
		{
			v_XXQGAME="0";
		}
		
		if(v_PETVIP.equals(""))
		{
			v_PETVIP="0";
		}
		
		  // The list must be present and be a JSON array; its size is read once and used as the
		  // loop bound.
		  JsonElement c4blistjosn = jsonObj.get("c4bList");
		  JsonArray c4blarry=c4blistjosn.getAsJsonArray();
		  int size=c4blarry.size();
		  
		  // Any code other than "0" or "6", such as "3" or "7", makes this condition false, so
		  // isOk stays false.
		  if((v_XXSQQM.equals("0")||v_XXSQQM.equals("6"))&&(v_MZYFF.equals("0")||v_MZYFF.equals("6"))&&(v_QQBOOKBY.equals("0")||v_QQBOOKBY.equals("6"))&&(v_LTMCLUB.equals("0")||v_LTMCLUB.equals("6"))&&
				  (v_XXJZGW.equals("0")||v_XXJZGW.equals("6"))&&(v_XXQQF.equals("0")||v_XXQQF.equals("6"))&&(v_XXZXYY.equals("0")||v_XXZXYY.equals("6"))
						  &&(v_XXQGAME.equals("0")||v_XXQGAME.equals("6"))&&(v_PETVIP.equals("0")||v_PETVIP.equals("6"))
						  )
		  {
			  isOk=true;
		  }

			// Every code is parsed here, so a non-numeric value throws NumberFormatException and
			// unpack stops with serviceMap only partly filled and isOk possibly already set by the
			// check above.
			MobileBusniessEntity entity1 = new MobileBusniessEntity();
			entity1.setS_code("XXSQQM");
			entity1.setS_exceptCode(Integer.parseInt(v_XXSQQM));
			serviceMap.put("XXSQQM", entity1);

			MobileBusniessEntity entity2 = new MobileBusniessEntity();
			entity2.setS_code("MZYFF");
			entity2.setS_exceptCode(Integer.parseInt(v_MZYFF));
			serviceMap.put("MZYFF", entity2);

			MobileBusniessEntity entity3 = new MobileBusniessEntity();
			entity3.setS_code("QQBOOKBY");
			entity3.setS_exceptCode(Integer.parseInt(v_QQBOOKBY));
			serviceMap.put("QQBOOKBY", entity3);

			MobileBusniessEntity entity4 = new MobileBusniessEntity();
			entity4.setS_code("LTMCLUB");
			entity4.setS_exceptCode(Integer.parseInt(v_LTMCLUB));
			serviceMap.put("LTMCLUB", entity4);

			MobileBusniessEntity entity5 = new MobileBusniessEntity();
			entity5.setS_code("XXJZGW");
			entity5.setS_exceptCode(Integer.parseInt(v_XXJZGW));
			serviceMap.put("XXJZGW", entity5);

			MobileBusniessEntity entity6 = new MobileBusniessEntity();
			entity6.setS_code("XXQQF");
			entity6.setS_exceptCode( Integer.parseInt(v_XXQQF));
			serviceMap.put("XXQQF", entity6);

			MobileBusniessEntity entity7 = new MobileBusniessEntity();
			entity7.setS_code("XXZXYY");
			entity7.setS_exceptCode( Integer.parseInt(v_XXZXYY));
			serviceMap.put("XXZXYY", entity7);

			MobileBusniessEntity entity8 = new MobileBusniessEntity();
			entity8.setS_code("XXQGAME");
			entity8.setS_exceptCode( Integer.parseInt(v_XXQGAME));
			serviceMap.put("XXQGAME", entity8);
			
			MobileBusniessEntity entity9 = new MobileBusniessEntity();
			entity9.setS_code("PETVIP");
			entity9.setS_exceptCode( Integer.parseInt(v_PETVIP));
			serviceMap.put("PETVIP", entity9);
			
			// Starts true, so an empty list leaves the outcome to the code check alone.
			boolean listOk=true;
			int i = 0;
			for ( i= 0; i < size; i++) 
			{
				JsonObject c4blistObj=c4blarry.get(i).getAsJsonObject();
				String code = c4blistObj.get("1").toString().replace("\"", "");
				 // List entries whose code is not one of the nine keys are skipped; a repeated
				 // code overwrites the earlier entry's fields, and listOk never turns back to true
				 // once cleared.
				 if (serviceMap.containsKey(code)) 
				 {
					 MobileBusniessEntity entity=serviceMap.get(code);
						//开启关闭
						entity.setS_status(c4blistObj.get("3").toString().replace("\"", ""));
						//3：通提或者直接改，35直接改
						entity.setS_payType(Integer.parseInt(c4blistObj.get("4").toString().replace("\"", "")));
						//1捆绑,3非捆绑
						entity.setS_boundFlag(c4blistObj.get("9").toString().replace("\"", ""));
						//绑定人
						entity.setS_bindUin(c4blistObj.get("12").toString().replace("\"", ""));
						//子状态码
						entity.setS_subcode(c4blistObj.get("14").toString().replace("\"", ""));
						//系统定制的排序字段			
						entity.setS_sortValue(Integer.parseInt(c4blistObj.get("15").toString().replace("\"", "")));
						
						// An exceptCode from 1 to 5 fails the entry; 0 and 6 fall through to the
						// status check, which needs exactly "Y". For example, exceptCode 6 with
						// status "N" fails, while exceptCode 6 with status "Y" passes.
						if(entity.getS_exceptCode()>0&&entity.getS_exceptCode()<6)
						{
							listOk=false;
						}else if(!entity.getS_status().equals("Y"))
						{
							listOk=false;
						}
					}
			}
			// Combines both checks: all nine codes "0" but one listed entry with status "N" still
			// gives isOk false.
			if(listOk&&isOk)
			{
				isOk=true;
			}else{
				isOk=false;
			}
	}
}
