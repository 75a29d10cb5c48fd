/*
 * Creates a new VideoAnalyticsTracker per call from the shared analytics service and tracking
 * initializer plus that video's analytics data.
 */
package analytics.tracking

import consent.TrackingInitializer
import service.AnalyticsService
import tracker.VideoAnalyticsData

class VideoTrackerFactoryImpl(
    private val analytics: AnalyticsService,
    private val initializer: TrackingInitializer
) : VideoTrackerFactory {
    override fun createVideoTracker(analyticsData: VideoAnalyticsData) =
        VideoAnalyticsTracker(analytics, initializer, analyticsData)
}
