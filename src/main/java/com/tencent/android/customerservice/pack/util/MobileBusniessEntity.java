/*
 * Describes one mobile service subscription: service code and name, status letter, pay type,
 * exception code and label, binding data, open and close times and a sub code. Setting the code
 * also fills the name from a static table shared by every instance. Static helpers turn status
 * letters, pay types and exception codes into Chinese labels without touching any instance.
 * toString joins part of the fields as key=value pairs separated by "&".
 */
package com.tencent.android.customerservice.pack.util;

import java.util.HashMap;
import java.util.Map;

public class MobileBusniessEntity {
	/**
	 * s_code and s_name start as null, unlike the other string fields, which start as "".
	 */
	private String s_code;
	private String s_name;
	private String s_status = "";
	private int s_payType;
	private String s_boundFlag = "";
	private int s_sortValue = 0;
	private int s_exceptCode = 0;
	private String s_exceptName = "正常 ";
	private String s_bindUin = "";
	private String s_bindPhoneNum = "";
	
	private String s_opentime="";
	private String s_closetime="";
	private String s_subcode="";

	public String getS_subcode() {
		return s_subcode;
	}

	public void setS_subcode(String s_subcode) {
		this.s_subcode = s_subcode;
	}

	public int getS_exceptCode() {
		return s_exceptCode;
	}

	public String getS_exceptName(){
		return s_exceptName;
	}

	public void setS_exceptName(String s) {
		this.s_exceptName = s;
	}

	public void setS_exceptCode(int s_exceptCode) {
		this.s_exceptCode = s_exceptCode;
	}

	/**
	 * Filled once when the class loads and shared across all instances; keys are case-sensitive,
	 * so "DNF" finds no entry while "dnf" does.
	 */
	private static final Map<String, String> _map = new HashMap<String, String>();
	static {
		_map.put("XXSQQM", "超级QQ");
		_map.put("MZYFF", "魔钻贵族");
		_map.put("QQBOOKBY", "读书VIP");
		_map.put("LTMCLUB", "QQ会员");
		_map.put("XXJZGW", "黄钻贵族");
		_map.put("XXQQF", "红钻贵族");
		_map.put("XXZXYY", "绿钻贵族");
		_map.put("XXQGAME", "蓝钻贵族");

		_map.put("PETVIP", "粉钻贵族");
		_map.put("dnf", "地下城与勇士");
		_map.put("cf", "穿越火线");
		_map.put("qqkart", "QQ飞车");
	}

	public String getS_code() {
		return s_code;
	}

	public void setS_code(String s_code) {
		this.s_code = s_code;
		// The name is recomputed on every setS_code, so a custom name must be set with setS_name
		// afterwards; a code missing from _map sets s_name to null.
		this.s_name = MobileBusniessEntity.getS_name(s_code);
	}

	public String getS_name() {
		return s_name;
	}

	public void setS_name(String s_name) {
		this.s_name = s_name;
	}

	public String getS_status() {
		return s_status;
	}

	public void setS_status(String s_status) {
		this.s_status = s_status;
	}

	public int getS_payType() {
		return s_payType;
	}
	
	public String getS_opentime(){
		return this.s_opentime;
	}
	
	public void setS_opentime(String s){
		this.s_opentime = s;
	}

	public String getS_closetime() {
		return s_closetime;
	}

	public void setS_closetime(String s_closetime) {
		this.s_closetime = s_closetime;
	}

	public void setS_payType(int s_payType) {
		this.s_payType = s_payType;
	}
	
	public String getS_boundFlag() {
		return s_boundFlag;
	}

	public void setS_boundFlag(String s) {
		this.s_boundFlag = s;
	}

	public int getS_sortValue() {
		return s_sortValue;
	}

	public void setS_sortValue(int s_sortValue) {
		this.s_sortValue = s_sortValue;
	}

	/**
	 * Returns null for any code not in _map, including null, since no null key is ever stored.
	 */
	public static String getS_name(String service_code) {
		return _map.get(service_code);
	}

	public String getS_bindUin() {
		return s_bindUin;
	}

	public void setS_bindUin(String s_bindUin) {
		this.s_bindUin = s_bindUin;
	}

	public String getS_bindPhoneNum() {
		return s_bindPhoneNum;
	}

	public void setS_bindPhoneNum(String s_bindPhoneNum) {
		this.s_bindPhoneNum = s_bindPhoneNum;
	}
	
	/**
	 * Codes 0 to 6 map to labels and any other code gives ""; it only returns the label, so a
	 * caller must pass it to setS_exceptName itself.
	 */
	public static String getS_exceptName(int exceptCode) {
		String s = "";
		switch (exceptCode) {
		case 0:
			s = " 正常";
			break;
		case 1:
			s = "运营商故障";
			break;
		case 2:
			s = " 移动限制";
			break;
		case 3:
			s = " 处于黑名单";
			break;
		case 4:
			s = " 处于敏感名单";
			break;
		case 5:
			s = " 开通未绑定";
			break;
		case 6:
			s = " 已开通";
			break;
		default:
			s = "";
		}
		return s;
	}

	/**
	 * Calls equals on the argument, so a null status throws NullPointerException; matching is
	 * case-sensitive and any letter other than Y, A, B or C gives "".
	 */
	public static String getS_statusName(String s_status) {
		String s = "";
		if (s_status.equals("Y"))
			s = "正常开通";
		else if (s_status.equals("A"))
			s = "服务冻结";
		else if (s_status.equals("B"))
			s = "运营商冻结";
		else if (s_status.equals("C"))
			s = "预付费冻结";
		return s;
	}
	
	/**
	 * Only pay types 0 and 1 have labels; any other value returns "".
	 */
	public static String getS_payName (int s_payType){
		String s = "";
		if(s_payType == 0)
			s = "预 付 费";
		else if(s_payType == 1)
			s = "短信支付";
		return s;
		
	}
	
	/**
	 * Values are inserted as-is without escaping, and s_opentime, s_closetime and s_subcode are
	 * left out of the output.
	 */
	public String toString() {
		return "s_code=" + s_code + "&" + "s_name=" + s_name + "&" + "s_status="
				+ s_status + "&" + "s_exceptCode=" + s_exceptCode + "&"
				+ "s_exceptName=" + s_exceptName + "&" + "s_payType="
				+ s_payType + "&" + "s_boundFlag=" + s_boundFlag + "&"
				+ "s_sortValue=" + s_sortValue + "&" + "s_bindUin=" + s_bindUin
				+ "&" + "s_bindPhoneNum=" + s_bindPhoneNum;
	}
}
