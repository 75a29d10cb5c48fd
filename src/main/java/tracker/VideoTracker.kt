/*
 * Playback events for the video in analyticsData, which every event carries.
 */
package tracker

interface VideoTracker {
    val analyticsData: VideoAnalyticsData
    fun trackVideoInitiated()
    fun trackVideoPlayerLoaded()
    fun trackVideoProgress(progress: Int)
    fun trackVideoContentStarted()
    fun trackVideoPlayerError(errorCode: String)
    fun trackVideoContentCompleted()
}
