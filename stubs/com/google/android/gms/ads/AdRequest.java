// Stand-in for the Mobile Ads SDK, which no registry here serves: fetches nothing and fills every request.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

public class AdRequest {

    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final String MAX_AD_CONTENT_RATING_G = "G";

    private AdRequest() {
    }

    /**
     * The stand-in knows no device id, so no device is a test device.
     */
    public boolean isTestDevice(Context context) {
        return false;
    }

    public static class Builder {

        /**
         * Each setting is dropped, unlike the real builder, which carries it into the request.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            return this;
        }

        public Builder setMaxAdContentRating(String rating) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
