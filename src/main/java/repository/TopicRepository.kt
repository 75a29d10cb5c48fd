/*
 * Declares topic storage and refresh: lookups by key, a StateFlow of TopicsState for observers,
 * and selection with explicit order positions plus reordering. It also covers per-topic and bulk
 * refreshes, puzzle loading, premium item updates, update times, and URLs for authors and tags.
 * Observers read topicsFlow, whose value is null until state exists.
 */
package repository

import com.jaltevio.domain.model.Author
import com.jaltevio.domain.model.Tag
import com.jaltevio.domain.model.Topic
import kotlinx.coroutines.flow.StateFlow
import model.PuzzleEntry
import model.TopicSummary
import model.TopicsState

interface TopicRepository {
    suspend fun getTopicKeys(): List<String>
    suspend fun getTopic(topicKey: String): Topic?
    val topicsFlow: StateFlow<TopicsState?>

    suspend fun getSelectedTopics(): List<Topic>
    /**
     * orderIndex places the topic among the selected ones; optOutFromUpdate defaults to false, so
     * callers that omit it keep the default update behavior.
     */
    suspend fun setTopicSelected(topicKey: String, isSelected: Boolean, orderIndex: Long, optOutFromUpdate: Boolean = false)

    /**
     * Positions here are Int, while setTopicSelected takes a Long orderIndex.
     */
    suspend fun moveTopic(from: Int, to: Int)


    fun isTopicSelected(topicKey: String): Boolean

    suspend fun refreshSelectedTopics(forceRefresh: Boolean)

    suspend fun refreshTopic(topicKey: String, force: Boolean)

    /**
     * puzzleKey may be null here, but loadPuzzle requires it.
     */
    suspend fun getPuzzleEntries(puzzleUrl: String, puzzleKey: String?): List<PuzzleEntry>?

    suspend fun updatePremiumItems(premiumItems: List<Pair<String, String>?>)

    suspend fun getTopicSummaries(): List<TopicSummary>
    fun getAuthorUrl(author: Author?): String

    /**
     * Get the last refresh time from any topic
     */
    suspend fun getLastUpdateTime(): Long
    suspend fun getTopicUpdateTime(topicKey: String): Long


    suspend fun loadPuzzle(puzzleUrl: String, puzzleKey: String)
    suspend fun refreshAll(force: Boolean)
    suspend fun refreshTopics(force: Boolean)
    suspend fun getTopics():List<Topic>?
    fun getTagUrl(tag: Tag): String
    suspend fun selectTag(tag: Tag)
}
