package com.dalriren.e;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * Loads images stored in assets behind a 16-byte header that holds the image length.
 */
public class AssetImageLoader {

	private static Context context;

	/**
	 * Load a single bitmap from the app assets.
	 * <br/><br/>
	 */
	public static Bitmap loadBitmapFromAsset(Context aContext, String aAssetPath) {

		// The context is kept in a static field, which holds it past this call.
		context = aContext;

		byte[] buffer = AssetUtils.readAsset(context, aAssetPath);

		if( buffer == null ) {
			return null;
		}
		
		// The header is 16 bytes of ASCII digits padded with a non-digit; e.g. "2048" then a pad
		// byte gives 2048.
		int imageDataLength = AssetUtils.parseLeadingInt(Arrays.copyOfRange(buffer, 0, 16)); // length of the image data after the header
		
		if( imageDataLength == -1 ) {
			return null;
		}

		byte[] imageData = new byte[imageDataLength];
		// Throws if the asset is shorter than 16 plus the declared length.
		System.arraycopy(buffer, 16, imageData, 0, imageDataLength);

		return BitmapUtils.decode(imageData);

	}
}
