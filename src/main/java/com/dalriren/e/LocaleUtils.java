/*
 * Tells whether the default locale's three-letter ISO language code is "ara" or "arb", ignoring
 * case.
 */
package com.dalriren.e;

import java.util.Locale;

public class LocaleUtils {

	private static LocaleUtils instance;

	private LocaleUtils() {

	}

	public static LocaleUtils getInstance() {

		if (instance == null) {
			instance = new LocaleUtils();
		}

		return instance;
	}

	public boolean isArabic() {

		String id = Locale.getDefault().getISO3Language();
		return id.toLowerCase().equals("ara")
				|| id.toLowerCase().equals("arb");
	}
}
