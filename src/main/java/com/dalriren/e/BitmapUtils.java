/*
 * Decodes every byte of an encoded image array into a Bitmap using BitmapFactory.
 */
package com.dalriren.e;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

	public static Bitmap decode(byte[] imageData) {
		
		return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
	}
}
