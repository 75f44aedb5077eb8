/*
 * Provides null-tolerant emptiness checks for collections and maps, plus a random pick that
 * returns null for a null or empty list.
 */
package com.dalriren.e;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CollectionUtils {

	public static <T> T pickRandom(List<T> aList) {

		if (isEmpty(aList))
			return null;

		// nextInt(size) yields 0 to size-1, so every index can be chosen.
		return aList.get(new Random().nextInt(aList.size()));
	}

	public static boolean isEmpty(Map aCollectionSubject) {
		return aCollectionSubject == null || aCollectionSubject.isEmpty();
	}

	public static boolean isEmpty(Collection aSubject) {
		return aSubject == null || aSubject.isEmpty();
	}
}
