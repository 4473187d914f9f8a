package app.res

import androidx.core.app.NotificationManagerCompat

/** Whether the user lets the app post notifications. */
object NotificationHelper {
    fun areNotificationsEnabled(): Boolean = NotificationManagerCompat.from(AppContext.context).areNotificationsEnabled()
}
