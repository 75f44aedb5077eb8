// Stand-in for the Mobile Ads SDK, which no registry here serves: fetches nothing and fills every request.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
