/*
 * Request for command 12010 that sends no body parameters.
 */
package com.tencent.android.customerservice.pack;

public class P12010QueryMSSphoneNum extends PackBase {
	@Override
	public String packBody() {
		return "";
	}
	@Override
	public int getCommand() {
		return 12010;
	}
}
