/*
 * Tests the graph's TagRepository. Stored tags keep a selected flag and an order, and selected()
 * sorts selectedTags by that order before mapping each one to a Tag. Unselecting sets the order to
 * -1 whatever order is passed. Inserting an id again replaces the stored tag and its selection.
 * onTagRemoved shifts later orders down by one. An unknown id stays absent, and toTag throws when
 * the stored id is not numeric.
 */
package app.tag

import app.NewsApplication
import com.jaltevio.data.news.db.tag.TagDbo
import com.jaltevio.domain.model.Tag
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TagRepositoryTest {
    private lateinit var tags: TagRepository

    @Before
    fun setUp() {
        RuntimeEnvironment.getApplication()
        tags = NewsApplication.graph.tagRepository
    }

    private fun selected() = tags.selectedTags.sortedBy { it.order }.map { it.toTag() }

    @Test
    fun insertSelectAndUnselectKeepOrders() = runBlocking {
        tags.insertTag(Tag(1, "Politics"))
        tags.insertTag(Tag(2, "Sport"))
        tags.updateSelection(2, true, 0)
        tags.updateSelection(1, true, 1)
        assertEquals(listOf(Tag(2, "Sport", true, 0), Tag(1, "Politics", true, 1)), selected())
        // The order 5 is ignored on unselect; the stored order becomes -1.
        tags.updateSelection(2, false, 5)
        assertEquals(Tag(2, "Sport", false, -1), tags.getTag(2)?.toTag())
        assertEquals(listOf(Tag(1, "Politics", true, 1)), selected())
        // Inserting an id again replaces the stored tag.
        tags.insertTag(Tag(1, "World"))
        assertEquals(Tag(1, "World"), tags.getTag(1)?.toTag())
        assertEquals(emptyList<Tag>(), selected())
    }

    @Test
    fun removalMovesTheLaterSelectedTagsUp() = runBlocking {
        (1..5).forEach { tags.insertTag(Tag(it, "t$it")) }
        (1..4).forEach { tags.updateSelection(it.toLong(), true, it - 1L) }
        // The argument is an order, not an id. Orders above 1 drop by one (2 to 1, 3 to 2), while
        // orders 1 and below stay, so tags 2 and 3 both hold 1.
        tags.onTagRemoved(1)
        assertEquals(listOf(0L, 1L, 1L, 2L, -1L), (1..5L).map { tags.getTag(it)?.order })
    }

    @Test
    fun missingIdIsNotFoundAndNotSelected() = runBlocking {
        // Selecting an unknown id creates no tag.
        tags.updateSelection(99, true, 0)
        assertNull(tags.getTag(99))
        assertEquals(emptyList<Tag>(), selected())
    }

    @Test
    fun toTagFailsOnNonNumericId() {
        // The id is stored as a string and toTag parses it as a number, so "politics" throws
        // NumberFormatException.
        assertThrows(NumberFormatException::class.java) { TagDbo().apply { tagId = "politics" }.toTag() }
    }
}
