/*
 * A single lazily created instance that converts between pixels, density-independent pixels and
 * points, using the display metrics of a context it is given. setContext must be called before any
 * size or conversion method. Each of those methods reads the metrics from that context on first
 * use and then caches them, so a later setContext does not change the cached metrics.
 */
package com.tormenia.puzzle.drag.animal;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /**
     * Created by the first getInstance call and returned unchanged on every later call.
     */
    private static ScreenUtils instance;

    private DisplayMetrics displayMetrics;
    private Context mContext = null;

    private ScreenUtils() {

    }

    public static ScreenUtils getInstance() {
        if (instance == null)
            instance = new ScreenUtils();

        return instance;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public float getScreenWidthPx() {
        // Only the first call to any metric method reads the context; after that, every method
        // reuses the cached object.
        if (displayMetrics == null) displayMetrics = mContext.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public float getScreenHeightPx() {
        if (displayMetrics == null) displayMetrics = mContext.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    public float getScreenHeightPt() {
        return pxToPt((int) getScreenHeightPx());
    }

    public int dpToPx(int dp) {
        if (displayMetrics == null) displayMetrics = mContext.getResources().getDisplayMetrics();
        // Adding 0.5 before truncation rounds non-negative results to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    public int pxToPt(int px) {
        if (displayMetrics == null) displayMetrics = mContext.getResources().getDisplayMetrics();
        // A point is 1/72 inch and px / ydpi is in inches, so at a ydpi of 160, 480 px gives 216
        // pt, truncated toward zero.
        return (int) (72.0 * px / displayMetrics.ydpi);
    }

    public int ptToPx(int pt) {
        if (displayMetrics == null) displayMetrics = mContext.getResources().getDisplayMetrics();
        // The inverse of pxToPt, also based on the vertical dpi and truncated: 216 pt at a ydpi of
        // 160 gives 480 px.
        return (int) (pt / 72f * displayMetrics.ydpi);
    }

}
