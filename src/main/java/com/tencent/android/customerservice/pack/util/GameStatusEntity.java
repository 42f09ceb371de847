/*
 * Holds one game account status record as string fields plus an integer result code, and
 * getStatusName turns that code into a Chinese display label. Every string field starts as an
 * empty string, so its getter returns "" rather than null until set; result starts at 0.
 */
package com.tencent.android.customerservice.pack.util;

public class GameStatusEntity {
	public String getStatus() {
		return status;
	}
	
	public String getStatusName() {
		String rs = "";
		// Codes 2 and 3 give the same label, and any value outside 0 to 3 falls to default, so
		// result 7 returns "".
		switch (result) {
		case 0:
			rs="正常";
			break;
		case 1:
			rs="已解除限制登录";
			break;
		case 2:
			rs="限制登录";
			break;
		case 3:
			rs="限制登录";
			break;
		default:
			break;
		}
		return rs;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	private String status = "";// 游戏内部状态

	public String getBcode() {
		return bcode;
	}

	public void setBcode(String bcode) {
		this.bcode = bcode;
	}

	private String bcode = "";// 游戏内部code

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * Only getStatusName reads this code; status and bcode are kept separately and are never
	 * derived from it.
	 */
	private int result;

	public String getUin() {
		return uin;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	public String getSerid() {
		return serid;
	}

	public void setSerid(String serid) {
		this.serid = serid;
	}

	public String getMapid() {
		return mapid;
	}

	public void setMapid(String mapid) {
		this.mapid = mapid;
	}

	public String getBegtime() {
		return begtime;
	}

	public void setBegtime(String begtime) {
		this.begtime = begtime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getCharacname() {
		return characname;
	}

	public void setCharacname(String characname) {
		this.characname = characname;
	}

	private String uin = "";
	private String serid = "";
	private String mapid = "";
	private String begtime = "";
	private String endtime = "";
	private String characname = "";
}
