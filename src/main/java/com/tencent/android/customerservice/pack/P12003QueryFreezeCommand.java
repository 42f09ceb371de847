/*
 * Request for command 12003 with an empty body; every other packing step is inherited unchanged.
 */
package com.tencent.android.customerservice.pack;

/**
 * 
 *封包ID: 12003
 *封包名: P12003QueryFreezeCommand
 *协议说明：冻结查询
 */
public class P12003QueryFreezeCommand extends PackBase {

	
	@Override
	public int getCommand() {
		return 12003;
	}

	@Override
	public String packBody() {
		return "";
	}

 
}
