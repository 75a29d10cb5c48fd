/*
 * Robolectric tests drive ArticleContentAdapter the way the article screen does. articleAdapter
 * builds the adapter from the NewsApplication.graph collaborators, and updateContent feeds it a
 * content list. The tests then read view types, create and bind holders, and watch adapter
 * notifications through registered observers. They check four things: how each content kind maps
 * to a view type and holder class, the one-time Taboola feed item, the pending ad slots and how
 * arriving adverts fill them, and the events that holders post to the shared ClickSubject.
 * Subscription state lives in the shared graph repository, so tearDown switches it back off after
 * every test.
 */
package app.article.content

import admanager.AdManagerArticleAdView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.NewsApplication
import app.article.holder.ContentHolder
import app.article.holder.SubscriptionAdHolder
import article.R
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.jaltevio.article.fragment.adapter.content.CommentCountContent
import com.jaltevio.article.fragment.adapter.content.ContentBannerAdvert
import com.jaltevio.article.fragment.adapter.content.ContentMpuAdvert
import com.jaltevio.article.fragment.adapter.content.ImageCreditContent
import com.jaltevio.article.fragment.adapter.content.MoreTagsContent
import com.jaltevio.article.fragment.adapter.content.OverFlowingContent
import com.jaltevio.article.fragment.adapter.content.WebContent
import com.jaltevio.article.ui.detail.ArticleDetailEvent
import com.jaltevio.article.ui.detail.ArticleEvent
import com.jaltevio.article.ui.detail.ArticleHostActivity
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Tag
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.EmbeddedContent
import com.jaltevio.domain.model.content.FactboxContent
import com.jaltevio.domain.model.content.GalleryContent
import com.jaltevio.domain.model.content.ImageContent
import com.jaltevio.domain.model.content.InstagramContent
import com.jaltevio.domain.model.content.LiveEventContent
import com.jaltevio.domain.model.content.ParagraphContent
import com.jaltevio.domain.model.content.RecommendedArticle
import com.jaltevio.domain.model.content.RecommendedArticlesContent
import com.jaltevio.domain.model.content.VideoContent
import com.jaltevio.domain.model.content.tweet.Tweet
import com.jaltevio.domain.util.SubscriptionTrigger
import com.taboola.android.TBLClassicUnit
import events.ClickSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import subscription.StoreSubscriptionRepository

/** The adapter as the article screen creates it, with the graph's collaborators. */
fun articleAdapter(
    host: ArticleHostActivity,
    clicks: ClickSubject<ArticleEvent>,
    articleUi: ArticleUi,
    cache: ArticleContentCache = ArticleContentCache(host)
) =
    NewsApplication.graph.let { graph ->
        ArticleContentAdapter(
            host, graph.userProfile, graph.flavorConfig, articleUi, graph.teadsController, clicks,
            cache, host.lifecycleScope, graph.subscriptionRepository, graph.networkChecker,
            graph.paywallRepository, graph.taboolaController, graph.domainChecker
        )
    }

/**
 * Builds ParagraphContent items with ids p1 to p<count>; a count of 0 gives the empty range 1..0
 * and so an empty list.
 */
fun paragraphs(count: Int): List<Content> = (1..count).map { ParagraphContent("p$it", "Text $it") }

