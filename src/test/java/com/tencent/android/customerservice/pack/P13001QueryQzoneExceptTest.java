package com.tencent.android.customerservice.pack;

import static org.junit.Assert.assertEquals;

import com.qq.jce.wup.UniAttribute;
import com.qq.jce.wup.UniPacket;

import org.junit.Test;

public class P13001QueryQzoneExceptTest {

	// The reply is routed by requestId == APP_SN; the uin travels at top level and inside "cannon".
	@Test
	public void requestCarriesIdAndUin() {
		P13001QueryQzoneExcept p = new P13001QueryQzoneExcept();
		p.setServantName("QzoneServer");
		p.setFuncName("getRightCheckNew");
		p.setUin("10001");
		UniPacket u = new UniPacket();
		u.setEncodeName("utf8");
		// The pack is decoded with utf8, the same encoding it is built with, so the request id and
		// function name read back intact.
		u.decode(p.packByte());
		assertEquals(p.getAPP_SN(), String.valueOf(u.getRequestId()));
		assertEquals("getRightCheckNew", u.getFuncName());
		// uin travels as the long 10001, not as the string given to setUin.
		assertEquals(10001L, u.get("uin"));
		UniAttribute cannon = new UniAttribute();
		cannon.setEncodeName("utf8");
		// "cannon" is a separately encoded attribute set and has to be decoded on its own with the
		// same encoding.
		cannon.decode((byte[]) u.get("cannon"));
		assertEquals(10001L, cannon.get("uin"));
	}

	// "<ret>;<errorstring>": ret 0 shows the fixed text, any other ret its errorstring, which may be empty.
	@Test
	public void zoneReply() {
		P13001QueryQzoneExceptResult r = new P13001QueryQzoneExceptResult();
		r.unpack("-101;blocked");
		assertEquals(-101, r.getRet());
		assertEquals("blocked", r.getRetName());
		r.unpack("0;ok");
		assertEquals("空间已经开通", r.getRetName());
		// An empty errorstring after the semicolon still parses. With ret 0 the fixed text is
		// shown whatever follows.
		r.unpack("0;");
		assertEquals(0, r.getRet());
		assertEquals("", r.getErrorstring());
		assertEquals("空间已经开通", r.getRetName());
	}
}
