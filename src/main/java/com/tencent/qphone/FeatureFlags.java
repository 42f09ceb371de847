/*
 * Holds a single boolean constant, fixed at true, for other code to test.
 */
package com.tencent.qphone;

public final class FeatureFlags {
	public static final boolean enabled = true;
}
