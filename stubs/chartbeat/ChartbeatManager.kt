package chartbeat

import logging.AppLog

/**
 * Stand-in for the Chartbeat SDK: each call is written with its arguments to the app's log and
 * kept in [calls] as "name(argument=value, ...)".
 */
class ChartbeatManager {
    val calls = mutableListOf<String>()

    private fun record(call: String) {
        calls += call
        AppLog.log("chartbeat: %s", call)
    }

    fun setLoggedIn(loggedIn: Boolean, subscribed: Boolean) =
        record("setLoggedIn(loggedIn=$loggedIn, subscribed=$subscribed)")

    fun trackHomeFeed() = record("trackHomeFeed()")

    fun trackSubscription() = record("trackSubscription()")

    fun trackSection(sectionName: String, friendlyName: String) =
        record("trackSection(sectionName=$sectionName, friendlyName=$friendlyName)")

    fun trackLatestNews() = record("trackLatestNews()")

    fun trackSavedArticles() = record("trackSavedArticles()")

    fun trackTag(id: String, title: String) = record("trackTag(id=$id, title=$title)")

    fun trackAuthor(id: String, title: String) = record("trackAuthor(id=$id, title=$title)")
}
