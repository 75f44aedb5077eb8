/*
 * Loads a bitmap by name. It first tries an asset built from the "ui" folder, the name and the
 * "dat" extension. If that gives nothing, it falls back to a drawable resource whose id is found
 * by reflection on Resources.Drawable. An OutOfMemoryError is logged and the method returns null.
 */
package com.tormenia.puzzle.drag.animal.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tormenia.puzzle.drag.animal.Resources;
import com.dalriren.helpers.ResourceLookup;
import com.dalriren.e.AssetImageLoader;
import com.dalriren.e.AssetUtils;

public class ImageLoader {
	public static Bitmap loadImage(Context context, String filename){
		Bitmap image =null;
		try{
			int resId;
			String fullFileName = AssetUtils.formatPath("ui", filename, "dat");
			image = AssetImageLoader.loadBitmapFromAsset(context, fullFileName);
			if(image == null){
				// try drawable
				resId = ResourceLookup.getInstance().getResourceId(Resources.Drawable.class, filename); 
				image = BitmapFactory.decodeResource(context.getResources(), resId);
			}
			
		}catch(java.lang.OutOfMemoryError oom){
			// Only OutOfMemoryError is caught, and its message is logged only when it is not null.
			if(oom.getMessage() != null)
				Log.e("out of mem", oom.getMessage());
		}
		return image;
	}
}
