// Stand-in for Google Mobile Ads (not served): no network; it records what the app asks for.
package com.google.android.gms.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MobileAds {
    private static final List<String> requests = new ArrayList<>();
    private static RequestConfiguration requestConfiguration = new RequestConfiguration(Collections.emptyList());
    private static boolean initialized;
    private static boolean appMuted;
    private static float appVolume = 1f;

    private MobileAds() {
    }

    public static synchronized void initialize(Context context) {
        initialized = true;
        record("initialize");
    }

    public static synchronized void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public static synchronized void setAppVolume(float volume) {
        appVolume = volume;
    }

    public static synchronized RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static synchronized void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    /** What the app has asked of the SDK so far, in order ("initialize", "load native <unit>", ...). */
    public static synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    static synchronized void record(String request) {
        requests.add(request);
    }

    /** The stand-in has no ad server: every load ends with this error. */
    static LoadAdError noFill() {
        return new LoadAdError(3, "No fill: the ads stand-in loads no ads");
    }
}
