/*
 * Summarizes a topic by its key and title, with its article count.
 */
package model

data class TopicSummary(val key: String, val title: String, val articleCount: Int)
