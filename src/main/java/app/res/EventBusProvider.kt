package app.res

import org.greenrobot.eventbus.EventBus

/** The app's event bus: the default EventBus, which SyncApp builds with the subscriber index. */
object EventBusProvider {
    @JvmStatic fun unsafeGet(): EventBus = EventBus.getDefault()
}