@RunWith(RobolectricTestRunner::class)
class ArticleContentAdapterTest {
    /**
     * The activity is fully set up so that host.lifecycleScope is usable by the adapter that
     * articleAdapter builds.
     */
    private val host = Robolectric.buildActivity(ArticleHostActivity::class.java).setup().get()
    /**
     * Parent passed to onCreateViewHolder, so holders inflate against a RecyclerView that has a
     * layout manager.
     */
    private val parent = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host) }
    private val events = mutableListOf<ArticleEvent>()
    /**
     * Every event a holder posts is appended here in order, so tests compare the whole list at
     * once.
     */
    private val clicks = ClickSubject<ArticleEvent>().apply { subscribe { events += it } }
    /**
     * Shared article whose url is later expected as the Taboola unit's page URL.
     */
    private val article = ArticleUi(
        "a1", "Title", url = "https://dailynews.example.com/news/a1", hasLeadMedia = true, allowsTeads = true
    )
    private val image = ImageContent("i1", "https://img.dailynews.example.com/1.jpg", "A picture")

    /**
     * The subscription flag sits on the graph that all tests share; clearing it keeps a subscriber
     * test from turning the next adapter into a subscriber's.
     */
    @After
    fun tearDown() {
        (NewsApplication.graph.subscriptionRepository as StoreSubscriptionRepository).setSubscribed(false)
    }

    @Test
    fun mapsEachContentToItsViewTypeAndHolderAndBindsIt() {
        val adapter = articleAdapter(host, clicks, article)
        // One item of each content kind, plus an anonymous Content the adapter has no case for;
        // the second argument is false.
        adapter.updateContent(
            listOf(
                ParagraphContent("p", "Text"), image, GalleryContent("g", "Pictures", listOf(image)),
                VideoContent("v1", "youtube", "youtube", "y"), VideoContent("v2", "jwplayer", "jwplayer", "j"),
                VideoContent("v3", "vimeo", "vimeo", "m"), Tweet("t", "1", "https://x.example.com/1"),
                InstagramContent("in", "2", "https://instagram.example.com/2"), EmbeddedContent("e", "<p>Hi</p>", null),
                LiveEventContent("l", "https://live.example.com"), FactboxContent("f", "Facts", "Many"),
                WebContent("w", "https://web.example.com"), CommentCountContent(4), ImageCreditContent("Photo: A"),
                OverFlowingContent(image, "Text"), MoreTagsContent(listOf(Tag(1, "Politics"))),
                RecommendedArticlesContent(listOf(RecommendedArticle("a2", "Other", "https://o", null, "ref"))),
                object : Content { override fun id() = "unknown" }
            ),
            false
        )

        // Each position gets a fresh holder of its own type and is bound at once, so a failing
        // bind for any type fails the test.
        val holders = (0 until adapter.itemCount).map { position ->
            val type = adapter.getItemViewType(position)
            adapter.onCreateViewHolder(parent, type).also { adapter.onBindViewHolder(it, position) }
        }
        // The adapter adds items the input lacks: lead, subscription ad and action bar at the top,
        // three loading slots (9), a Teads item after the first video, and four closing items. So
        // 18 contents become 29 positions. The vimeo video and the unknown Content both fall back
        // to type -1 and FallbackHolder.
        assertEquals(
            listOf(
                1 to "LeadHolder", 8 to "SubscriptionAdHolder", 24 to "ActionBarHolder", 2 to "ParagraphHolder",
                4 to "ImageHolder", 5 to "CoverHolder", 9 to "PlaceholderHolder", 3 to "VideoHolder",
                19 to "TeadsHolder", 20 to "VideoPlayerHolder", -1 to "FallbackHolder", 9 to "PlaceholderHolder",
                7 to "TweetHolder", 6 to "EmbedHolder", 6 to "EmbedHolder", 9 to "PlaceholderHolder",
                6 to "EmbedHolder", 18 to "FactboxHolder", 12 to "WebHolder", 13 to "CommentCountHolder",
                14 to "ImageCreditHolder", 21 to "OverflowingContentHolder", 22 to "MoreTagsHolder",
                27 to "RecommendedArticlesHolder", -1 to "FallbackHolder", 16 to "LastParagraphSpacingHolder",
                26 to "BottomActionBarHolder", 10 to "TaboolaTitleHolder", 15 to "BottomSpacingHolder"
            ),
            holders.mapIndexed { position, holder -> adapter.getItemViewType(position) to holder::class.simpleName }
        )
    }

    @Test
    fun insertsTheTaboolaFeedItemOnceAndOnlyForReadersWithoutSubscription() {
        val adapter = articleAdapter(host, clicks, article)
        adapter.updateContent(paragraphs(2), false)
        // Registered after updateContent, so only insertions made from here on are recorded.
        val inserted = observeInserted(adapter)
        val size = adapter.itemCount

        // The second call inserts nothing. The single insert lands at size - 1, just before the
        // last item, with type 11.
        adapter.maybeInsertTaboolaItem()
        adapter.maybeInsertTaboolaItem()
        assertEquals(listOf(size - 1), inserted)
        assertEquals(11, adapter.getItemViewType(size - 1))

        (NewsApplication.graph.subscriptionRepository as StoreSubscriptionRepository).setSubscribed(true)
        val subscriberAdapter = articleAdapter(host, clicks, article)
        subscriberAdapter.updateContent(paragraphs(2), false)
        val subscriberInserted = observeInserted(subscriberAdapter)
        subscriberAdapter.maybeInsertTaboolaItem()
        assertTrue(subscriberInserted.isEmpty())
    }

    @Test
    fun answersThePendingAdSlotsUntilTheirAdsArriveAndRefreshesTheAdvertSlots() {
        val adapter = articleAdapter(host, clicks, article)
        adapter.updateContent(paragraphs(10), false)
        // With ten paragraphs exactly three loading slots appear. Their positions must equal the
        // first, second and third pending index in that order.
        val loading = types(adapter).withIndex().filter { it.value == 9 }.map { it.index }
        assertEquals(loading, listOf(adapter.getFirstPendingIndex(), adapter.getSecondPendingIndex(), adapter.getThirdPendingIndex()))
        assertEquals(3, adapter.getPendingCount())

        // Appending a banner advert fills the second slot. Its pending index becomes -1, its type
        // becomes 17, the count drops to 2 and the banner becomes the previous content.
        adapter.updateContent(paragraphs(10) + ContentBannerAdvert, false)
        assertEquals(-1, adapter.getSecondPendingIndex())
        assertSame(ContentBannerAdvert, adapter.getPreviousContent())
        assertEquals(17, adapter.getItemViewType(loading[1]))
        assertEquals(2, adapter.getPendingCount())

        val changed = mutableListOf<Int>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                changed += positionStart
            }
        })
        // The refresh notifies position 1 and then the first loading slot, and nothing else, in
        // that order.
        adapter.refreshAdvertSlot()
        assertEquals(listOf(1, loading[0]), changed)

        (NewsApplication.graph.subscriptionRepository as StoreSubscriptionRepository).setSubscribed(true)
        val subscriberAdapter = articleAdapter(host, clicks, article)
        subscriberAdapter.updateContent(paragraphs(10), false)
        // For a subscriber all three pending indices are -1, and no subscription ad (8) or loading
        // slot (9) exists.
        assertEquals(listOf(-1, -1, -1), listOf(subscriberAdapter.getFirstPendingIndex(), subscriberAdapter.getSecondPendingIndex(), subscriberAdapter.getThirdPendingIndex()))
        assertFalse(types(subscriberAdapter).any { it == 8 || it == 9 })
    }

    @Test
    fun subscriptionAdHolderPlacesTheSlotsAdOnceAndPlaysItWhileShown() {
        val adView = AdManagerAdView(host)
        // The ad is cached under key 8, the view type of the subscription ad slot that the MPU
        // advert binds to.
        val cache = ArticleContentCache(host).apply { putAd(8, AdManagerArticleAdView(adView)) }
        val adapter = articleAdapter(host, clicks, article, cache)
        adapter.updateContent(paragraphs(4) + ContentMpuAdvert(), false)
        // lastIndexOf picks the slot made for the MPU advert, not the type-8 item near the top.
        val position = types(adapter).lastIndexOf(8)
        val holder = adapter.onCreateViewHolder(parent, 8).also { adapter.onBindViewHolder(it, position) }
        val card = holder.itemView.findViewById<CardView>(ug.R.id.mcvAdView)
        assertSame(adView, card.getChildAt(0))
        var removed = 0
        // Counts child removals so the rebind below can prove the ad view is left in place rather
        // than removed and re-added.
        card.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) = Unit
            override fun onChildViewRemoved(parent: View?, child: View?) { removed++ }
        })
        adapter.onBindViewHolder(holder, position)
        assertEquals(0, removed)
        assertEquals(1, card.childCount)

        // Attaching the holder resumes the ad and detaching pauses it.
        adapter.onViewAttachedToWindow(holder)
        assertFalse(adView.isPaused)
        adapter.onViewDetachedFromWindow(holder)
        assertTrue(adView.isPaused)

        val button = holder.itemView.findViewById<View>(ug.R.id.btnSubscription)
        assertEquals(View.VISIBLE, button.visibility)
        // The subscribe button posts a single SubscribeClicked event carrying the AD_FREE trigger.
        button.performClick()
        assertEquals(listOf(ArticleDetailEvent.SubscribeClicked(SubscriptionTrigger.AD_FREE)), events)

        val layout = LayoutInflater.from(host).inflate(R.layout.article_mpu_advert_container, parent, false)
        // A holder built directly with the flags true and false hides the button as INVISIBLE, not
        // GONE.
        val withoutSubscriptions = SubscriptionAdHolder(layout, true, false)
        withoutSubscriptions.bind(clicks, cache, article, ContentMpuAdvert())
        assertEquals(View.INVISIBLE, layout.findViewById<View>(ug.R.id.btnSubscription).visibility)
    }

    @Test
    fun coverOverflowingAndTaboolaHoldersPostTheirEvents() {
        val gallery = GalleryContent("g", "Pictures", listOf(image))
        // Image without alt text, used by the second overflowing item.
        val noAltText = ImageContent("i2", "https://img.dailynews.example.com/2.jpg")
        val adapter = articleAdapter(host, clicks, article)
        adapter.updateContent(listOf(gallery, OverFlowingContent(image, "<i>A</i>"), OverFlowingContent(noAltText, "B")), false)
        adapter.maybeInsertTaboolaItem()
        // Finds the nth position of the given type and binds a fresh holder there.
        fun holder(type: Int, nth: Int = 0): ContentHolder {
            val position = types(adapter).withIndex().filter { it.value == type }[nth].index
            return adapter.onCreateViewHolder(parent, type).also { adapter.onBindViewHolder(it, position) }
        }

        holder(5).itemView.performClick()
        val overflow = holder(21).itemView as ViewGroup
        // The first child of the overflowing item is the image; clicking it posts ImageClicked.
        overflow.getChildAt(0).performClick()
        // The "<i>A</i>" markup is rendered, so the text shows only "A".
        assertEquals("A", (overflow.getChildAt(1) as TextView).text.toString())
        (holder(21, 1).itemView as ViewGroup).getChildAt(0).performClick()
        assertEquals(listOf(ArticleDetailEvent.CoverClicked(gallery), ArticleDetailEvent.ImageClicked(image)), events)

        val taboola = holder(11)
        // The Taboola holder's first child is the unit. Binding gives it the article url and
        // fetches it.
        val unit = (taboola.itemView as ViewGroup).getChildAt(0) as TBLClassicUnit
        assertEquals(article.url, unit.pageUrl)
        assertTrue(unit.isFetched)
        // An article link returns false and is logged under the tag DailyNews as an organic
        // Taboola click.
        assertFalse(unit.onItemClicked("https://dailynews.example.com/news/a2"))
        assertTrue(ShadowLog.getLogsForTag("DailyNews").any { it.msg.contains("source=taboola organic=true") })
        // Recycling the holder empties its item view, so the unit is not kept attached to a reused
        // holder.
        adapter.onViewRecycled(taboola)
        assertEquals(0, (taboola.itemView as ViewGroup).childCount)
    }

    private fun types(adapter: ArticleContentAdapter) = (0 until adapter.itemCount).map { adapter.getItemViewType(it) }

    /**
     * Records the start position of every insertion from registration on; itemCount is ignored.
     */
    private fun observeInserted(adapter: ArticleContentAdapter) = mutableListOf<Int>().also { inserted ->
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                inserted += positionStart
            }
        })
    }
}
