/*
 * Request 13001, built as a binary UniPacket by packByte instead of the text header and body.
 * packByte stamps a new message id, writes the client identification string, version, servant and
 * function names, and the numeric uin, and also nests the uin inside a separately encoded "cannon"
 * attribute. servantName and funcName default to empty and are set by the caller before packing.
 */
package com.tencent.android.customerservice.pack;

import com.qq.jce.wup.UniAttribute;
import com.qq.jce.wup.UniPacket;
import com.tencent.android.customerservice.pack.util.PackMessageIdCreator;

public class P13001QueryQzoneExcept extends PackBase {

	private Integer version = 1091030;// 版本号
	private String servantName = "";
	private String qua = "MSSAPP_B1_01";
	private String funcName = "";

	public byte[] packByte() {
		UniPacket pack = new UniPacket();
		pack.setEncodeName("utf8");
		pack.put("Q-UA", this.qua);
		pack.put("version", this.version);
		// The same id is stored as APP_SN and used as the packet request id; the cast to int keeps
		// only its low 32 bits.
		long messageid = PackMessageIdCreator.INSTANCE.getMessageId();
		setApp_SN(String.valueOf(messageid));
		pack.setRequestId((int) messageid);
		pack.setServantName(this.servantName);
		pack.setFuncName(this.funcName);
		// The uin must be numeric: the default "" makes Long.parseLong throw
		// NumberFormatException.
		pack.put("uin",Long.parseLong(getUin()));// 加入统一的QQ号
		UniAttribute cannon = new UniAttribute();
		cannon.put("uin",Long.parseLong(getUin()));
		cannon.setEncodeName("utf8");// 设置编码名称
		// The inner attribute goes into the packet as its encoded bytes, not as an object.
		pack.put("cannon", cannon.encode());
		return pack.encode();
	}

	/**
	 * @return the version
	 */
	public Integer getVersion() {
		return version;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(Integer version) {
		this.version = version;
	}

	/**
	 * @return the servantName
	 */
	public String getServantName() {
		return servantName;
	}

	/**
	 * @param servantName
	 *            the servantName to set
	 */
	public void setServantName(String servantName) {
		this.servantName = servantName;
	}

	/**
	 * @return the funcName
	 */
	public String getFuncName() {
		return funcName;
	}

	/**
	 * @param funcName
	 *            the funcName to set
	 */
	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}

	/**
	 * Returns null; this request's content is produced by packByte.
	 */
	@Override
	public String packBody() {
		return null;
	}

	@Override
	public int getCommand() {
		return 13001;
	}
}
