/*
 * Holds the logged-in account's uin, nickname, miniA2 and sid, copied from an SDK SimpleAccount
 * when the object is built. It also holds an icon address and a level, which start as "" and 0 and
 * are filled in later through the setters.
 */
package com.tencent.android.customerservice.entity;

import com.tencent.qphone.base.remote.SimpleAccount;

/**
 * 当前登录的帐号：登录成功时由SDK的SimpleAccount生成，头像地址与等级由12006查询补充
 */
public class AccountInfoEntity {

	private String uin;
	private String nickName;
	private byte[] miniA2;
	private String wapSid;
	private String iconUrl = "";
	private int level = 0;

	public AccountInfoEntity(SimpleAccount account) {
		this.uin = account.getUin();
		this.nickName = account.getNickName();
		this.miniA2 = account.getMiniA2();
		// The account's sid is stored under the name wapSid.
		this.wapSid = account.getSid();
	}

	public String getUin() {
		return uin;
	}

	public String getNickName() {
		return nickName;
	}

	public byte[] getMiniA2() {
		return miniA2;
	}

	public String getWapSid() {
		return wapSid;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
