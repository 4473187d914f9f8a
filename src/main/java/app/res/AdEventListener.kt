package app.res

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/** Logs an ad's load results to analytics as "<prefix>-loaded" / "<prefix>-failed" / "<prefix>-clicked". */
class AdEventListener(private val prefix: String) : AdListener() {
    override fun onAdLoaded() = Analytics.logEvent("$prefix-loaded")

    override fun onAdFailedToLoad(error: LoadAdError) {
        AppLog.info("{} failed to load: {}", prefix, error)
        Analytics.logEvent("$prefix-failed")
    }

    override fun onAdClicked() = Analytics.logEvent("$prefix-clicked")
}
