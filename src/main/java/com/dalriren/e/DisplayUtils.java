/*
 * Reports the screen width and height in pixels from the display metrics of the last Context
 * passed to getInstance. getInstance must run before either getter, because it stores the context
 * they read.
 */
package com.dalriren.e;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

	private static DisplayUtils instance;
	private static Context context;
	private DisplayMetrics displayMetrics;

	private DisplayUtils() {

	}

	public static DisplayUtils getInstance(Context context){

		if (instance == null)
			instance = new DisplayUtils();
		DisplayUtils.context = context;
		return instance;
	}

	public float getWidth(){

		// Metrics are fetched on the first getter call and reused after that.
		if (displayMetrics == null)
			displayMetrics = context.getResources().getDisplayMetrics();

		return displayMetrics.widthPixels;
	}
	
	public float getHeight(){

		if (displayMetrics == null)
			displayMetrics = context.getResources().getDisplayMetrics();

		return displayMetrics.heightPixels;
	}
}
