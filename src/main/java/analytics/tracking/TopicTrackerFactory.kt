/*
 * Builds a TopicAnalyticsFacade for one topic's analytics data.
 */
package analytics.tracking

import tracker.TopicAnalyticsData

interface TopicTrackerFactory {
    fun createTopicTracker(analyticsData: TopicAnalyticsData): TopicAnalyticsFacade
}
