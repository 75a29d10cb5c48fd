package app.billing

import android.content.Context
import logging.AppLog

/**
 * Stand-in for the billing library's (version 2 and later) purchase logging: it logs that it ran
 * and counts its runs in [runs]; it buys nothing.
 */
object BillingRecorder {
    var runs = 0

    fun record(context: Context) {
        runs++
        AppLog.log("billing: recording purchases for %s", context.packageName)
    }
}
