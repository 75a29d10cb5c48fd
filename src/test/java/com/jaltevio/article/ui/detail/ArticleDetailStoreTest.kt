/*
 * Tests ArticleDetailStore directly. Each test publishes article JSON to the graph's content API,
 * builds a store from the repository's ArticleUi and feeds it intents. It then checks the labels
 * the store published, its state, and effects in the shared graph such as analytics events,
 * paywall counts and saved or read flags. Labels from every store opened in a test go into one
 * list, and tearDown disposes the stores. Asynchronous work is awaited with waitUntil on an
 * expected result, or with idleFor when a test must show that nothing happens within a wall-clock
 * window.
 */
package com.jaltevio.article.ui.detail

import android.content.Intent
import app.NewsApplication
import com.arkivanov.mvikotlin.rx.observer
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.jaltevio.article.fragment.adapter.content.LockedContent
import com.jaltevio.article.ui.detail.ArticleDetailStore.Intent as StoreIntent
import com.jaltevio.article.ui.detail.ArticleDetailStore.Label
import com.jaltevio.domain.model.Author
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import com.jaltevio.domain.model.content.ParagraphContent
import com.jaltevio.domain.model.content.RecommendedArticlesContent
import com.jaltevio.domain.model.content.VideoContent
import com.jaltevio.domain.util.SubscriptionTrigger
import events.AppEvent
import events.AppEventBus
import inhouse.InHouseAdViewsFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import login.SignInLoginRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import testing.idle
import testing.waitUntil
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import paywall.PaywallStatus
import subscription.StoreSubscriptionRepository

@RunWith(RobolectricTestRunner::class)
class ArticleDetailStoreTest {
    private val graph = NewsApplication.graph
    /**
     * Collects labels from every store opened in the test, in the order they were published.
     */
    private val labels = mutableListOf<Label>()
    /**
     * Holds each store opened, so tearDown can dispose all of them.
     */
    private val stores = mutableListOf<ArticleDetailStore>()
    /**
     * With Dispatchers.Unconfined the bus collector starts inside launch at once, so events
     * emitted after collectBusEvents returns are captured. tearDown cancels it.
     */
    private val busScope = CoroutineScope(Dispatchers.Unconfined)

    @After
    fun tearDown() {
        stores.forEach { it.dispose() }
        busScope.cancel()
    }

    @Test
    fun loadGivesContentWithRecommendationsAndReloadsOnLoginChange() {
        // Three paragraphs plus a recommendations block make four items. a2 and a3 are published
        // so the recommendation list has articles to hold.
        publish("a1", paragraphs = 3, extra = """"canShowRecommendations": true,""")
        publish("a2")
        publish("a3")
        val store = open("a1")

        waitUntil { store.state.isContentLoaded }
        assertTrue(store.state.isMetered)
        val content = store.state.content!!
        assertEquals(4, content.size)
        val recommended = content.last() as RecommendedArticlesContent
        assertEquals(listOf("a2", "a3"), recommended.articles.map { it.id })

        // a1 is republished with five paragraphs and the reader then signs in. The wait only
        // passes once the new paragraph count is in the state, so it shows that a login change
        // makes the store load again.
        publish("a1", paragraphs = 5)
        (graph.loginRepository as SignInLoginRepository).signIn("reader@example.com")
        waitUntil { store.state.content!!.count { it is ParagraphContent } == 5 }
    }

    @Test
    fun tooLittleContentIsAnErrorOnlyOnTheRemoteProcessorPath() {
        publish("a1", paragraphs = 1)
        val store = open("a1")
        // With a single paragraph the load neither errors nor completes within 300 ms. Only the
        // Remote intent turns this into an error.
        idleFor(300)
        assertFalse(store.state.isError)
        assertFalse(store.state.isContentLoaded)

        store.accept(StoreIntent.Remote("A1", isParsingError = false))
        waitUntil { store.state.isError }
    }

    @Test
    fun premiumArticleKeepsThreeItemsAndTheMarker() {
        // Ten premium paragraphs are cut to the first three plus a LockedContent marker, four
        // items in all. No recommendations block is added, although one is allowed and a2 exists.
        publish("a1", paragraphs = 10, extra = """"premium": true, "canShowRecommendations": true,""")
        publish("a2")
        val store = open("a1")

        waitUntil { store.state.isContentLoaded }
        val content = store.state.content!!
        assertEquals(4, content.size)
        assertTrue(content.take(3).all { it is ParagraphContent })
        assertEquals(LockedContent.LockType.PREMIUM_ARTICLE, (content[3] as LockedContent).lockType())
        assertTrue(store.state.isLocked)
    }

