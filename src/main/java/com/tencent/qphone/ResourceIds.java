/*
 * Groups integer resource constants by kind in nested classes, so code can refer to them by name.
 * Every member is a public static final int, which Java inlines into any code that reads it.
 */
package com.tencent.qphone;

public final class ResourceIds {
	/**
	 * Declares no constants.
	 */
	public static final class Attrs {
	}

	public static final class Drawables {
		public static final int drawableMain = 2130837504;
	}

	/**
	 * The 23 values are distinct and run without gaps, but the letter names do not follow numeric
	 * order.
	 */
	public static final class Ids {
		public static final int idA = 2131034123;
		public static final int idB = 2131034126;
		public static final int idC = 2131034122;
		public static final int idD = 2131034125;
		public static final int idE = 2131034124;
		public static final int idF = 2131034129;
		public static final int idG = 2131034118;
		public static final int idH = 2131034133;
		public static final int idI = 2131034134;
		public static final int idJ = 2131034120;
		public static final int idK = 2131034131;
		public static final int idL = 2131034132;
		public static final int idM = 2131034130;
		public static final int idN = 2131034113;
		public static final int idO = 2131034115;
		public static final int idP = 2131034121;
		public static final int idQ = 2131034128;
		public static final int idR = 2131034117;
		public static final int idS = 2131034116;
		public static final int idT = 2131034114;
		public static final int idU = 2131034119;
		public static final int idV = 2131034112;
		public static final int idW = 2131034127;
	}

	public static final class Layouts {
		public static final int layoutMain = 2130903040;
	}

	/**
	 * styleFirst has the larger value of the two, so the name order does not match the numeric
	 * order.
	 */
	public static final class Styles {
		public static final int styleFirst = 2130968577;
		public static final int styleSecond = 2130968576;
	}
}
