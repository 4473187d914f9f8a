package com.cylenex.autosync.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.work.Configuration
import app.res.AppContext
import app.res.ConnectionRegistry
import app.res.EventBusSubscriberIndex
import org.greenrobot.eventbus.EventBus

/** The Application: sets the app context, installs the EventBus index and tracks the foreground. */
class SyncApp : Application(), Configuration.Provider {
    /** WorkManager starts on first use with this configuration (the app declares no startup provider). */
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        ensureInitialized(this)
        startedActivities = 0
        com.cylenex.autosync.sync.SyncTrigger.onAppStarted()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) { startedActivities++ }
            override fun onActivityStopped(activity: Activity) { startedActivities-- }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        // Instant upload: watchers on the folder pairs with instant upload on
        app.res.Watchers.start(this)
    }

    companion object {
        private var initialized = false
        private var startedActivities = 0

        @JvmStatic fun isInForeground(): Boolean = startedActivities > 0

        /** Injects the target's @Inject fields from the app scope. */
        @JvmStatic fun register(target: Any) = ConnectionRegistry.register(target)

        /** Sets up what every entry point (activity, receiver, worker) needs; runs once per process. */
        @JvmStatic @Synchronized fun ensureInitialized(context: Context) {
            if (initialized && AppContext.contextOrNull() === context.applicationContext) return
            AppContext.init(context)
            if (!initialized) EventBus.builder().addIndex(EventBusSubscriberIndex()).installDefaultEventBus()
            initialized = true
        }
    }
}