    @Test
    fun renderSendsAnalyticsMarksReadAndPublishesHeaderLabelsThenArticle() {
        publish("a1", extra = """"blurredImageUrlTemplate": "https://img.example.com/%d/a1.jpg",""")
        val events = collectBusEvents()
        val store = open("a1")

        store.accept(StoreIntent.Render(shouldDisplayBlurredBackground = true, isNewsDigestArticle = true))
        // isNewsDigestArticle = true makes the store emit NewsDigestArticleRead on the app event
        // bus. The test waits for it before checking what Render produced.
        waitUntil { AppEvent.NewsDigestArticleRead in events }

        val width = graph.context.resources.displayMetrics.widthPixels
        // Render publishes exactly three labels, in this order: paywall state, blurred background,
        // then the article itself.
        assertEquals(
            listOf(
                Label.Paywall(PaywallStatus.Hidden, null),
                Label.BlurredBackground("https://img.example.com/$width/a1.jpg"),
                Label.Article(store.state.articleUi)
            ),
            labels
        )
        assertTrue(analytics().containsAll(listOf("article viewed: a1", "screen view: a1")))
        assertTrue(graph.articleRepository.getArticle("a1", "")!!.isRead)
    }

    @Test
    fun paywallLabelShowsTheCounterOnlyWhenVisibleAndALockReloadsForItsMarker() = runBlocking {
        publish("a1", paragraphs = 5)
        val paywall = graph.paywallRepository
        // After eight counted reads the state is Metered with two remaining, and the label's
        // counter is 2. After two more the state is Locked, the counter is null and ReloadContent
        // follows.
        repeat(8) { paywall.increment(paywall.type) }
        val store = open("a1")
        store.accept(StoreIntent.Render(false, false))
        assertEquals(Label.Paywall(PaywallStatus.Metered(2, paywall.type), 2), labels.first())

        repeat(2) { paywall.increment(paywall.type) }
        labels.clear()
        store.accept(StoreIntent.Render(false, false))
        assertEquals(listOf(Label.Paywall(PaywallStatus.Locked(paywall.type), null), Label.ReloadContent), labels.take(2))

        // Reloading while locked ends the content with a PAYWALL marker at index 3, after the
        // first three of five paragraphs. Once the marker is there, Render no longer asks for a
        // reload.
        store.accept(StoreIntent.Reload)
        waitUntil { store.state.content?.lastOrNull() is LockedContent }
        assertEquals(LockedContent.LockType.PAYWALL, (store.state.content!![3] as LockedContent).lockType())
        labels.clear()
        store.accept(StoreIntent.Render(false, false))
        assertFalse(Label.ReloadContent in labels)
    }

    @Test
    fun adsLoadInOrderThenOzoneRefreshesAndTaboolaIsOffered() {
        publish("a1", extra = """"keywords": ["politics"],""")
        val store = open("a1")

        // A null ad unit here leads to an AdLoaded label; the next test's "/1234/no-such-unit"
        // leads to none.
        store.accept(StoreIntent.Ads(null))
        waitUntil { Label.Taboola in labels }

        // AdLoaded comes first. Inline ads follow for content types 8, 17 and 23, each paused, and
        // one Ozone page view is counted.
        val inline = labels.filterIsInstance<Label.InlineAdLoaded>()
        assertTrue(labels.first() is Label.AdLoaded)
        assertEquals(listOf(8, 17, 23), inline.map { it.contentType })
        assertTrue(inline.all { (it.adView.view as AdManagerAdView).isPaused })
        assertEquals(1, graph.ozoneConfigIdProvider.pageViews)

        (graph.subscriptionRepository as StoreSubscriptionRepository).setSubscribed(true)
        // Becoming subscribed makes the store publish ReloadContent then RemoveAds, and destroy
        // the inline ad views it had loaded. Afterwards, Render and Refresh publish no
        // ReloadContent.
        idleFor(50)
        assertEquals(listOf(Label.ReloadContent, Label.RemoveAds), labels.takeLast(2))
        assertTrue(inline.all { (it.adView.view as AdManagerAdView).isDestroyed })
        labels.clear()
        store.accept(StoreIntent.Render(false, false))
        repeat(2) { store.accept(StoreIntent.Refresh) }
        assertFalse(Label.ReloadContent in labels)
    }

