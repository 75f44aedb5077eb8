// Stand-in for the Unity Ads SDK, which no registry here serves: fetches nothing.
package com.unity3d.services.monetization;

import android.app.Activity;

public class UnityMonetization {

    public interface Listener {
    }

    public static void initialize(Activity activity, String gameId, Listener listener, boolean testMode) {
    }
}
