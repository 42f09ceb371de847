/*
 * Round-trips command 12002 through PackManager. The send pack for that code must write caller,
 * groupcode and type as & fields after the head. The result pack for the same code must read
 * result, type, entrance and rule from a JSON reply.
 */
package com.tencent.android.customerservice.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class P12002QueryBusniessOpenCommandTest {

	@Test
	public void requestCarriesTypeAndReplyGivesTheSms() throws Exception {
		// getSendPack returns a base type, so this cast checks that code 12002 maps to this class;
		// a wrong mapping fails here with ClassCastException.
		P12002QueryBusniessOpenCommand pack = (P12002QueryBusniessOpenCommand) PackManager.getSendPack(12002);
		pack.setCaller("13800000000");
		pack.setGroupcode("LTMCLUB");
		pack.setType("open");
		String text = pack.pack();
		// type must be the last field, which is why it is checked with endsWith rather than
		// contains.
		assertTrue(text, text.contains(",cmd=12002&") && text.contains("&caller=13800000000&")
				&& text.contains("&groupcode=LTMCLUB&") && text.endsWith("&type=open"));

		P12002QueryBusniessOpenCommandResult r = (P12002QueryBusniessOpenCommandResult) PackManager.getResultPack(12002);
		r.unpack("{\"result\":0,\"type\":\"open\",\"entrance\":\"10660000\",\"rule\":\"KTHY\"}");
		assertEquals(0, r.getResult());
		assertEquals("open", r.getType());
		assertEquals("10660000", r.getEntrance());
		assertEquals("KTHY", r.getRule());
	}

	// ServiceMessage shows its "open failed" dialog when unpack throws.
	@Test(expected = Exception.class)
	public void replyWithoutResultThrows() throws Exception {
		// Only result is missing from this reply, so its absence alone has to make unpack throw.
		new P12002QueryBusniessOpenCommandResult().unpack("{\"type\":\"open\"}");
	}
}
