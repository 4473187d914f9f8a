package app.res

import java.io.File

/** File helpers. */
object FileUtil {
    /** Where older versions kept their data files (the app's databases directory). */
    fun getLegacyDataDir(): File = AppContext.context.getDatabasePath("SyncEvents.db").parentFile!!

    fun copyFile(from: File, to: File) {
        from.inputStream().use { input ->
            to.outputStream().use { output -> input.copyTo(output) }
        }
    }
}
