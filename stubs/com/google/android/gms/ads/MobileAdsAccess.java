// Stand-in for Google Mobile Ads (not served): lets the stand-in's sub-packages record requests.
package com.google.android.gms.ads;

public final class MobileAdsAccess {
    private MobileAdsAccess() {
    }

    public static void record(String request) {
        MobileAds.record(request);
    }

    public static LoadAdError noFill() {
        return MobileAds.noFill();
    }
}
