/*
 * Request for command 12009 that sends no body parameters.
 */
package com.tencent.android.customerservice.pack;

public class P12009QueryLockInfo extends PackBase {

	@Override
	public String packBody() {
		return "";
	}

	@Override
	public int getCommand() {
		return 12009;
	}
	
}
