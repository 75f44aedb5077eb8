/*
 * Sets up the Google Mobile Ads SDK, places and loads banner ads, and loads and shows interstitial
 * ads, all through static state that initialize() fills. Both nested singletons read the shared
 * context and AdConfig. Every request is built by buildAdRequest, and a load is abandoned unless
 * the SDK reports the device as a test device or test ads are forced. Banners are created, loaded
 * and attached to a FrameLayout or RelativeLayout with position rules. Interstitials are cached
 * per ad-unit resource id, loaded ahead of time and shown later, with callbacks for not-ready and
 * closed.
 */
package com.dalriren.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.dalriren.helpers.PreferenceStore;
import com.dalriren.e.StringUtils;
import com.dalriren.logging.Log2;

import java.util.Map;
import java.util.TreeMap;

/**
 * Static facade over the Mobile Ads SDK; initialize() must run before BannerAds or
 * InterstitialManager is first touched, because their singleton constructors call initMobileAds(),
 * which reads context and appIdResId.
 */
public class AdManager {

    /**
     * Application context, null until initialize(); InterstitialManager creates its ads and
     * resolves ad unit ids through it.
     */
    private static Context context;

    /**
     * String resource id of the app id that initMobileAds resolves and passes to
     * MobileAds.initialize.
     */
    private static int appIdResId;

    /**
     * Read by every banner and interstitial load and by show(); until initialize() sets it, each
     * such gate check throws NullPointerException.
     */
    private static AdConfig config;

    /**
     * Stores the activity's application context, app id resource and config in static fields, so
     * a later call replaces all three for every caller.
     */
    public static void initialize(Activity activity, int appIdResId, AdConfig config) {
        // Keeps the application context rather than the activity, so the static field does not
        // hold on to a single screen.
        AdManager.context = activity.getApplicationContext();
        AdManager.appIdResId = appIdResId;
        AdManager.config = config;
        // The SDK initialize call also runs from each nested singleton's constructor, so it can be
        // made more than once.
        initMobileAds();

    }

    /**
     * A null context here throws NullPointerException, which happens if a nested singleton is
     * class-loaded before initialize().
     */
    static synchronized private void initMobileAds() {
        // Synchronized on the AdManager class, so calls from initialize() and the singleton
        // constructors never overlap; the app id string is looked up again on each call.
        MobileAds.initialize(context, context.getResources().getString(appIdResId));
    }

    /**
     * Builds a new request on each call: one device id is always added, the longer list only when
     * test devices are enabled, and child-directed settings only when the config asks for them.
     */
    private static AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        // testDevicesEnabled defaults to true in AdConfig, so the longer list is added unless that
        // default changes.
        if (config.isTestDevicesEnabled()) {
            builder
                    .addTestDevice("00E7DC93D999DDACA2727DCFEFE68732")
                    .addTestDevice("2939D5BAADA7ED8BCD9359788E1A18C8")
                    .addTestDevice("431AE7C6277F48771E70FA8D40D8C711")
                    .addTestDevice("B9ADBA1CEEA7B3C1FD9E043DD9EF61AC")
                    .addTestDevice("37929664FB9A891AD1B26232A9EC73DA")
                    .addTestDevice("450BD13A1EEAFD90F5023AD9CEBDA7B6")
                    .addTestDevice("852D74B37D34182DBC75D359E7824175")
                    .addTestDevice("8449D96CB36C50330E604F2D119C2DF6")
                    .addTestDevice("88C6FF0F46C6B445C93430C5D300DC4A")
                    .addTestDevice("9DB2720DEA695CC4486E68B415FD0CC9");
        }
        // The G rating is set twice, on the builder and in an AdMobAdapter extras bundle that also
        // carries the families flag.
        if (config.isChildDirected()) {
            builder.tagForChildDirectedTreatment(true);
            builder.setMaxAdContentRating(AdRequest.MAX_AD_CONTENT_RATING_G);

            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", "G");
            extras.putBoolean("is_designed_for_families", true);
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }


    /**
     * Turns an SDK load error code into text for the warning logs; for example
     * ERROR_CODE_NETWORK_ERROR gives "Network Error", and any code not listed also gives "No
     * fill".
     */
    private static String describeError(int code) {
        switch (code) {

            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return "Internal error";

            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return "Invalid request";

            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return "Network Error";

            case AdRequest.ERROR_CODE_NO_FILL:
                return "No fill";
        }
        return "No fill";
    }

    /**
     * Singleton that creates banner AdViews, starts their loads and places them in a caller's
     * layout.
     */
    public static class BannerAds {


