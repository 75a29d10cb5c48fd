package collection

import com.jaltevio.article.fragment.adapter.content.ActionBarContent
import com.jaltevio.article.fragment.adapter.content.AdvertContent
import com.jaltevio.article.fragment.adapter.content.BottomActionBarContent
import com.jaltevio.article.fragment.adapter.content.BottomSpacingContent
import com.jaltevio.article.fragment.adapter.content.ContentMpuAdvert
import com.jaltevio.article.fragment.adapter.content.ContentTeadsAdvert
import com.jaltevio.article.fragment.adapter.content.LastParagraphSpacingContent
import com.jaltevio.article.fragment.adapter.content.LeadContent
import com.jaltevio.article.fragment.adapter.content.LoadingContent
import com.jaltevio.article.fragment.adapter.content.TaboolaFeedItemContent
import com.jaltevio.article.fragment.adapter.content.TaboolaFeedTitleContent
import com.jaltevio.domain.model.content.Content

/**
 * The items of the article screen's list: the lead, the top ad and the action bar, the article's
 * body with its ad slots, then the closing items. Readers shown ads get the top ad and, on an
 * unlocked article, the Teads ad and three inline ad slots (MPU, banner, extra MPU, in this
 * order: first, previous and next). A slot waits with a loading placeholder (pending) until the
 * content set on the collection holds its ad.
 */
class ContentCollection(
    private val teadsPlacement: Int,
    subscriptionEnabled: Boolean,
    subscribed: Boolean
) {
    private val showAds = !subscribed || !subscriptionEnabled
    private val items = mutableListOf<Content>()
    private val slotContents = arrayOfNulls<Content>(SLOT_TYPES.size)
    private val slotIndices = IntArray(SLOT_TYPES.size) { -1 }

    /**
     * Rebuilds the items from the article's content and the ads in it; a Taboola feed item
     * already inserted stays.
     */
    fun setContent(content: List<Content>, isArticleLocked: Boolean) {
        val feedItem = items.firstOrNull { it is TaboolaFeedItemContent }
        reset()
        val ads = content.filterIsInstance<AdvertContent>()
        val body = content.filterNot { it is AdvertContent }
        val bodyAds = showAds && !isArticleLocked

        items += LeadContent
        if (showAds) items += ContentMpuAdvert(TOP_AD)
        items += ActionBarContent
        body.forEachIndexed { index, item ->
            if (bodyAds && index == teadsPlacement) items += ContentTeadsAdvert
            val slot = index / AD_INTERVAL - 1
            if (bodyAds && index % AD_INTERVAL == 0 && slot in SLOT_TYPES.indices) {
                slotContents[slot] = ads.firstOrNull { it.contentType == SLOT_TYPES[slot] }
                slotIndices[slot] = items.size
                items += slotContents[slot] ?: LoadingContent(slot)
            }
            items += item
        }
        items += LastParagraphSpacingContent
        items += BottomActionBarContent
        if (bodyAds) items += TaboolaFeedTitleContent
        feedItem?.let { items += it }
        items += BottomSpacingContent
    }

    fun reset() {
        items.clear()
        slotContents.fill(null)
        slotIndices.fill(-1)
    }

    /**
     * Adds the content before the last item, unless the list is empty or already holds it.
     */
    fun insert(content: Content): Boolean {
        if (items.isEmpty() || items.any { it.id() == content.id() }) return false
        items.add(items.size - 1, content)
        return true
    }

    fun hasFeedItem(): Boolean = items.any { it is TaboolaFeedItemContent }

    fun size(): Int = items.size

    operator fun get(position: Int): Content = items[position]

    fun firstContent(): Content? = slotContents[0]

    fun previousContent(): Content? = slotContents[1]

    fun nextContent(): Content? = slotContents[2]

    fun firstPendingIndex(): Int = slotIndices[0]

    fun secondPendingIndex(): Int = slotIndices[1]

    fun thirdPendingIndex(): Int = slotIndices[2]

    fun pendingCount(): Int = SLOT_TYPES.indices.count { slotIndices[it] >= 0 && slotContents[it] == null }

    /**
     * The index of the first inline ad slot, when the article has one.
     */
    fun advertSlotOffset(): Int? = slotIndices[0].takeIf { it >= 0 }

    /** An entry of a content collection that a repository lists. */
    data class Item(val id: String)

    companion object {
        const val TOP_AD = 0
        private const val AD_INTERVAL = 3
        private val SLOT_TYPES = intArrayOf(8, 17, 23)
    }
}