    @Test
    fun failedAdsFallBackToAHouseAdForTypeEightOnly() {
        publish("a1")
        val store = open("a1")

        // With an ad unit that yields no ad, no AdLoaded label appears and only content type 8
        // gets an inline ad. That ad comes from the in-house factory and is recognised by the
        // HOUSE_AD tag on its first child.
        store.accept(StoreIntent.Ads("/1234/no-such-unit"))
        waitUntil { Label.Taboola in labels }

        assertFalse(labels.any { it is Label.AdLoaded })
        val inline = labels.filterIsInstance<Label.InlineAdLoaded>().single()
        assertEquals(8, inline.contentType)
        val view = inline.adView.view as AdManagerAdView
        assertEquals(InHouseAdViewsFactory.HOUSE_AD, view.getChildAt(0).tag)
    }

    @Test
    fun subscribersGetNoAds() {
        (graph.subscriptionRepository as StoreSubscriptionRepository).setSubscribed(true)
        publish("a1")
        val store = open("a1")

        store.accept(StoreIntent.Ads(null))
        // A subscribed reader gets no label at all during the 300 ms window, not even Taboola.
        idleFor(300)
        assertTrue(labels.isEmpty())
    }

    @Test
    fun saveAsksForLoginThenVerificationThenSavesAndUnsaves() {
        publish("a1")
        val store = open("a1")
        val login = graph.loginRepository as SignInLoginRepository

        // Signed out, saving asks for login with a SavedArticles origin. Signed in but unverified,
        // it asks to verify the email. Only a verified reader saves, and a second toggle removes
        // the save.
        store.accept(StoreIntent.ToggleSave)
        login.signIn("reader@example.com", verified = false)
        store.accept(StoreIntent.ToggleSave)
        assertEquals(
            listOf(Label.Login(SsoEventOrigin.SavedArticles(Trigger.Article)), Label.Verify("reader@example.com")),
            labels
        )

        login.signIn("reader@example.com", verified = true)
        store.accept(StoreIntent.ToggleSave)
        waitUntil { Label.SavedAdded in labels }
        assertTrue(graph.articleRepository.getArticle("a1", "")!!.isSaved)
        store.accept(StoreIntent.ToggleSave)
        waitUntil { Label.SavedRemoved in labels }
        assertFalse(graph.articleRepository.getArticle("a1", "")!!.isSaved)
    }

    @Test
    fun userActionsPublishTheirLabels() {
        publish(
            "a1",
            extra = """"shareUrl": "https://dailynews.example.com/news/a1", "leadMediaType": "video",
                "primaryTag": {"id": 7, "name": "Politics"},""",
            firstItem = """{"type": "video", "id": "v1", "provider": "youtube", "videoId": "yt1"},"""
        )
        val store = open("a1")
        waitUntil { store.state.isContentLoaded }

        // The intents are sent back to back. The first five labels are checked by index, so they
        // must be published in the order the intents were accepted; the author and tag labels are
        // awaited.
        store.accept(StoreIntent.TextToSpeech)
        store.accept(StoreIntent.Subscribe(SubscriptionTrigger.UNLIMITED_ARTICLES))
        store.accept(StoreIntent.LeadMedia)
        store.accept(StoreIntent.ShareArticle("Daily News", "article_id"))
        store.accept(StoreIntent.PrimaryTag)
        store.accept(StoreIntent.Author(Author("au1", "A. Writer")))
        waitUntil { labels.any { it is Label.AuthorClicked } && labels.any { it is Label.TagOpened } }

        // TextToSpeech yields one Subscribe label with the TEXT_2_SPEECH trigger, and Subscribe
        // yields Subscribe followed by Upsell. That is why the video label sits at index 3.
        assertEquals(Label.Subscribe(SubscriptionTrigger.TEXT_2_SPEECH), labels[0])
        assertEquals(listOf(Label.Subscribe(SubscriptionTrigger.UNLIMITED_ARTICLES), Label.Upsell), labels.subList(1, 3))
        // With a video lead, LeadMedia publishes the first content item, the YouTube video, so its
        // videoId is yt1.
        assertEquals("yt1", ((labels[3] as Label.Video).content as VideoContent).videoId)
        val share = (labels[4] as Label.Share).intent
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("https://dailynews.example.com/news/a1", share.getStringExtra(Intent.EXTRA_TEXT))
        // The primary tag's id 7 becomes the key tag-7.
        assertTrue(Label.TagOpened("tag-7", "Politics") in labels)
    }

