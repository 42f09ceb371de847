/*
 * Checks how the upgrade-check reply, a string of k=v pairs joined by &, fills its getters, and
 * which defaults survive when keys are missing or empty.
 */
package com.tencent.android.customerservice.pack;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class P11001UpgradeCheckResultTest {

	// k=v pairs, upgradeinfo GBK-decoded; absent or empty keys keep their defaults.
	@Test
	public void keyValueReplyAndDefaults() throws Exception {
		P11001UpgradeCheckResult r = new P11001UpgradeCheckResult();
		// getLastversion reads nowversion, not version, so 7 comes back here while version=5 plays
		// no part in it.
		r.unpack("version=5&nowversion=7&downurl=http://h/app.apk&forcedupdate=1&upgradeinfo=%D0%C2");
		assertEquals(7, r.getLastversion());
		assertEquals("http://h/app.apk", r.getDownurl());
		assertEquals(1, r.getForcedupdate());
		assertEquals("\u65b0", r.getUpgradeinfo());

		r = new P11001UpgradeCheckResult();
		// nowversion and downurl are absent and forcedupdate and upgradeinfo are empty, so the
		// getters fall back to -1, "", 0 and the built-in prompt text.
		r.unpack("version=5&forcedupdate=&upgradeinfo=");
		assertEquals(-1, r.getLastversion());
		assertEquals("", r.getDownurl());
		assertEquals(0, r.getForcedupdate());
		assertEquals("检测到新版本，是否更新？", r.getUpgradeinfo());
	}
}
