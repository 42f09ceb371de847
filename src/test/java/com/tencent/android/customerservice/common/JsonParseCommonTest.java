package com.tencent.android.customerservice.common;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

public class JsonParseCommonTest {

	// A string value gives its own text, quotes and escapes included; a number its digits.
	@Test
	public void stringValuesOfArrayAndObject() {
		// twoJsonstr merges the objects of an array into one map, so keys from both elements are
		// read from the same map.
		Map array = JsonParseCommon.twoJsonstr("[{\"a\":\"x\\\"y\\nz\"},{\"b\":5}]");
		assertEquals("x\"y\nz", array.get("a"));
		assertEquals("5", array.get("b"));
		Map object = JsonParseCommon.oneJsonstr("{\"a\":\"c:\\\\d\",\"b\":true}");
		assertEquals("c:\\d", object.get("a"));
		assertEquals("true", object.get("b"));
	}
}