    @Test
    fun milestonesAreSentOnceUntilThePause() {
        publish("a1")
        val store = open("a1")

        // 60 passes the 25 and 50 marks once, and a second 60 sends nothing new. Pause resets
        // this, so the next 30 sends 25 again.
        store.accept(StoreIntent.Milestones(60))
        store.accept(StoreIntent.Milestones(60))
        store.accept(StoreIntent.Pause(10, isActivityResumed = true))
        store.accept(StoreIntent.Milestones(30))

        assertEquals(
            listOf("scroll depth 25: a1", "scroll depth 50: a1", "scroll depth 25: a1"),
            analytics().filter { it.startsWith("scroll depth") }
        )
    }

    @Test
    fun readingPastAQuarterCountsTheWallsAndIsDeferredWhileNotResumed() {
        publish("a1")
        val store = open("a1")
        val paywall = graph.paywallRepository
        store.accept(StoreIntent.Render(false, false))

        // A Pause at 30 while the activity is resumed counts one read, leaving 9 remaining and a
        // soft nag count of 1.
        store.accept(StoreIntent.Pause(30, isActivityResumed = true))
        waitUntil { remaining() == 9 }
        assertEquals(1, softNagCount())

        // While not resumed the read is not counted within 200 ms. The next AdsRefresh applies it:
        // 8 remaining, a soft nag count of 2, still Metered.
        store.accept(StoreIntent.Pause(30, isActivityResumed = false))
        idleFor(200)
        assertEquals(9, remaining())
        store.accept(StoreIntent.AdsRefresh)
        waitUntil { remaining() == 8 }
        assertEquals(2, softNagCount())
        assertTrue(paywall.state is PaywallStatus.Metered)
    }

    /**
     * Casts to Metered, so it throws a ClassCastException if the paywall state is of any other
     * kind.
     */
    private fun remaining() = (graph.paywallRepository.state as PaywallStatus.Metered).remaining

    /**
     * Reads the articles_read counter from the soft_nag preferences, giving 0 when it is unset.
     */
    private fun softNagCount() =
        graph.context.getSharedPreferences("soft_nag", 0).getInt("articles_read", 0)

    /**
     * getArticle must return an article for the id, so publish has to come first or the !! throws.
     * Labels are observed before any intent is sent, so none are missed.
     */
    private fun open(articleId: String): ArticleDetailStore {
        val articleUi = graph.articleRepository.getArticle(articleId, "")!!
        val store = graph.articleDetailStoreFactory.create(articleUi, null)
        store.labels(observer(onNext = { labels += it }))
        stores += store
        return store
    }

    private fun publish(id: String, paragraphs: Int = 3, extra: String = "", firstItem: String = "") {
        // With id a1 and paragraphs = 3, this yields items a1-p1 to a1-p3 with texts Text 1 to
        // Text 3.
        val items = (1..paragraphs).joinToString(",") { """{"type": "paragraph", "id": "$id-p$it", "text": "Text $it"}""" }
        // extra and firstItem are spliced in ahead of the following fields or items, so each must
        // end with a comma when it is not empty.
        graph.contentApi.publish(
            id,
            """{"id": "$id", "title": "Title $id", "url": "https://dailynews.example.com/news/$id", $extra
                "content": [$firstItem $items]}"""
        )
    }

    private fun collectBusEvents(): List<AppEvent> {
        val events = mutableListOf<AppEvent>()
        busScope.launch { AppEventBus.events.collect { events += it } }
        return events
    }

    /**
     * Formats each recorded event as its name plus its article ID property, for example article
     * viewed: a1. An event without that property gives null after the colon.
     */
    private fun analytics() = graph.analyticsService.events.map { "${it.name}: ${it.properties["article ID"]}" }

    /**
     * Calls idle() every 5 ms of wall-clock time until millis have passed. This lets async work
     * finish, or shows that none arrives in that window.
     */
    private fun idleFor(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(5)
        }
    }

}
