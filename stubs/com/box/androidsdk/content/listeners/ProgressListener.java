// Stand-in for the Box Android SDK (not served): progress callback of a download.
package com.box.androidsdk.content.listeners;

public interface ProgressListener {
    void onProgressChanged(long numBytes, long totalBytes);
}
