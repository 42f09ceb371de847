/*
 * Request for command 12005 that sends no body parameters.
 */
package com.tencent.android.customerservice.pack;

public class P12005QueryMobileBusniessOpenStatus extends PackBase {
	@Override
	public String packBody() {
		return "";
	}
	@Override
	public int getCommand() {
		return 12005;
	}
}
