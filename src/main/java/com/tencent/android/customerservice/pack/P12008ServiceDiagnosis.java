/*
 * Request for command 12008 that sends no body parameters.
 */
package com.tencent.android.customerservice.pack;

public class P12008ServiceDiagnosis extends PackBase {
	@Override
	public String packBody() {
		return "";
	}
	@Override
	public int getCommand() {
		return 12008;
	}
}
