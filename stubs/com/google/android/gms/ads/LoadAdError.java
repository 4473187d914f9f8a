// Stand-in for Google Mobile Ads (not served): the error an ad load ends with.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
