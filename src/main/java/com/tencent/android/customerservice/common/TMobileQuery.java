/*
 * Picks one of two fixed target strings for a phone number from its first three digits: a prefix
 * found in the table selects the first constant, and any other prefix selects the second.
 */
package com.tencent.android.customerservice.common;

/**
 * 分析手机号码类
 *
 */
public class TMobileQuery {
	private final static String CHINAMOBILE = "10600000000001";
	private final static String CHINAUNICOM =  "10600000000002";
	
	private static int[] chinalmobile_head3 = {134,135,136,137,138,139,150,151,152,157,158,159,188,187};
	
	public static boolean isChinaMobile(String mobileNum) {
		
		boolean validate = false;
		
		// A number shorter than three characters, or one whose prefix is not numeric, throws
		// instead of returning false.
		String head3 = mobileNum.substring(0, 3);
		
		for(int i = 0; i < chinalmobile_head3.length; i++) {
			if(chinalmobile_head3[i] == Integer.parseInt(head3)) {
				validate = true;
				break;
			}
		}
		
		return validate;
	}
	
	public static String getTargetByPhoneId(String mobileNum) {
		
		return isChinaMobile(mobileNum) ? CHINAMOBILE : CHINAUNICOM;
		
	}
}
