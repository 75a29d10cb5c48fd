package notification

import android.content.Context

/**
 * Whether the app may ask for, and post, notifications; kept in the app's preferences.
 */
class NotificationRepository(context: Context) {
    private val preferences = context.getSharedPreferences("notifications", Context.MODE_PRIVATE)

    fun setRequestNotificationPermission(request: Boolean) {
        preferences.edit().putBoolean(KEY_REQUEST_PERMISSION, request).apply()
    }

    fun isRequestNotificationPermission(): Boolean = preferences.getBoolean(KEY_REQUEST_PERMISSION, false)

    private companion object {
        const val KEY_REQUEST_PERMISSION = "request_notification_permission"
    }
}
