/*
 * Feeds a JSON reply of bound services and game states through P12001QueryC4BandGameResult and
 * checks the entities it builds. It then hands the service and game maps to the C4BList singleton
 * and checks how registerStatus sorts them into lists. The singleton is reset before and after
 * each use because its state is shared between tests. The last test checks that a reply missing a
 * mandatory key makes unpack throw.
 */
package com.tencent.android.customerservice.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.tencent.android.customerservice.common.C4BList;
import com.tencent.android.customerservice.pack.util.GameStatusEntity;
import com.tencent.android.customerservice.pack.util.MobileBusniessEntity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class P12001QueryC4BandGameResultTest {

	/**
	 * Lets the JSON be written with single quotes by turning every ' into ", so no value written
	 * this way may itself contain a single quote.
	 */
	static String json(String s) {
		return s.replace('\'', '"');
	}

	/**
	 * Builds one c4bList entry keyed "1" to "15". It holds the code, the name "N-"+code, the given
	 * status, pay type "1", bind uin 20002, a phone number, subcode "SUB-"+code and sort value 2.
	 */
	static String service(String code, String status) {
		return "{'1':'" + code + "','2':'N-" + code + "','3':'" + status + "','4':'1','5':'2012-01-01 00:00:00',"
				+ "'6':'2013-01-01 00:00:00','9':'1','12':'20002','13':'13800000000','14':'SUB-" + code + "','15':2}";
	}

	// Keys "1".."15" land in their fields; game result 4 takes <game>Date, any other positive one <game>List[0], "" is 0.
	// C4BList then sorts them the way the diagnosis and service screens read them.
	@Test
	public void servicesAndGamesFeedC4BList() throws Exception {
		P12001QueryC4BandGameResult r = new P12001QueryC4BandGameResult();
		// Traced: dnfResult "2" is positive but not 4, so dnf takes dnfList[0] and its begtime;
		// cfResult 4 takes cfDate; qqkartResult "" becomes 0.
		r.unpack(json("{'c4bList':[" + service("LTMCLUB", "Y") + "," + service("XXQQF", "A") + "],"
				+ "'dnfResult':'2','dnfList':[{'uin':'1','serid':'s2','mapid':'3','begtime':'2012-05-03 10:00',"
				+ "'endtime':'','status':'st','characname':'c'}],'cfResult':4,'cfDate':'2012-01-01','qqkartResult':''}"));
		MobileBusniessEntity e = r.getServiceEntity("XXQQF");
		assertEquals("N-XXQQF", e.getS_name());
		assertEquals("A", e.getS_status());
		assertEquals(1, e.getS_payType());
		assertEquals("20002", e.getS_bindUin());
		assertEquals("13800000000", e.getS_bindPhoneNum());
		assertEquals("SUB-XXQQF", e.getS_subcode());
		assertEquals(2, e.getS_sortValue());
		GameStatusEntity dnf = r.getGameStatusEntity("dnf");
		assertEquals("2012-05-03 10:00", dnf.getBegtime());
		assertEquals("s2", dnf.getSerid());
		assertEquals("2012-01-01", r.getGameStatusEntity("cf").getBegtime());
		assertEquals(0, r.getGameStatusEntity("qqkart").getResult());

		// C4BList is one shared instance, so reset first clears whatever another test left in it.
		C4BList list = C4BList.getInstance();
		list.reset();
		list.setC4bmap(r.getServiceMap());
		list.setGamemap(r.getGameMap());
		// The two services differ only in code and status, so status A puts XXQQF in the freeze
		// list and status Y puts LTMCLUB in the ok list.
		list.registerStatus(true);
		assertEquals("XXQQF", list.getFrezeeList().get(0).getS_code());
		assertEquals("LTMCLUB", list.getOkList().get(0).getS_code());
		// dnf (result 2) and cf (result 4) are the two restricted games, which leaves qqkart, with
		// result 0, as the ok game.
		assertEquals(2, list.getRestrictGames().size());
		assertEquals("qqkart", list.getOkGames().get(0).getBcode());
		// These are the known codes that are not in c4bList: 9 known codes minus the 2 loaded
		// services leaves 7, in this fixed order.
		assertEquals(Arrays.asList("XXSQQM", "MZYFF", "QQBOOKBY", "XXJZGW", "XXZXYY", "XXQGAME", "PETVIP"),
				list.getNoopenedList());
		// Reset again so that no later test sees these maps.
		list.reset();
	}

	// No services: c4bList not an array or empty gives a null map, and once loaded every code is openable.
	// c4bList and the game results are mandatory.
	@Test
	public void noServicesAndMandatoryKeys() throws Exception {
		P12001QueryC4BandGameResult r = new P12001QueryC4BandGameResult();
		// A string where an array is expected leaves the service map null rather than empty, and
		// an empty array below does the same.
		r.unpack(json("{'c4bList':'','dnfResult':0,'cfResult':0,'qqkartResult':0}"));
		assertNull(r.getServiceMap());
		r.unpack(json("{'c4bList':[],'dnfResult':0,'cfResult':0,'qqkartResult':0}"));
		assertNull(r.getServiceMap());

		C4BList list = C4BList.getInstance();
		list.reset();
		list.setC4bmap(null);
		// Before registerStatus runs, the not-opened list is empty even though the map is null.
		assertEquals(Collections.emptyList(), list.getNoopenedList());
		list.registerStatus(true);
		// Once registerStatus has run with no services, all 9 known codes are openable: the seven
		// from the first test plus LTMCLUB and XXQQF.
		assertEquals(9, list.getNoopenedList().size());
		list.reset();

		// The first reply lacks c4bList and the second lacks cfResult; each must make unpack throw
		// NullPointerException.
		for (String bad : new String[] { "{'dnfResult':0,'cfResult':0,'qqkartResult':0}",
				"{'c4bList':[],'dnfResult':0,'qqkartResult':0}" }) {
			try {
				new P12001QueryC4BandGameResult().unpack(json(bad));
				fail(bad);
			} catch (NullPointerException expected) {
			}
		}
	}
}
