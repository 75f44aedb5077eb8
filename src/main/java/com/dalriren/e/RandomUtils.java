/*
 * Random helpers that share one lazily created Random.
 */
package com.dalriren.e;

import android.graphics.Point;

import java.util.Random;

public final class RandomUtils {

	private static Random random;
	
	public static int randomInRange(int aMin, int aMax) {
		
		if(random == null) {
			random = new Random();
		}
		
		// Both bounds are inclusive. For example, randomInRange(2, 5) calls nextInt(4), which
		// gives 0 to 3, then adds 2 to give 2 to 5.
		return random.nextInt(aMax-aMin+1)+aMin;
	}
	
	public static Point randomPoint(int xMin, int xMax, int yMin, int yMax) {
	
		return new Point(randomInRange(xMin, xMax), randomInRange(yMin, yMax));
	}
	
	public static boolean randomBoolean() {
		
		return randomInRange(0, 1) == 1;
	}
}
