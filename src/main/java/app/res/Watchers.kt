package app.res

import android.content.Context
import android.content.Intent
import com.cylenex.sync.LocalFsMonitor
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The instant-upload monitoring: LocalFsMonitor keeps a FileWatcher on the local folder of every
 * folder pair with instant upload. An UpdateEvent makes it rebuild them (folder pairs or settings
 * changed).
 */
class Watchers private constructor(private val context: Context) {

    class UpdateEvent

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun updateWatchers(event: UpdateEvent) {
        // A start command also reaches a running monitor, which then rebuilds its watchers
        context.startService(Intent(context, LocalFsMonitor::class.java))
    }

    companion object {
        private var instance: Watchers? = null

        /** Starts the monitor and listens for UpdateEvents. */
        @JvmStatic @Synchronized fun start(context: Context) {
            if (instance == null) {
                instance = Watchers(context.applicationContext).also { EventBusProvider.unsafeGet().register(it) }
            }
            try {
                LocalFsMonitor.startMonitoring(context)
            } catch (e: IllegalStateException) {
                // Android 8+ refuses to start a service while the app is in the background
                AppLog.warn("Watchers: monitor not started: {}", e.message)
            }
        }
    }
}
