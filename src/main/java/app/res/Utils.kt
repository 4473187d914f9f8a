package app.res

import java.io.Closeable
import java.util.Locale

class Utils {
    companion object {
        /** Closes, ignoring null and any failure. */
        @JvmStatic
        fun closeQuietly(c: Closeable?) {
            try {
                c?.close()
            } catch (_: Exception) {
            }
        }

        /** A byte count in B, KB, MB, GB (1024 steps), one decimal above bytes. */
        @JvmStatic
        fun formatSize(size: Long): String {
            if (size < 1024) return "$size B"
            val units = arrayOf("KB", "MB", "GB", "TB")
            var value = size / 1024.0
            var i = 0
            while (value >= 1024 && i < units.size - 1) {
                value /= 1024
                i++
            }
            return String.format(Locale.getDefault(), "%.1f %s", value, units[i])
        }
    }
}
