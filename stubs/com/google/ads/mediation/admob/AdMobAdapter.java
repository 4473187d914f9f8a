// Stand-in for Google Mobile Ads (not served): the AdMob adapter class, the key of AdMob's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
