/*
 * Treats a null string the same as an empty one.
 */
package com.dalriren.e;

public class StringUtils {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
