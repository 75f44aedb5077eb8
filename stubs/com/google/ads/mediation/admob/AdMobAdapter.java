// Stand-in for the Mobile Ads SDK, which no registry here serves: only passed as a Class.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
