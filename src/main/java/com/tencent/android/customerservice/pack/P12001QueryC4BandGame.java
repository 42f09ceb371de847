/*
 * Request for command 12001 with an empty body; pack() is inherited unchanged.
 */
package com.tencent.android.customerservice.pack;

public class P12001QueryC4BandGame extends PackBase {

	@Override
	public String packBody() {
		return "";
	}

	
	@Override
	public int getCommand() {
		return 12001;
	}
 
}
