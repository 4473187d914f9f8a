// Stand-in for Flurry analytics (not served): records sessions and page views locally.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static int openSessions;
    private static int pageViews;

    private FlurryAgent() {
    }

    /**
     * apiKey is ignored, and sessions are only counted and logged, not sent to Flurry.
     */
    public static synchronized void onStartSession(Context context, String apiKey) {
        openSessions++;
        Log.i("Flurry", "session start " + context.getClass().getSimpleName());
    }

    public static synchronized void onEndSession(Context context) {
        openSessions = Math.max(0, openSessions - 1);
        Log.i("Flurry", "session end " + context.getClass().getSimpleName());
    }

    public static synchronized void onPageView() {
        pageViews++;
    }
}
