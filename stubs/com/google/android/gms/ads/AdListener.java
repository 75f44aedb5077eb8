// Stand-in for the Mobile Ads SDK, which no registry here serves: fetches nothing and fills every request.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    /**
     * Never called here, since every load in these stubs succeeds.
     */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
