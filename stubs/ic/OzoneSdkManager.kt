package ic

import logging.AppLog

/**
 * Stand-in for the Ozone ads SDK: there is no SDK here, so initialize records that the app
 * started it.
 */
class OzoneSdkManager {
    var isInitialized = false
        private set

    fun initialize() {
        isInitialized = true
        AppLog.log("Ozone SDK initialized")
    }
}
