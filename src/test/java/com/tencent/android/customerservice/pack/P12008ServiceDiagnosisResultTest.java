/*
 * Checks the service diagnosis reply, which holds one exception code per known service and a
 * c4bList of bound services. From these, P12008ServiceDiagnosisResult builds its service map and
 * the isOk verdict.
 */
package com.tencent.android.customerservice.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class P12008ServiceDiagnosisResultTest {

	/**
	 * Every code except LTMCLUB is fixed: MZYFF is "", QQBOOKBY is a bare number and XXQQF is 6.
	 * Only the two arguments can change isOk. The OTHER entry is not a known code, and the first
	 * case shows it does not stop isOk from being true.
	 */
	static String reply(String ltmclub, String listedStatus) {
		return ("{'XXSQQM':'0','MZYFF':'','QQBOOKBY':0,'LTMCLUB':'" + ltmclub + "','XXJZGW':'0','XXQQF':'6',"
				+ "'XXZXYY':'0','XXQGAME':'0','PETVIP':'0','c4bList':[{'1':'OTHER'},"
				+ "{'1':'LTMCLUB','3':'" + listedStatus + "','4':'1','9':'1','12':'10001','14':'SUB1','15':'1'}]}")
				.replace('\'', '"');
	}

	// isOk needs every code 0 or 6 ("" is 0) and every listed known code with status Y.
	@Test
	public void isOkRule() throws Exception {
		P12008ServiceDiagnosisResult r = new P12008ServiceDiagnosisResult();
		r.unpack(reply("0", "Y"));
		assertTrue(r.isOk());
		assertEquals("SUB1", r.getServiceMap().get("LTMCLUB").getS_subcode());
		// MZYFF came as "", which is read as exception code 0.
		assertEquals(0, r.getServiceMap().get("MZYFF").getS_exceptCode());

		r = new P12008ServiceDiagnosisResult();
		// Exception code 5 is neither 0 nor 6, so isOk turns false even though the status is Y.
		r.unpack(reply("5", "Y"));
		assertFalse(r.isOk());
		assertEquals(5, r.getServiceMap().get("LTMCLUB").getS_exceptCode());

		r = new P12008ServiceDiagnosisResult();
		// The code is 0, but status A on a listed known code makes isOk false by itself.
		r.unpack(reply("0", "A"));
		assertFalse(r.isOk());
		assertEquals("A", r.getServiceMap().get("LTMCLUB").getS_status());
	}

	@Test
	public void missingCodeOrListThrows() throws Exception {
		// The first reply drops the PETVIP key and the second cuts everything from c4bList onward;
		// each must make unpack throw NullPointerException.
		for (String bad : new String[] { reply("0", "Y").replace("\"PETVIP\":\"0\",", ""),
				reply("0", "Y").replaceAll(",\"c4bList\".*", "}") }) {
			try {
				new P12008ServiceDiagnosisResult().unpack(bad);
				fail(bad);
			} catch (NullPointerException expected) {
			}
		}
	}
}
