/*
 * Builds a VideoAnalyticsTracker for one video's analytics data.
 */
package analytics.tracking

import tracker.VideoAnalyticsData

interface VideoTrackerFactory {
    fun createVideoTracker(analyticsData: VideoAnalyticsData): VideoAnalyticsTracker
}
