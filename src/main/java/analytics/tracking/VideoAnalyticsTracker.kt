/*
 * Reports playback events for one video, each sending one property map built once at construction
 * from analyticsData. Consent is not delegated but read through the initializer's trackingEnabled
 * on every access, and every event is dropped while it reads false. Progress is reported only at
 * the 25, 50, 75 and 95 percent marks, and errors add their code to a copy of the shared
 * properties.
 */
package analytics.tracking

import java.util.concurrent.atomic.AtomicBoolean
import tracker.VideoAnalyticsData
import tracker.VideoTracker
import service.AnalyticsService
import consent.TrackingInitializer

class VideoAnalyticsTracker(
    private val analytics: AnalyticsService,
    private val initializer: TrackingInitializer,
    override val analyticsData: VideoAnalyticsData
) : VideoTracker, TrackingInitializer {
    private val eventProperties: Map<String, Any>
    init {
        // Authors are joined with "|", so ["Ana", "Ben"] becomes "Ana|Ben". When duration is zero
        // or negative, both duration keys are left out.
        eventProperties = buildMap {
            put("article ID", analyticsData.id)
            put("headline", analyticsData.headline)
            put("author name", analyticsData.authors.joinToString("|"))
            put("primary tag", analyticsData.primaryTag)
            put("video content ID", analyticsData.contentId)
            put("video content title", analyticsData.contentTitle)
            put("video initiate method", analyticsData.initiateMethod.value)

            if (analyticsData.duration > 0) {
                put("video content duration range", formatDurationRange(analyticsData.durationRange))
                put("video content duration", analyticsData.duration)
            }
        }
    }

    /**
     * Uses first and last inclusively, so 0..60 gives "0-60", and a range built with until ends
     * one below its bound.
     */
    private fun formatDurationRange(range: IntRange): String {
        return "${range.first}-${range.last}"
    }

    override fun trackVideoInitiated() {
        if (trackingEnabled.get()) {
            analytics.track("video initiated", eventProperties)
        }
    }

    override fun trackVideoPlayerLoaded() {
        if (trackingEnabled.get()) {
            analytics.track("video player loaded", eventProperties)
        }
    }

    override fun trackVideoProgress(progress: Int) {
        if (trackingEnabled.get()) {
            // Only these exact values send an event. A call with 30 or 100 returns without
            // tracking anything.
            val event = when (progress) {
                25 -> "video content 25%"
                50 -> "video content 50%"
                75 -> "video content 75%"
                95 -> "video content 95%"
                else -> return // Early return for unknown percentages
            }
            analytics.track(event, eventProperties)
        }
    }

    override fun trackVideoContentStarted() {
        if (trackingEnabled.get()) {
            analytics.track("video content started", eventProperties)
        }
    }

    override fun trackVideoPlayerError(errorCode: String) {
        if (trackingEnabled.get()) {
            // The plus operator builds a new map, leaving the shared eventProperties unchanged for
            // later events.
            val errorProperties = eventProperties + mapOf("video error code" to errorCode)
            analytics.track("video player error", errorProperties)
        }
    }

    /**
     * Read from the initializer on every access, so consent changes also reach trackers already
     * created.
     */
    override val trackingEnabled: AtomicBoolean
        get() = initializer.trackingEnabled

    override fun trackVideoContentCompleted() {
        if (trackingEnabled.get()) {
            analytics.track("video content completed", eventProperties)
        }
    }
}