        /**
         * showBanner maps each value to FrameLayout gravity or to RelativeLayout alignment rules.
         */
        public enum BannerPosition {TOP_CENTER, BOTTOM_CENTER, LEFT_CENTER}


        /**
         * Private, so the only instance is the eager one below, and building it initializes the
         * SDK.
         */
        private BannerAds() {
            initMobileAds();
        }

        /**
         * Built eagerly at class load, so initialize() must already have set the context.
         */
        private static BannerAds instance = new BannerAds();

        public static BannerAds getInstance() {
            return instance;
        }

        /**
         * Passes a null custom view, so a new AdView is always built and, if all checks pass,
         * attached to layoutForBanner.
         */
        public AdView showBanner(Activity activity, ViewGroup layoutForBanner, AdSize adSize, int adUnitIdResourceId, BannerPosition position, AdListener adListener) {
            return showBanner(activity, layoutForBanner, null, adSize, adUnitIdResourceId, position, adListener);
        }

        /**
         * When customAdView is supplied the caller owns its placement: it is only loaded and returned,
         * never added to layoutForBanner.
         */
        public AdView showBanner(Activity activity, ViewGroup layoutForBanner, AdView customAdView, AdSize adSize, int adUnitIdResourceId
                , BannerPosition position, AdListener adListener) {
            // Decides below whether the loaded view is placed in the layout or handed straight
            // back.
            boolean isAdViewCustom = customAdView != null;

            AdView adView;
            try {
                // Null here means banners are disabled, the device failed the test check, or
                // creating the view threw.
                adView = createAndLoadBanner(activity, customAdView, adSize, adUnitIdResourceId, adListener);

                if (adView == null) return null;
                else if (isAdViewCustom) return adView;

                //removing an AdView from the old parent (if any)
                ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null) {
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View view = parent.getChildAt(i);
                        if (view instanceof AdView) {
                            parent.removeViewAt(i);
                            break;
                        }
                    }
                }
                //removing any Prior added AdView from layout
                for (int i = 0; i < layoutForBanner.getChildCount(); i++) {
                    // Only the first AdView found is removed before the loop stops, so each call
                    // replaces at most one earlier banner.
                    View view = layoutForBanner.getChildAt(i);
                    if (view instanceof AdView) {
                        layoutForBanner.removeView(view);
                        break;
                    }

                }
                // SMART_BANNER spans the full width of the layout; any other size, such as
                // AdSize.BANNER, wraps its content.
                int adWidth = adSize == AdSize.SMART_BANNER ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;

