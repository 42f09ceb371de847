/*
 * Request for command 12007 whose body is the bindqq pair built from the bindqq field, which
 * starts empty rather than null.
 */
package com.tencent.android.customerservice.pack;

public class P12007BindMobileAndQQ extends PackBase {
	private String bindqq = "";

	public String getBindqq() {
		return bindqq;
	}

	public void setBindqq(String bindqq) {
		this.bindqq = bindqq;
	}

	@Override
	public String packBody() {
		return "&bindqq=" + bindqq;
	}

	@Override
	public int getCommand() {
		return 12007;
	}

}
