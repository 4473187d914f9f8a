package app.res

import android.os.SystemClock

/** Logs how long the main screen takes to reach each numbered startup step. */
object StartupTracker {
    private var start = SystemClock.elapsedRealtime()

    @JvmStatic fun reset() {
        start = SystemClock.elapsedRealtime()
    }

    @JvmStatic fun mark(step: Int) {
        AppLog.debug("Startup step {} after {} ms", step, SystemClock.elapsedRealtime() - start)
    }
}
