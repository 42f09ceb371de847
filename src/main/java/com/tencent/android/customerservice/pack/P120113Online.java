/*
 * Builds a request for command 120113 whose whole text is assembled in pack, while packBody
 * returns an empty string.
 */
package com.tencent.android.customerservice.pack;

import com.tencent.android.customerservice.pack.util.PackMessageIdCreator;

public class P120113Online extends PackBase {

	String idchanpin,name;

	@Override
	public String pack() {
		// Each call takes a new id from PackMessageIdCreator and stores it with setApp_SN before
		// placing it in the header.
		String APP_SN=String.valueOf(PackMessageIdCreator.INSTANCE.getMessageId());
		setApp_SN(APP_SN);
		String headStr="APP_SN="+APP_SN+","+"cmd="+getCommand()+"&ruleid="+getCommand();
		// The product id and name are appended as they are, so if SetchanPinid or Setchanname was
		// not called the text null appears.
		return headStr+"&systype=1002&commandtype=childkfproductlist&cid=&pid="+idchanpin+"&fpid=&fid="+"&pagesize=10&pageno=10+"+"&fname="+name+"&imsi="
		+getImsi();
	}

	@Override
	public String packBody() {
		return "";
	}
	
	public void SetchanPinid(String chanPinId)
	{
		idchanpin=chanPinId;
	}
	
	public void Setchanname(String chanName)
	{
		name=chanName;
	}

	@Override
	public int getCommand() {
		return 120113;
	}

}
