package app.res

import android.util.Log
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's logger. Messages take SLF4J-style "{}" placeholders; a trailing Throwable argument is
 * logged with its stack trace. Lines go to logcat and to the log file that "send log" shares.
 */
object AppLog {
    private const val TAG = "Autosync"
    const val LOG_FILE_NAME = "boxsync.log"

    @JvmStatic fun trace(message: String?, vararg args: Any?) = log(Log.VERBOSE, message, args)
    @JvmStatic fun debug(message: String?, vararg args: Any?) = log(Log.DEBUG, message, args)
    @JvmStatic fun info(message: String?, vararg args: Any?) = log(Log.INFO, message, args)
    @JvmStatic fun warn(message: String?, vararg args: Any?) = log(Log.WARN, message, args)
    @JvmStatic fun error(message: String?, vararg args: Any?) = log(Log.ERROR, message, args)
    @JvmStatic fun logError(message: String?, vararg args: Any?) = log(Log.ERROR, message, args)

    /** The log file in the app's files dir, or null before the application context is known. */
    @JvmStatic fun logFile(): File? = AppContext.contextOrNull()?.let { File(it.filesDir, LOG_FILE_NAME) }

    @JvmStatic fun format(message: String?, args: Array<out Any?>): String {
        val sb = StringBuilder()
        var rest = message ?: "null"
        var i = 0
        while (true) {
            val at = rest.indexOf("{}")
            if (at < 0 || i >= args.size || (i == args.size - 1 && args[i] is Throwable)) break
            sb.append(rest, 0, at).append(args[i++].toString())
            rest = rest.substring(at + 2)
        }
        return sb.append(rest).toString()
    }

    private fun log(priority: Int, message: String?, args: Array<out Any?>) {
        val throwable = args.lastOrNull() as? Throwable
        val text = format(message, args)
        if (throwable != null) Log.println(priority, TAG, text + '\n' + Log.getStackTraceString(throwable))
        else Log.println(priority, TAG, text)
        val file = logFile() ?: return
        synchronized(this) {
            try {
                PrintWriter(FileWriter(file, true)).use { out ->
                    out.println(SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date()) + " " + text)
                    throwable?.printStackTrace(out)
                }
            } catch (e: Exception) {
                Log.w(TAG, "Can't write log file", e)
            }
        }
    }
}
