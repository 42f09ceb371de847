/*
 * Holds one shared instance of the loaded business map and game map and answers queries over them:
 * which businesses are frozen or normal, which games are restricted, and which codes from the
 * fixed code list are not yet opened. A business counts as normal only when its status is "Y", and
 * a game only when its result is 0. Callers fill the maps through setC4bmap and setGamemap, then
 * call registerStatus, which sets isLoaded. Screens track their unread flag through
 * getActivityStatus, setReaded and registerStatus. reset returns everything to the unloaded state.
 */
package com.tencent.android.customerservice.common;

import android.app.Activity;

import com.tencent.android.customerservice.pack.util.GameStatusEntity;
import com.tencent.android.customerservice.pack.util.MobileBusniessEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 消息实体类信息的list处理类
 */
public class C4BList {
	/**
	 * Keyed by business code, as getBusniessEntity looks it up; stays null until setC4bmap is
	 * called.
	 */
	private Map<String, MobileBusniessEntity> c4bmap;
	private Map<String, GameStatusEntity> gamemap;
	private static C4BList instance = new C4BList();
	/**
	 * Set only by registerStatus and cleared by reset; volatile so that a value written on one
	 * thread is seen on another.
	 */
	public volatile boolean isLoaded = false;
	/**
	 * Fixed codes accepted by isMobileCanOpenedBusniess; getNoopenedList lists them in this order.
	 */
	private String[] s_code = new String[]{"XXSQQM",
			"MZYFF", "QQBOOKBY",
			"LTMCLUB", "XXJZGW",
			"XXQQF", "XXZXYY",
			"XXQGAME", "PETVIP"};
				
	/**
	 * Maps an activity to its unread flag, where true means unread. An activity joins the map the
	 * first time getActivityStatus sees it, and leaves it once it is no longer used.
	 */
	private Map<Activity, Boolean> registerActivity = new WeakHashMap<Activity, Boolean>();
	
	private C4BList() {
	}

	public static C4BList getInstance() {
		return instance;
	}
	
	/**
	 * Clears the maps in place rather than dropping them, so the map objects a caller handed to
	 * the setters are emptied as well.
	 */
	public void reset() {
		if(c4bmap != null) {
			c4bmap.clear();
		}
		if(gamemap != null) {
			gamemap.clear();
		}
		isLoaded = false;
		if(registerActivity != null) {
			registerActivity.clear();
		}
	}

	/**
	 * 业务列表是否为空
	 * @return
	 */
	public boolean isC4BEmpty() {
		// A map that was never set counts as empty, the same as a loaded map with no entries.
		return c4bmap == null ? true : c4bmap.isEmpty();
	}
	
	/**
	 * 判断当前手机在当前地区是否可以开通的业务
	 * @param business_code
	 * @return
	 */
	public boolean isMobileCanOpenedBusniess(String business_code) {

		boolean canbeopend = false;
		
		// Linear search with equals, so the match is case-sensitive and a null code gives false.
		for(String s_c : s_code) {
			if(s_c.equals(business_code)) {
				return true;
			}
		}
		
		return canbeopend;
	
	}
	
	/**
	 *获取当前主页面是否被阅读 
	 */
	public boolean getActivityStatus(Activity handle){
		
		boolean status = true;
		// The first call for an activity registers it as unread and returns true; later calls
		// return whatever registerStatus or setReaded last stored.
		if (registerActivity.containsKey(handle)) {
			
			status = registerActivity.get(handle);
		} else {
			registerActivity.put(handle, true);
		}
		
		return status;
		
	}
	
	/**
	 * 把当前activity设置为已读状态
	 */
	public void setReaded(Activity handle) {
		
		// Only changes activities already seen by getActivityStatus; an unknown one is not added.
		if (registerActivity.containsKey(handle)) {
			
			registerActivity.put(handle, false);
			
		}
	}
	
	
	/**
	 * 设置被注册的Activity的未读状态
	 * @param status
	 */
	public void registerStatus(boolean status){
		
		// Overwrites every registered flag, so registerStatus(true) after a load marks all screens
		// unread until each one calls setReaded.
		for (Activity key : registerActivity.keySet()) {
			registerActivity.put(key, status);
		}
		
		isLoaded = true;
	}
	
	
	/**
	 * 异常业务的数量
	 * 
	 * @return
	 */
	public int getExceptNum() {

		// Frozen businesses plus restricted games, e.g. 2 businesses not in status "Y" and 1 game
		// with result 3 give 3.
		return getFrezeeList().size() + getRestrictGames().size();
	}

	/**
	 * 获取异常业务的列表
	 * 
	 * @return
	 */
	public List<MobileBusniessEntity> getFrezeeList() {
		
		List<MobileBusniessEntity> list = new ArrayList<MobileBusniessEntity>();

		if (c4bmap != null) {

			for (Map.Entry<String, MobileBusniessEntity> entry : c4bmap.entrySet()) {
				MobileBusniessEntity tmp = entry.getValue();
				// Any status other than "Y" counts as frozen, which is the exact opposite of
				// getOkList's test.
				if (!tmp.getS_status().equals("Y")) {
					list.add(tmp);
				}
			}
		}
		
		return list;
	}

