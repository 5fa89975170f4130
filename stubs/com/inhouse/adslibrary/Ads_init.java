/*
 * Stand-in for the in-house ad library (not served here; an ad service is not rebuilt). Nothing
 * loads, so no interstitial is ever ready.
 */
package com.inhouse.adslibrary;

import android.content.Context;

public class Ads_init {

    public Ads_init(String applicationId, String secretKey) {
    }

    public static boolean isLoaded() {
        return false;
    }

    public static void showInterstitialAd(Context context, String developerName) {
    }

    public void loadInterstitialAds(String packageName) {
    }
}
