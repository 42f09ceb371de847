/*
 * Request packet 12002, whose body is the single field type written as "&type=<type>"; with no
 * setType call the body is just "&type=".
 */
package com.tencent.android.customerservice.pack;

/**
 * 
 *封包ID: 12002
 *封包名: P12002QueryBusniessOpenCommand
 *协议说明：获取业务开通指令（caller为手机号，groupcode为业务代码）
 */
public class P12002QueryBusniessOpenCommand extends PackBase {

	private String type = "";	//操作类型，open为开通

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int getCommand() {
		return 12002;
	}

	@Override
	public String packBody() {
		return "&type=" + type;
	}

}