	/**
	 * 获取正常的业务
	 * @return
	 */
	public List<MobileBusniessEntity> getOkList() {
		List<MobileBusniessEntity> list = new ArrayList<MobileBusniessEntity>();

		if (c4bmap != null) {

			for (Map.Entry<String, MobileBusniessEntity> entry : c4bmap.entrySet()) {
				MobileBusniessEntity tmp = entry.getValue();
				if (tmp.getS_status().equals("Y")) {
					list.add(tmp);
				}
			}
		}

		return list;
	}
	
	/**
	 * 获取已开通的业务
	 * @return
	 */
	public List<String> getOpendedList() {
		List<String> list = new ArrayList<String>();

		if (c4bmap != null) {
			for (Map.Entry<String, MobileBusniessEntity> entry : c4bmap.entrySet()) {
				MobileBusniessEntity tmp = entry.getValue();
				// Takes the code from each entity's own field, not from the map key.
				list.add(tmp.getS_code());
			}
		}
		
		return list;
	}
	
	/**
	 * 获取当前手机未开通的业务
	 * @param opendlist 已开通的业务编码
	 * @return
	 */
	public List<String> getNoopenedList(List<String> opendlist) {
		
		List<String> list = new ArrayList<String>();
		
		// With no map, the result depends on isLoaded: before registerStatus it is empty, and
		// after it every code in s_code counts as not opened.
		if (c4bmap == null) {
			if(isLoaded) {
				for(String s_c : s_code){
					list.add(s_c);			
				}
			}
		}  else {
			
			for(String code :s_code) {
				// The result is s_code minus the opened codes, in s_code order; e.g. opened
				// [MZYFF, XXQQF] leaves the other seven codes.
				if(!opendlist.contains(code)) {
					list.add(code);
				}
			}
			
		}
					
		return list;
	}
	
	public List<String> getNoopenedList() {
		// Same logic as the overload above, fed with the codes from the current business map.
		List<String> opendlist = getOpendedList();
		List<String> list = new ArrayList<String>();
		
		if (c4bmap == null) {
			if(isLoaded) {
				for(String s_c : s_code){
					list.add(s_c);			
				}
			}
		}  else {
			
			for(String code :s_code) {
				if(!opendlist.contains(code)) {
					list.add(code);
				}
			}
			
		}
					
		return list;
	}

	
	/**
	 * 获取受限的游戏列表
	 * @return
	 */
	public List<GameStatusEntity> getRestrictGames() {
		
		List<GameStatusEntity> list = new ArrayList<GameStatusEntity>();

		if (gamemap != null) {

			for (Map.Entry<String, GameStatusEntity> entry : gamemap.entrySet()) {
				GameStatusEntity tmp = entry.getValue();
				// A positive result marks a game restricted and 0 marks it normal, so a negative
				// result falls in neither list.
				if (tmp.getResult() > 0) {
					list.add(tmp);
				}
			}
		}
		
		return list;
	}

	/**
	 * 获取正常的游戏
	 * @return
	 */
	public List<GameStatusEntity> getOkGames() {
		
		List<GameStatusEntity> list = new ArrayList<GameStatusEntity>();

		if (gamemap != null) {

			for (Map.Entry<String, GameStatusEntity> entry : gamemap.entrySet()) {
				GameStatusEntity tmp = entry.getValue();
				if (tmp.getResult() == 0) {
					list.add(tmp);
				}
			}
		}
		
		return list;
	}
	
	/**
	 * 通过业务编码获取MobileBusniessEntity
	 * @param busniesscode
	 * @return
	 */
	public MobileBusniessEntity getBusniessEntity(String busniesscode) {

		// Returns null both when no map is loaded and when the code is absent.
		return c4bmap == null || c4bmap.isEmpty() ? null : c4bmap.get(busniesscode);
	}

	/**
	 * 通过游戏的code获取GameStatusEntity
	 * @param busniesscode
	 * @return
	 */
	public GameStatusEntity getGameEntity(String busniesscode) {
		
		return gamemap == null || gamemap.isEmpty() ? null : gamemap.get(busniesscode);
	}
	
	/**
	 * 判断游戏状态是否正常
	 * @param gamecode
	 * @return
	 */
	public boolean isGameOk(String gamecode) {
		
		// A game that is missing from the map, or absent because no map is loaded, is reported as
		// normal.
		if (gamemap != null && gamemap.containsKey(gamecode)) {
			
			return gamemap.get(gamecode).getResult() == 0 ? true : false;
		}
		
		return true;
	}
	
	
	
	public Map<String, MobileBusniessEntity> getC4bmap() {
		return c4bmap;
	}

	public void setC4bmap(Map<String, MobileBusniessEntity> c4bmap) {
		// Empties the previous map before replacing it, so a caller still holding the old map sees
		// it cleared.
		if (this.c4bmap != null) {
			this.c4bmap.clear();
		}

		this.c4bmap = c4bmap;

	}

	public Map<String, GameStatusEntity> getGamemap() {
		return gamemap;
	}

	public void setGamemap(Map<String, GameStatusEntity> gamemap) {
		if (this.gamemap != null) {
			this.gamemap.clear();
		}
		this.gamemap = gamemap;
	}
	
}
