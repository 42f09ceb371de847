package com.tencent.android.customerservice.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PackBaseTest {

	// protocol.md §0: comma after APP_SN, cmd twice, unencoded fields, body appended; a new id per pack().
	@Test
	public void headFramingAndFreshIdPerPack() {
		P12007BindMobileAndQQ p = (P12007BindMobileAndQQ) PackManager.getSendPack(12007);
		p.setCaller("13800000000");
		p.setUin("10001");
		p.setImsi("IMEI1");
		p.setBindqq("10001");
		String text = p.pack();
		// Fields never set (code, groupcode) still appear, empty. systype is always 1002.
		assertEquals("APP_SN=" + p.getAPP_SN() + ",cmd=12007&ruleid=12007&caller=13800000000&code="
				+ "&groupcode=&systype=1002&uin=10001&imsi=IMEI1&bindqq=10001", text);
		// APP_SN is numeric, and each pack() takes a larger one than the last.
		long first = Long.parseLong(p.getAPP_SN());
		p.pack();
		assertTrue(Long.parseLong(p.getAPP_SN()) > first);
	}

	// 11001 has its own head: no ruleid, caller or imsi.
	@Test
	public void upgradeCheckHead() {
		P11001UpgradeCheck p = new P11001UpgradeCheck();
		p.setUin("0");
		p.setBid("IMEI1");
		p.setVersion(5);
		String text = p.pack();
		assertEquals("APP_SN=" + p.getAPP_SN() + ",cmd=11001&appssoServerOptype=login&uin=0&bid=IMEI1&version=5", text);
	}

	// The service command CustomerSvc.<cmd> and the reply's routing come from the send pack's code.
	@Test
	public void managerBuildsThePackOfEachCode() {
		for (int cmd : new int[] { 12001, 12002, 12003, 12004, 12005, 12006, 12007, 12008, 12009, 12010, 12012, 12014 }) {
			// The pack built for each code must report that same code as its command.
			assertEquals(cmd, PackManager.getSendPack(cmd).getCommand());
		}
	}
}
