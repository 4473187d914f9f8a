package app.res

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

/** Holds the application context, set once by SyncApp.onCreate. */
object AppContext {
    @JvmField val instance: AppContext = this

    lateinit var context: Context

    private var launchTime = 0L

    @JvmStatic fun get(): AppContext = this

    @JvmStatic fun init(appContext: Context) {
        context = appContext.applicationContext ?: appContext
        launchTime = System.currentTimeMillis()
    }

    fun contextOrNull(): Context? = if (::context.isInitialized) context else null

    /** Time of this process's start, taken when the application context was set. */
    fun lastLaunchTime(): Long = launchTime

    fun analytics(): FirebaseAnalytics = FirebaseAnalytics.getInstance(context)
}
