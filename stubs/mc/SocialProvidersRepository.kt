package mc

import logging.AppLog

/**
 * Stand-in for the sign-in service's social providers: there are none to set up here, so prepare
 * records that the app asked.
 */
class SocialProvidersRepository {
    var isPrepared = false
        private set

    fun prepare() {
        isPrepared = true
        AppLog.log("social providers prepared")
    }
}
