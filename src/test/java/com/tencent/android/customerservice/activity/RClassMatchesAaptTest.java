/*
 * Reads the R.java that aapt wrote next to the compiled test classes and uses regular expressions
 * to find each nested resource class and each hex int field in it. It then compares each value
 * through reflection with the same field of the compiled R. Wrong values and missing fields are
 * collected, so a failure lists them all at once.
 */
package com.tencent.android.customerservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The hand-written R must give every resource the id that aapt gives it from res/. */
public class RClassMatchesAaptTest {

	@Test
	public void everyAaptIdEqualsTheHandWrittenOne() throws Exception {
		// The aapt output is found from the place R's class was loaded from: that directory's
		// parent holds aapt-r.
		Path classes = Paths.get(R.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		String aapt = new String(Files.readAllBytes(classes.getParent()
				.resolve("aapt-r/com/tencent/android/customerservice/activity/R.java")), "UTF-8");
		// Non-greedy match up to a newline, four spaces and a closing brace, which ends one nested
		// class in this layout.
		Matcher type = Pattern.compile("public static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(aapt);
		List<String> wrong = new ArrayList<String>();
		int checked = 0;
		while (type.find()) {
			// Only hex int fields match, so int[] styleable arrays and decimal index fields are
			// not compared.
			Matcher f = Pattern.compile("public static final int (\\w+)=(0x[0-9a-f]+);").matcher(type.group(2));
			while (f.find()) {
				checked++;
				int id = Integer.decode(f.group(2));
				try {
					Field field = Class.forName(R.class.getName() + "$" + type.group(1)).getField(f.group(1));
					if (field.getInt(null) != id) {
						wrong.add(type.group(1) + "/" + f.group(1) + " R=0x" + Integer.toHexString(field.getInt(null)) + " aapt=" + f.group(2));
					}
				} catch (ReflectiveOperationException e) {
					wrong.add(type.group(1) + "/" + f.group(1) + " missing from R");
				}
			}
		}
		// Stops the test from passing when the patterns match nothing and wrong stays empty.
		assertTrue(checked > 0);
		// Comparing the list's text puts every mismatch into the failure message.
		assertEquals("[]", wrong.toString());
	}
}
