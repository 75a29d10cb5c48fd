package service

import logging.AppLog

/**
 * Stand-in for the event analytics service: each event is written with its properties to the
 * app's log and kept in [events], in the order it was tracked.
 */
class AnalyticsService {
    data class Event(val name: String, val properties: Map<String, Any>)

    val events = mutableListOf<Event>()
    var flushes = 0
        private set

    fun track(name: String, properties: Map<String, Any> = emptyMap()) {
        events += Event(name, properties.toMap())
        AppLog.log("analytics: %s %s", name, properties)
    }

    /** Sends the events the service holds; the stand-in has sent each one as it came. */
    fun flush() {
        flushes++
        AppLog.log("analytics: flush after %d events", events.size)
    }
}