                // For a FrameLayout, position becomes gravity; for example LEFT_CENTER puts the
                // banner at the left edge, centered vertically.
                if (layoutForBanner instanceof FrameLayout) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(adWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    switch (position) {
                        case TOP_CENTER:
                            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                            break;
                        case BOTTOM_CENTER:
                            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                            break;
                        case LEFT_CENTER:
                            layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                            break;

                    }
                    adView.setLayoutParams(layoutParams);
                } else if (layoutForBanner instanceof RelativeLayout) {
                    // Each RelativeLayout case pairs alignment to one parent edge with centering
                    // on the other axis.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(adWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    switch (position) {
                        case TOP_CENTER:
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            break;

                        case BOTTOM_CENTER:
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            break;

                        case LEFT_CENTER:
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    }
                    adView.setLayoutParams(layoutParams);
                } else {
                    // The ad has already started loading with its listener set at this point; it
                    // is just never attached.
                    Log2.error("ViewGroup class type neither FrameLayout nor RelativeLayout to hold banner Ad!");
                    return null;
                }
                // Added after any other children, so it is drawn above them.
                layoutForBanner.addView(adView);
            } catch (Exception ex) {
                // Also catches a NullPointerException from switching on a null position, so the
                // caller gets null rather than a crash.
                Log2.error(ex);
                return null;
            } catch (OutOfMemoryError ex) {
                // OutOfMemoryError is an Error, not an Exception, so it needs its own catch; its
                // message is logged only when non-empty.
                String message = ex.getMessage();
                if (!StringUtils.isNullOrEmpty(message)) {
                    Log2.error(message);
                }
                return null;
            }
            return adView;
        }

        /**
         * Checks the banner gate first, then builds a new AdView or reuses the custom one, runs
         * the test-device check and starts an asynchronous load; it returns null on any refusal or
         * exception.
         */
        private AdView createAndLoadBanner(Activity activity, AdView customAdView, AdSize adSize, int adUnitIdResourceId, AdListener adListener) {
            if (!config.isBannerEnabled()) {
                return null;
            }
            try {
                AdView adView;
                if (customAdView == null) {
                    // Only a new view gets the unit id and size passed in; a custom view keeps its
                    // own, and adSize and adUnitIdResourceId are then ignored.
                    adView = new AdView(activity);
                    String adUnitId = activity.getString(adUnitIdResourceId);
                    adView.setAdUnitId(adUnitId);
                    adView.setAdSize(adSize);
                } else {
                    adView = customAdView;
                }
                AdRequest adRequest = buildAdRequest();
                // The load goes ahead only if the SDK matches this device to one of the request's
                // test ids or test ads are forced; otherwise nothing loads and null is returned.
                if (!adRequest.isTestDevice(activity) && !config.isTestAdsForced()) {
                    Log2.error("Ad request is not a test device!");
                    return null;
                }

                // The listener is set before loadAd, so it receives this load's events.
                adView.setAdListener(adListener);
                adView.loadAd(adRequest);
                return adView;
            } catch (Exception e) {
                Log2.error(e);
                return null;
            }

        }

    }

    /**
     * Singleton that keeps at most one interstitial per ad-unit resource id, loads it ahead of
     * time and shows it on request.
     */
    public static class InterstitialManager {

        /**
         * show() calls onNotReady when it cannot display an ad, and onClose once a displayed ad is
         * dismissed.
         */
        public interface InterstitialCallback {
            void onNotReady();

            void onClose();
        }

        private InterstitialManager() {
            initMobileAds();
        }

        /**
         * Built eagerly at class load like the banner singleton, so initialize() must have run
         * first.
         */
        private static InterstitialManager instance = new InterstitialManager();

        public static InterstitialManager getInstance() {
            return instance;
        }

        /**
         * Pairs an interstitial with a show count; load() reuses the same holder when it reloads a
         * unit, so the count carries over from one ad to the next.
         */
        private class LoadedAd {
            private InterstitialAd ad;
            private int showCount;

            public LoadedAd(InterstitialAd ad) {
                this(ad, 0);
            }

            private LoadedAd(InterstitialAd ad, int showCount) {
                this.ad = ad;
                this.showCount = showCount;
            }

            public InterstitialAd getAd() {
                return ad;
            }

            public void setAd(InterstitialAd ad) {
                this.ad = ad;
            }

            public void incrementShowCount() {
                ++this.showCount;
            }
        }

        /**
         * An entry exists for a unit while its ad is loading or loaded; failed loads, refused test
         * checks and exceptions remove it.
         */
        private Map<Integer, LoadedAd> adHolders = new TreeMap<Integer, LoadedAd>();

        public void load(final int adUnitIdResourceId) {
            // When interstitials are disabled nothing is created, and any existing holder is left
            // as it is.
            if (!config.isInterstitialEnabled()) return;

            try {

                LoadedAd oldAdHolder = adHolders.get(adUnitIdResourceId);
                if (oldAdHolder != null) {
                    InterstitialAd ad = oldAdHolder.getAd();
                    if (ad != null) {
                        // Skips the request while an ad is in flight or ready, so only a missing
                        // holder, or one whose ad is neither loading nor loaded, starts a new ad.
                        if (ad.isLoading()) {
                            Log2.info("InterstitialAd is loading!");
                            return;
                        } else if (ad.isLoaded()) {
                            Log2.info("InterstitialAd loaded already!");
                            return;
                        }
                    }
                }
                Log2.info("Start Loading a new interstitial Ad!");
                // Uses the application context from initialize(), not an activity.
                final InterstitialAd newAd = new InterstitialAd(context);
                newAd.setAdUnitId(context.getString(adUnitIdResourceId));
                // This load-time listener only logs, except on failure, where it drops the holder
                // so isLoaded() reports false and the next load() starts over.
                newAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        Log2.info("Interstitial Ad loaded!");
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log2.warn("Interstitial Ad failed to load: Error code = %d, reason: %s",
                                errorCode, describeError(errorCode));

                        adHolders.remove(adUnitIdResourceId);
                    }

                    @Override
                    public void onAdOpened() {
                        Log2.info("Interstitial Ad opened!");
                    }
                });

                AdRequest adRequest = buildAdRequest();
                // On refusal, any earlier holder for this unit is also removed, so no stale ad
                // stays cached.
                if (!adRequest.isTestDevice(context) && !config.isTestAdsForced()) {
                    adHolders.remove(adUnitIdResourceId);
                    Log2.error("Ad request is not a test device!");
                    return;
                }
                LoadedAd newAdHolder;
                // Reusing the holder keeps its show count while swapping in the new ad.
                if (oldAdHolder != null) {
                    oldAdHolder.setAd(newAd);
                    newAdHolder = oldAdHolder;
                } else {
                    newAdHolder = new LoadedAd(newAd);
                }
                // Stored before loadAd starts, so a later load() sees this ad as loading, and the
                // failure listener's remove finds this entry.
                adHolders.put(adUnitIdResourceId, newAdHolder);

                newAd.loadAd(adRequest);

            } catch (Exception e) {
                // Any failure removes the holder, so isLoaded() and show() treat the unit as not
                // ready.
                Log2.error(e);
                adHolders.remove(adUnitIdResourceId);
            } catch (OutOfMemoryError oom) {
                // An OutOfMemoryError drops the holder the same way but is not logged.
                adHolders.remove(adUnitIdResourceId);
            }

        }

        /**
         * False when no holder exists for the unit or its ad has not finished loading.
         */
        public boolean isLoaded(int adUnitIdResourceId) {
            LoadedAd adHolder = adHolders.get(adUnitIdResourceId);
            if (adHolder == null) return false;

            InterstitialAd ad = adHolder.getAd();
            return ad != null && ad.isLoaded();

        }

        /**
         * Checks readiness first; a ready ad gets a new listener that also forwards the close
         * event, and is then shown if interstitials are still enabled.
         */
        public void show(final int adUnitIdResourceId, final InterstitialCallback callback) {

            final LoadedAd adHolder = adHolders.get(adUnitIdResourceId);
            if (adHolder == null || adHolder.getAd() == null || !adHolder.getAd().isLoaded()) {
                if (callback != null) callback.onNotReady();
            } else {
                InterstitialAd ad = adHolder.getAd();

                // Replaces the load-time listener; failures still remove the holder, and the close
                // event now reaches the callback.
                ad.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        Log2.info("Interstitial Ad loaded!");
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log2.warn("Interstitial Ad failed to load: Error code = %d, reason: %s",
                                errorCode, describeError(errorCode));
                        adHolders.remove(adUnitIdResourceId);
                    }

                    @Override
                    public void onAdOpened() {
                        Log2.info("Interstitial Ad opened!");
                    }

                    @Override
                    public void onAdClosed() {
                        // The callback may be null, in which case a close is simply ignored.
                        if (null != callback) callback.onClose();
                    }
                });

                // If interstitials were disabled after loading, the ad is not shown and the callback
                // hears that it is not ready.
                if (!config.isInterstitialEnabled()) {
                    if (callback != null) callback.onNotReady();
                    return;
                }

                // Shown only after the new listener is in place, so the close reaches the
                // callback; the count goes up after each show.
                ad.show();
                adHolder.incrementShowCount();
            }

        }

    }

    /**
     * All flags default to on except child-directed, logging and forced test ads.
     */
    public static class AdConfig {

        private boolean adsEnabled = true;
        private boolean bannerEnabled = true;
        private boolean interstitialEnabled = true;
        private boolean nativeAdsEnabled = true;
        private boolean testDevicesEnabled = true;
        private boolean childDirected;
        private boolean loggingEnabled = false;
        private boolean testAdsForced;

        /**
         * Returns whether ads are enabled and the privacy policy has been accepted
         */
        public boolean isAdsEnabled() {
            // The privacy-policy check is read again on every call, so accepting the policy later
            // turns ads on without changing the config.
            return adsEnabled && PreferenceStore.isPrivacyPolicyAccepted();
        }

        /**
         * Returns whether Banner is enabled
         */
        public boolean isBannerEnabled() {
            // Needs both its own flag and the master gate; with bannerEnabled true but the policy
            // not accepted, this returns false.
            return bannerEnabled && isAdsEnabled();
        }

        /**
         * Returns whether Interstitial is enabled
         */
        public boolean isInterstitialEnabled() {
            return interstitialEnabled && isAdsEnabled();
        }

        public boolean isTestDevicesEnabled() {
            return testDevicesEnabled;
        }

        public boolean isChildDirected() {
            return childDirected;
        }

        public void setChildDirected(boolean childDirected) {
            this.childDirected = childDirected;
        }

        public void setLoggingEnabled(boolean loggingEnabled) {

            this.loggingEnabled = loggingEnabled;
        }

        /**
         * Lets loads pass the test-device check on any device; nothing shown in AdConfig turns it
         * back off.
         */
        public void forceTestAds() {
            testAdsForced = true;
        }

        public boolean isTestAdsForced() {
            return testAdsForced;
        }

    }


}
