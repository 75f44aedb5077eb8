/*
 * Holds app-wide static settings and helpers for the puzzle game. Launch count, sound-on flag and
 * rated flag live in one private SharedPreferences file named after the package, and each is read
 * with a default and written through commit(). applyBackground sets a view's background either
 * from a numbered image asset under a gray overlay or from a named drawable, depending on the
 * static useFallbackBackground flag. getRandomTile lazily slices three 3x3 sprite sheets into a
 * shared in-memory list and returns a random tile from it.
 */
package com.tormenia.puzzle.drag.animal;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import com.tormenia.puzzle.drag.animal.images.ImageLoader;
import com.dalriren.helpers.ResourceLookup;
import com.dalriren.e.CollectionUtils;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class AppUtils {

    public static String hashOne = "2DE7EA70D6CCB3A4A42677A3085A84AC";
    public static String hashTwo = "433954DBFD0CA911EB25A751EA71CC65";
    public static String hashThree = "9DACC8E9D5020DE10E7CC0A847CB1343";
    public static String hashFour = "3C8A89165950676E49E5F129FC40C3BC";
    public static String hashFive = "B851F39423B07F9634D9951B3A92EF08";
    public static String hashSix = "27A3D4522ADA3BEA42B980E51553E1A7";
    public static String hashSeven = "5C39E2CA8D98877F2068182E9763D56E";
    public static String hashEight = "B851F39423B07F9634D9951B3A92EF08";

    private static String facebookUrl = "https://www.facebook.com/example.page";

    public static int smallLimit = 20;
    public static int mediumLimit = 300;
    public static int largeLimit = 700;

    public static boolean useFallbackBackground = false;

    private static boolean adsHidden = false;

    private static AdView adView;

    public static boolean soundMuted = false;

    public static int getLaunchCount(Context context){
        // Every accessor opens the same preferences file. The key is the fixed prefix joined with
        // the package name, and 0 comes back until setLaunchCount has stored a value.
        SharedPreferences preferences = context.getSharedPreferences("com.tormenia.puzzle.drag.animal",Context.MODE_PRIVATE);
        return preferences.getInt("RunningTimeOf" + "com.tormenia.puzzle.drag.animal", 0);
    }

    public static boolean isSoundEnabled(Context context){
        SharedPreferences preferences = context.getSharedPreferences("com.tormenia.puzzle.drag.animal",Context.MODE_PRIVATE);
        // Defaults to true, so sound counts as on until setSoundEnabled(context, false) is called.
        return preferences.getBoolean("sound_enabled", true);
    }

    public static void setSoundEnabled(Context context, boolean enable) {
        SharedPreferences preferences = context.getSharedPreferences("com.tormenia.puzzle.drag.animal",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("sound_enabled", enable);
        // commit() writes to disk synchronously on the calling thread, and its success result is
        // not checked.
        edit.commit();
    }

    public static boolean hasRated(Context context){
        SharedPreferences preferences = context.getSharedPreferences("com.tormenia.puzzle.drag.animal",Context.MODE_PRIVATE);
        // Returns false until setHasRated stores a value under the same concatenated key.
        return preferences.getBoolean("appHadRated" + "com.tormenia.puzzle.drag.animal", false);
    }

    public static void setHasRated(Context context, boolean hasRated){
        SharedPreferences preferences = context.getSharedPreferences("com.tormenia.puzzle.drag.animal",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("appHadRated" + "com.tormenia.puzzle.drag.animal", hasRated);
        edit.commit();
    }

    public static void setLaunchCount(Context context, int count){
        SharedPreferences preferences = context.getSharedPreferences("com.tormenia.puzzle.drag.animal",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("RunningTimeOf" + "com.tormenia.puzzle.drag.animal", count);
        edit.commit();
    }

    public static boolean isUseFallbackBackground() {
        return useFallbackBackground;
    }

    @SuppressWarnings("deprecation")
    static void applyBackground(View view, int background, Context context) {
        // With the flag off, index n selects the asset "ui/background" + n + ".dat", so 3 gives
        // ui/background3.dat. The colour layer sits above the image because LayerDrawable draws in
        // array order, and its alpha of 0x9A (about 60% opacity) tints the image gray.
        if (!isUseFallbackBackground()) {
            String fileName = "background" + background;
            Drawable[] layers = new Drawable[2];
            layers[0] = ImageDecoder.loadDrawable(context, "ui/" + fileName + ".dat");
            layers[1] = new ColorDrawable(0x9A515151);
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            view.setBackgroundDrawable(layerDrawable);
        } else {
            // The fallback ignores the background index and always uses the single drawable found
            // by name.
            view.setBackgroundResource(ResourceLookup.getInstance().getResourceId(Resources.Drawable.class, "background"));
        }
    }

    public static boolean isAdsHidden() {
        return adsHidden;
    }

    private static boolean premiumMode = false;

    private static ArrayList<Bitmap> tileBitmaps = new ArrayList<Bitmap>();
    /**
     * Fills the tile cache on first use, then picks one of its 27 bitmaps (three sheets of nine).
     */
    public static Bitmap getRandomTile() {
        loadTileBitmaps();
        return CollectionUtils.pickRandom(tileBitmaps);
    }

    // Cuts each 3x3 sprite sheet into nine tiles, only once
    private static void loadTileBitmaps() {
        // A non-empty list means slicing already ran, so later calls reuse the same bitmaps.
        if(!CollectionUtils.isEmpty(tileBitmaps)) {
            return;
        }

        String[] types = new String[] { "stars", "hearts", "smiles" };
        for (String type : types) {
            Bitmap spriteSheet = ImageLoader.loadImage(PuzzleApplication.getInstance(), type);
            int width = spriteSheet.getWidth();
            int height = spriteSheet.getHeight();
            // Integer division drops any remainder: a 301-pixel-wide sheet gives 100-pixel tiles,
            // and its last pixel column is never used.
            int tileWidth = width/3;
            int tileHeight = height/3;
            for(int i=0; i<3; i++) {
                for(int j=0; j<3; j++) {
                    // i picks the column and j the row, so tiles are appended column by column:
                    // the left column top to bottom, then the middle, then the right.
                    Bitmap bitmap = Bitmap.createBitmap(spriteSheet, tileWidth * i, tileHeight * j, tileWidth, tileHeight);
                    tileBitmaps.add(bitmap);
                }
            }
        }
    }
}
