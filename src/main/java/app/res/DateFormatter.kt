package app.res

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Dates in the RFC 3339 form the Box API takes. */
object DateFormatter {
    @JvmStatic
    fun formatDateToBox(date: Date): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(date)
}
