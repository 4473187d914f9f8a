// Stand-in for Firebase Analytics (not served): records the logged events locally.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final List<String> names = new ArrayList<>();
    private final List<Bundle> params = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle parameters) {
        names.add(name);
        params.add(parameters == null ? new Bundle() : new Bundle(parameters));
        Log.i("Analytics", name + " " + parameters);
    }

    /** Names of the events logged so far, in order. */
    public synchronized List<String> loggedEvents() {
        return new ArrayList<>(names);
    }

    /** Parameters of the events logged so far, in the order of loggedEvents(). */
    public synchronized List<Bundle> loggedParameters() {
        return new ArrayList<>(params);
    }
}
