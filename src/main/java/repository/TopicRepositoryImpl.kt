/*
 * Keeps topics in an insertion-ordered map guarded by its own lock. After selection, order or
 * article changes, it publishes a snapshot of them through topicsFlow. refreshTopic asks the
 * article repository for a topic's articles and stores their ids with the refresh time. update
 * creates a topic on first touch. Puzzle entries and premium items sit in separate maps, each with
 * its own lock. selectTag goes only through the tag repository and leaves the topic map alone.
 */
package repository

import app.tag.TagRepository
import com.jaltevio.domain.model.Author
import com.jaltevio.domain.model.Tag
import com.jaltevio.domain.model.Topic
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import model.PuzzleEntry
import model.TopicSummary
import model.TopicsState

/**
 * The topics the reader refreshed or selected, with their articles from the article repository.
 * A tag's topic key comes from its id; selecting a tag goes to the tag store.
 */
class TopicRepositoryImpl(
    private val articleRepository: ArticleRepository,
    private val tagRepository: TagRepository,
    private val clock: () -> Long = System::currentTimeMillis
) : TopicRepository {
    /**
     * Insertion order fixes the order of keys, lists and snapshots, and putting an existing key
     * again keeps its place.
     */
    private val topics = linkedMapOf<String, Topic>()
    private val puzzles = hashMapOf<String, List<PuzzleEntry>>()
    private val premiumItems = hashMapOf<String, String>()
    /**
     * Null until the first publish.
     */
    private val state = MutableStateFlow<TopicsState?>(null)

    override val topicsFlow: StateFlow<TopicsState?> = state

    override suspend fun getTopicKeys(): List<String> = synchronized(topics) { topics.keys.toList() }

    override suspend fun getTopic(topicKey: String): Topic? = synchronized(topics) { topics[topicKey] }

    override suspend fun getSelectedTopics(): List<Topic> =
        synchronized(topics) { topics.values.filter { it.isSelected }.sortedBy { it.order } }

    override suspend fun setTopicSelected(topicKey: String, isSelected: Boolean, orderIndex: Long, optOutFromUpdate: Boolean) {
        // An unselected topic gets order -1. With optOutFromUpdate, the change is stored but
        // topicsFlow keeps the old snapshot until a later publish.
        update(topicKey) { it.copy(isSelected = isSelected, order = if (isSelected) orderIndex else -1) }
        if (!optOutFromUpdate) publish()
    }

    /**
     * from and to index the selected topics sorted by order. After the move, every selected topic
     * is renumbered from 0. For example, moving 0 to 2 in A, B, C gives B 0, C 1 and A 2. An index
     * out of range throws.
     */
    override suspend fun moveTopic(from: Int, to: Int) {
        val selected = getSelectedTopics().toMutableList()
        selected.add(to, selected.removeAt(from))
        selected.forEachIndexed { index, topic -> update(topic.key) { it.copy(order = index.toLong()) } }
        publish()
    }

    override fun isTopicSelected(topicKey: String): Boolean = synchronized(topics) { topics[topicKey]?.isSelected == true }

    override suspend fun refreshSelectedTopics(forceRefresh: Boolean) {
        getSelectedTopics().forEach { refreshTopic(it.key, forceRefresh) }
    }

    /**
     * Loads the topic's articles; without force, a topic refreshed before keeps its articles.
     */
    override suspend fun refreshTopic(topicKey: String, force: Boolean) {
        // A topic counts as refreshed once its update time is above 0, so a topic that was never
        // refreshed always loads.
        if (!force && getTopicUpdateTime(topicKey) > 0) return
        val articleIds = articleRepository.getArticlesByTopic(topicKey).map { it.id }
        // Stores only the ids and stamps the current clock time, creating the topic if it is
        // missing.
        update(topicKey) { it.copy(articleIds = articleIds, updateTime = clock()) }
        publish()
    }

    /**
     * A null key returns every entry for the URL. The result is null when that URL was never
     * loaded.
     */
    override suspend fun getPuzzleEntries(puzzleUrl: String, puzzleKey: String?): List<PuzzleEntry>? =
        synchronized(puzzles) { puzzles[puzzleUrl]?.filter { puzzleKey == null || it.key == puzzleKey } }

    override suspend fun updatePremiumItems(premiumItems: List<Pair<String, String>?>) {
        synchronized(this.premiumItems) {
            // Null pairs are skipped, and a repeated key keeps its last value.
            premiumItems.filterNotNull().forEach { this.premiumItems[it.first] = it.second }
        }
    }

    override suspend fun getTopicSummaries(): List<TopicSummary> =
        synchronized(topics) { topics.values.map { TopicSummary(it.key, it.title, it.articleIds.size) } }

    override fun getAuthorUrl(author: Author?): String = author?.url.orEmpty()

    /**
     * The most recent refresh time across all topics, or 0 when there are none.
     */
    override suspend fun getLastUpdateTime(): Long = synchronized(topics) { topics.values.maxOfOrNull { it.updateTime } ?: 0 }

    override suspend fun getTopicUpdateTime(topicKey: String): Long = getTopic(topicKey)?.updateTime ?: 0

    override suspend fun loadPuzzle(puzzleUrl: String, puzzleKey: String) {
        synchronized(puzzles) {
            // Loading a key again replaces its entry, moving it to the end with a fresh time.
            puzzles[puzzleUrl] = puzzles[puzzleUrl].orEmpty().filter { it.key != puzzleKey } +
                PuzzleEntry(puzzleKey, puzzleUrl, clock())
        }
    }

    override suspend fun refreshAll(force: Boolean) {
        refreshTopics(force)
    }

    override suspend fun refreshTopics(force: Boolean) {
        getTopicKeys().forEach { refreshTopic(it, force) }
    }

    override suspend fun getTopics(): List<Topic>? = synchronized(topics) { topics.values.toList() }

    override fun getTagUrl(tag: Tag): String = tagTopicKey(tag)

    /**
     * A new tag is inserted first; a tag that isn't selected yet goes after the selected ones.
     */
    override suspend fun selectTag(tag: Tag) {
        // The tag repository takes tag ids as Long.
        val tagId = tag.id.toLong()
        val stored = tagRepository.getTag(tagId)
        if (stored == null) tagRepository.insertTag(tag)
        if (stored?.isSelected != true) {
            // The order index is the number of tags already selected. For example, with two
            // selected the new tag gets order 2.
            tagRepository.updateSelection(tagId, true, tagRepository.selectedTags.size.toLong())
        }
    }

    private fun update(topicKey: String, change: (Topic) -> Topic) {
        // A missing topic is first built from the key alone, and reading and writing happen under
        // one lock.
        synchronized(topics) { topics[topicKey] = change(topics[topicKey] ?: Topic(topicKey, topicKey)) }
    }

    private fun publish() {
        // The snapshot is copied under the lock and assigned outside it. StateFlow skips a value
        // equal to the current one.
        state.value = TopicsState(synchronized(topics) { topics.values.toList() })
    }
}

/**
 * The topic key of a tag's page.
 */
internal fun tagTopicKey(tag: Tag): String = "tag-" + tag.id
