package app.billing

import logging.AppLog

/**
 * Stand-in for the legacy billing library's connection used for purchase logging: it logs that
 * it ran and counts its runs in [runs]; it buys nothing.
 */
object BillingConnector {
    var runs = 0

    fun connect() {
        runs++
        AppLog.log("billing: legacy connector connected")
    }
}
