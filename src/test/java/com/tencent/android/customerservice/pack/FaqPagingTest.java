package com.tencent.android.customerservice.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.tencent.android.customerservice.common.FAQDataConnon;
import com.tencent.android.customerservice.common.FaQbuffercommon;

import java.util.ArrayList;

import org.junit.Test;

/** 120113, 120114 and 120115: decoded names, app ids and the paging fields the FAQ screens page by. */
public class FaqPagingTest {

	/**
	 * Lets the JSON here be written with single quotes. Every ' becomes ", so a \\' inside a value
	 * turns into an escaped quote.
	 */
	static String json(String s) {
		return s.replace('\'', '"');
	}

	// Ids run from 5511; a row missing cataid ends the list; result != 0 adds nothing.
	@Test
	public void subProducts120113() throws Exception {
		ArrayList<FaQbuffercommon> list = new ArrayList<FaQbuffercommon>();
		P120113OnlinerResult r = new P120113OnlinerResult();
		r.SetFaAbigbuff(list);
		// Worked example: a and b are kept as ids 5511 and 5512. Row c has no cataid, so the list
		// stops there and the complete row d is dropped. "Q%26A+x" URL-decodes to "Q&A x", and b,
		// which has no name, gets "".
		r.unpack(json("{'result':0,'list':[{'id':'a','name':'Q%26A+x','cataid':'k1','logurl':'u'},"
				+ "{'id':'b','cataid':'k2','logurl':'u'},{'id':'c','name':'n','logurl':'u'},"
				+ "{'id':'d','name':'n','cataid':'k4','logurl':'u'}]}"));
		assertEquals(2, list.size());
		assertEquals("Q&A x", list.get(0).name);
		assertEquals(5512, list.get(1).id);
		assertEquals("", list.get(1).name);
		assertEquals("k2", list.get(1).cataid);

		r.unpack(json("{'result':1,'list':[{'id':'a','name':'n','cataid':'k1','logurl':'u'}]}"));
		assertEquals(2, list.size());
	}

	// pageno becomes currpage and every row's page, num its numFound; an empty faqcata keeps the old page.
	@Test
	public void categories120114() throws Exception {
		ArrayList<FaQbuffercommon> list = new ArrayList<FaQbuffercommon>();
		P120114OnlinefaqResult r = new P120114OnlinefaqResult();
		r.SetmList(list);
		r.setcurrpage(1);
		// pageno is a string here and a number in 120115, and both are read. "a%20b" decodes to "a
		// b".
		r.unpack(json("{'result':0,'pageno':'2','list':[{'num':'12','faqcata':[{'pid':'p','cataname':'a%20b','cid':'c1'}]}]}"));
		assertEquals(2, r.getcurrpage());
		FaQbuffercommon row = list.get(0);
		assertEquals("2", row.page);
		assertEquals("12", row.numFound);
		assertEquals("p", row.idchan);
		assertEquals("c1", row.cataid);
		assertEquals("a b", row.name);

		// With no rows the current page stays 2, although pageno says 3, and the list keeps its
		// single row.
		r.unpack(json("{'result':0,'pageno':'3','list':[{'num':'12','faqcata':[]}]}"));
		assertEquals(2, r.getcurrpage());
		assertEquals(1, list.size());
	}

	// Same paging for FAQ titles; pageno is mandatory even when result != 0, and unpack throws.
	@Test
	public void titles120115() throws Exception {
		ArrayList<FAQDataConnon> list = new ArrayList<FAQDataConnon>();
		P120115OnlinefaqReturn r = new P120115OnlinefaqReturn();
		r.Setm_faqlist(list);
		r.SetCurrpage(1);
		r.unpack(json("{'result':0,'pageno':2,'list':[{'num':'15','faq':[{'fid':'f1','pid':'p','cataid':'c','title':'t%3F'}]}]}"));
		assertEquals(2, r.GetCurrpage());
		FAQDataConnon row = list.get(0);
		assertEquals("2", row.page);
		assertEquals("15", row.numFound);
		assertEquals("f1", row.fid);
		assertEquals("t?", row.title);

		r.unpack(json("{'result':0,'pageno':3,'list':[{'num':'15','faq':[]}]}"));
		assertEquals(2, r.GetCurrpage());
		try {
			// With result 1 and no pageno, unpack throws NullPointerException instead of
			// returning.
			r.unpack(json("{'result':1}"));
			fail();
		} catch (NullPointerException expected) {
		}
	}

	// One answer, by browsing (1201151) or a search hit (1201191): the string's own text; an entry
	// with no image does not end the list.
	@Test
	public void answers1201151And1201191() throws Exception {
		ArrayList<String> urls = new ArrayList<String>();
		P1201151OnlineResult r = new P1201151OnlineResult();
		r.Seturlstr(urls);
		// The escaped \", \n and \\ come back as a quote, a newline and a single backslash.
		r.unpack(json("{'result':0,'list':[{'num':'1','faq':[{'faqcontent':'a\\'b\\nc\\\\d','urls':[{'imageurl':'u1'}]}]}]}"));
		assertEquals("a\"b\nc\\d", r.getString());
		assertEquals("[u1]", urls.toString());

		urls.clear();
		P1201191searchResult s = new P1201191searchResult();
		s.seturlstr(urls);
		// The first hit has an empty urls array, yet the second is still read; getstr gives the
		// second hit's text here.
		s.unpack(json("{'result':0,'list':[{'appfaqcontent':'x','urls':[]},"
				+ "{'appfaqcontent':'y\\'z','urls':[{'imageurl':'u2','id':1,'faqid':'f'}]}]}"));
		assertEquals("y\"z", s.getstr());
		assertEquals("[u2]", urls.toString());
	}
}
