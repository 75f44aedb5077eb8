/*
 * Application subclass that records itself in a static field for code without a Context, installs
 * MultiDex before creation and initializes PreferenceStore in onCreate. A static initializer
 * builds a name-to-id map from the int fields of Resources.Drawable whose names begin with
 * "image". initAds is a separate static step an Activity calls to set up AdManager, Unity
 * monetization and the consent metadata.
 */
package com.tormenia.puzzle.drag.animal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.multidex.MultiDex;

import com.dalriren.helpers.PreferenceStore;
import com.dalriren.ads.AdManager;
import com.dalriren.ads.AdManager.AdConfig;
import com.dalriren.logging.Log2;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.services.monetization.UnityMonetization;

import java.lang.reflect.Field;
import java.util.ConcurrentModificationException;
import java.util.HashMap;

/**
 * サービス関連の初期化を実装するApplication.
 * AndroidManifest.xml の name 参照
 */
public class PuzzleApplication extends Application {

    private static Application instance;
    private static HashMap<String, Integer> imageIds = new HashMap<String, Integer>();
    private static HashMap<String, Drawable> drawables = new HashMap<String, Drawable>();

    static {
        loadImageIds();
    }

    /**
     * The framework constructs the Application once per process, so getInstance returns this
     * object from then on; before that it returns null.
     */
    public PuzzleApplication() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceStore.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the extra dex files are installed before any
        // other startup code.
        MultiDex.install(this);
    }

    public static void initAds(Activity activity) {

        // Ad 初期化
        AdConfig adConfig = new AdConfig();
        adConfig.forceTestAds();
        adConfig.setLoggingEnabled(true);
        adConfig.setChildDirected(true);
        AdManager.initialize(activity, R.string.admob_app_id, adConfig);
        // Adsの初期化
        try {
            // A ConcurrentModificationException thrown here is logged and swallowed, so the
            // consent metadata below is still written.
            UnityMonetization.initialize(activity, "YOUR_UNITY_GAME_ID", null, true);
        } catch (ConcurrentModificationException e) {
            Log2.error(e);
        }

        MetaData metaData = new MetaData(activity);
        metaData.set("gdpr.consent", true);
        metaData.commit();
    }

    public static Application getInstance() {
        return instance;
    }

    private static void loadImageIds() {
        // getInt(null) reads static fields; because the try surrounds the whole loop, one failing
        // field ends the scan and leaves the map partly filled.
        Field[] fields = Resources.Drawable.class.getDeclaredFields();
        try {
            for (Field field : fields) {
                if (field.getName().startsWith("image")) {
                    imageIds.put(field.getName(), field.getInt(null));
                }
            }
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
