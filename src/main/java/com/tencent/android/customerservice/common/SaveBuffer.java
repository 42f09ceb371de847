/*
 * Public-field record for one business entry's state, mixing string flags, numeric ids, a phone
 * number and an int isgame that callers read directly.
 */
package com.tencent.android.customerservice.common;

/**
 * 所有属性
 */
public class SaveBuffer {
	public String IsUse;
	public String CloseTime;
	public String CloseInstruction;
	public long HomeId;
	public long ServiceId;
	public String Code;
	public String Frozenstatus;
	public String CloseNumber;
	public boolean issendmessage;
	public String IphoneNumber;  //手机号码
	public String isopen;
	public String name;
	public boolean isGood;
	
	public int isgame;
}
