/*
 * Writes info, debug and error entries under one fixed tag.
 */
package logging

import android.util.Log

/**
 * The app's log. Messages may carry String.format arguments.
 */
object AppLog {
    private const val TAG = "DailyNews"

    fun log(message: String, vararg args: Any?) {
        // Formats only when arguments are given, so a lone % in a plain message is logged as is;
        // arguments that do not match the format throw.
        Log.i(TAG, if (args.isEmpty()) message else message.format(*args))
    }

    fun debug(message: String, vararg args: Any?) {
        Log.d(TAG, if (args.isEmpty()) message else message.format(*args))
    }

    fun logError(throwable: Throwable) {
        Log.e(TAG, throwable.message, throwable)
    }

    fun e(throwable: Throwable) = logError(throwable)
}
