/*
 * Drives the article screen end to end under Robolectric. Each test publishes article JSON to the
 * content API of the graph taken from NewsApplication, then opens ArticleDetailFragment inside
 * ArticleHostActivity. It reads the resulting list through the adapter's view types. Content and
 * ads arrive asynchronously, so tests poll with waitUntil on those view types before asserting.
 * Clicks go to holders found after forcing a full layout, and what the screen hands to its host is
 * read back from the host's recorded lists or from Robolectric shadows.
 */
package com.jaltevio.article.ui.detail

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.NewsApplication
import app.article.content.ArticleContentAdapter
import app.article.holder.ContentHolder
import app.article.holder.LockedContentHolder
import article.R
import navigation.NavFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import testing.waitUntil
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import subscription.StoreSubscriptionRepository

@RunWith(RobolectricTestRunner::class)
class ArticleDetailFragmentTest {
    /**
     * The graph is read from NewsApplication rather than built per test, so a repository change
     * made by one test stays unless tearDown puts it back.
     */
    private val graph = NewsApplication.graph
    private lateinit var host: ArticleHostActivity
    private lateinit var list: RecyclerView

    /**
     * Puts the subscription flag back to false after every test, since
     * actionsGoToTheStoreAndItsLabelsToTheHost sets it to true on the shared repository.
     */
    @After
    fun tearDown() {
        (graph.subscriptionRepository as StoreSubscriptionRepository).setSubscribed(false)
    }

    @Test
    fun opensAnArticleAndListsItsContentWithItsAdsAndTaboolaFeed() {
        open(BODY)
        // The list fills in stages. The wait holds until view type 11 has appeared and 9 is gone,
        // so the full sequence below is compared only once it has settled.
        waitUntil { types().contains(11) && !types().contains(9) }

        assertEquals("Title a1", host.title)
        assertEquals(
            listOf(0, 8, 24, 2, 2, 2, 8, 4, 2, 2, 17, 5, 3, 18, 23, 2, 22, 16, 26, 10, 11, 15),
            types()
        )
    }

    @Test
    fun actionsGoToTheStoreAndItsLabelsToTheHost() {
        (graph.subscriptionRepository as StoreSubscriptionRepository).setSubscribed(true)
        open(BODY)
        waitUntil { types().contains(26) }

        // Position 1 holds the share and listen buttons. Sharing starts a chooser that wraps an
        // ACTION_SEND intent in EXTRA_INTENT.
        holderAt(1).itemView.findViewById<View>(R.id.btnArticleShare).performClick()
        waitUntil { shadowOf(host).peekNextStartedActivity() != null }
        val chooser = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Intent.ACTION_SEND, (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)

        holderAt(1).itemView.findViewById<View>(R.id.btnArticleListen).performClick()
        // Listen reaches the host through ArticleOpenListener, which records it as an id and title
        // pair.
        waitUntil { host.openedArticles.isNotEmpty() }
        assertEquals(listOf("a1" to "Title a1"), host.openedArticles)

        // The topic button sits in the holder at the first position of view type 26. It navigates
        // through FlowNavigator with an OpenTopic flow named after the primary tag.
        holderAt(types().indexOf(26)).itemView.findViewById<View>(R.id.btnArticleBottomTopic).performClick()
        waitUntil { host.flows.isNotEmpty() }
        assertEquals("Politics", (host.flows.single() as NavFlow.OpenTopic).title)
    }

    @Test
    fun aPremiumArticleShowsThePaywallWhoseSubscribeButtonAsksToSubscribe() {
        open(BODY, """"premium": true,""")
        waitUntil { types().contains(25) }

        // The free list starts 0, 8, 24, 2, 2, 2, 8. The premium one keeps the first six types and
        // puts 25 at position 6, where the holder is a LockedContentHolder.
        assertEquals(listOf(0, 8, 24, 2, 2, 2, 25), types().take(7))
        val paywall = holderAt(6) as LockedContentHolder
        paywall.itemView.findViewById<View>(R.id.btnSubscribe).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(host.getString(R.string.article_subscription_needed), ShadowToast.getTextOfLatestToast())
    }

    /**
     * The extra text is spliced in right after the url field and before shareUrl, so a non-empty
     * extra must end with a comma, as the premium test's does.
     */
    private fun open(body: String, extra: String = "") {
        graph.contentApi.publish(
            "a1",
            """{"id": "a1", "title": "Title a1", "url": "https://dailynews.example.com/news/a1", $extra
                "shareUrl": "https://dailynews.example.com/s/a1", "primaryTag": {"id": 7, "name": "Politics"},
                "tags": [{"id": 7, "name": "Politics"}], "content": [$body]}"""
        )
        // setup() takes the activity to resumed. commitNow then attaches the fragment
        // synchronously, so rvArticleContent can be found on the next line.
        host = Robolectric.buildActivity(ArticleHostActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(ArticleHostActivity.CONTAINER_ID, ArticleDetailFragment.newInstance("a1", null))
            .commitNow()
        list = host.findViewById(R.id.rvArticleContent)
    }

    private fun types(): List<Int> {
        // Returns an empty list while the adapter is not yet an ArticleContentAdapter, so
        // waitUntil predicates can be evaluated before the fragment has set it.
        val adapter = list.adapter as? ArticleContentAdapter ?: return emptyList()
        return (0 until adapter.itemCount).map { adapter.getItemViewType(it) }
    }

    private fun holderAt(position: Int): ContentHolder {
        // findViewHolderForAdapterPosition only returns holders that are laid out. The list is
        // therefore measured and laid out at 1080 by 100_000 pixels so every position has a bound
        // holder; the cast fails if a position still has none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100_000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 100_000)
        return list.findViewHolderForAdapterPosition(position) as ContentHolder
    }


    private companion object {
        /**
         * Ten content items, joined with commas into the body of the content array that open
         * builds.
         */
        val BODY = listOf(
            """{"type": "paragraph", "text": "One"}""",
            """{"type": "paragraph", "text": "Two"}""",
            """{"type": "paragraph", "text": "Three"}""",
            """{"type": "image", "url": "https://img.dailynews.example.com/1.jpg", "altText": "A picture"}""",
            """{"type": "paragraph", "text": "Four"}""",
            """{"type": "paragraph", "text": "Five"}""",
            """{"type": "gallery", "title": "Pictures", "images": [{"url": "https://img.dailynews.example.com/2.jpg"}]}""",
            """{"type": "video", "provider": "youtube", "videoId": "v1", "url": "https://youtu.be/v1"}""",
            """{"type": "factbox", "title": "Facts", "text": "Many"}""",
            """{"type": "paragraph", "text": "Six"}"""
        ).joinToString(",")
    }
}
