/*
 * Request for command 12006 whose body is the skey pair built from the public skey field, empty by
 * default.
 */
package com.tencent.android.customerservice.pack;

public class P12006QueryUserInfo extends PackBase {

	public String skey = "";
	@Override
	public int getCommand() {
		return 12006;
	}

	@Override
	public String packBody() {
		return "&skey="+skey;
	}
	public String getSkey() {
		return skey;
	}
	public void setSkey(String skey) {
		this.skey = skey;
	}

}
