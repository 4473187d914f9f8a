package app.res

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Runs work on the main thread (post) or off it (runInBackground, execute). */
object MainThreadRunner : Executor {
    private val handler = Handler(Looper.getMainLooper())
    private val background = Executors.newCachedThreadPool()

    @JvmStatic fun post(block: () -> Unit) { handler.post(block) }

    @JvmStatic fun runInBackground(block: () -> Unit) { background.execute(block) }

    override fun execute(command: Runnable) { background.execute(command) }
}
