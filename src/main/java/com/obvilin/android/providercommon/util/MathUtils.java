/*
 * Integer helpers; unsignedInt adds 256 to negatives, so -1 gives 255.
 */
package com.obvilin.android.providercommon.util;

public class MathUtils {
	public static int min(int a, int b) {
		return a < b ? a : b;
	}

	public static int unsignedInt(int in) {
		return in < 0 ? in + 256 : in;
	}
}
