package tracker

import logging.AppLog

/**
 * Stand-in for the Marfeel SDK: each call is written with its arguments to the app's log and
 * kept in [calls] as "name(argument=value, ...)".
 */
class MarfeelTracker {
    val calls = mutableListOf<String>()

    private fun record(call: String) {
        calls += call
        AppLog.log("marfeel: %s", call)
    }

    fun setLoggedIn(loggedIn: Boolean = false, subscribed: Boolean = false) =
        record("setLoggedIn(loggedIn=$loggedIn, subscribed=$subscribed)")

    fun trackHomeFeed() = record("trackHomeFeed()")

    fun trackPremium() = record("trackPremium()")

    fun trackLatestNews() = record("trackLatestNews()")

    fun trackSavedArticles() = record("trackSavedArticles()")

    fun trackSection(sectionName: String) = record("trackSection(sectionName=$sectionName)")
}
