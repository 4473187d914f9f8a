package app.res

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/** Logs app events to analytics. */
object Analytics {
    @JvmOverloads
    fun logEvent(name: String, params: Bundle? = null) {
        FirebaseAnalytics.getInstance(AppContext.context).logEvent(name, params)
    }
}
