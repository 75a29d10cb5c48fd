/*
 * Robolectric tests bind the locked-content holder (view type 25) for each PaywallType. They check
 * which of four controls show, the texts, the bold reset time and the events the holder posts.
 * paywall() sets the wall type on the graph's paywall repository first and then builds an adapter.
 * It feeds three paragraphs plus LockedContent with true as the second argument, then binds and
 * attaches the holder at the first type-25 position. Building the view posts exactly one
 * PaywallShown event, as the None case shows. A premium lock overrides the wall type and offers
 * only subscribing.
 */
package app.article.content

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.NewsApplication
import com.jaltevio.article.fragment.adapter.content.LockedContent
import com.jaltevio.article.fragment.adapter.content.LockedContent.LockType
import com.jaltevio.article.ui.detail.ArticleDetailEvent
import com.jaltevio.article.ui.detail.ArticleEvent
import com.jaltevio.article.ui.detail.ArticleHostActivity
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.util.SubscriptionTrigger
import events.ClickSubject
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import paywall.PaywallType
import z9.R

@RunWith(RobolectricTestRunner::class)
class LockedContentHolderTest {
    private val host = Robolectric.buildActivity(ArticleHostActivity::class.java).setup().get()
    private val events = mutableListOf<ArticleEvent>()
    private val clicks = ClickSubject<ArticleEvent>().apply { subscribe { events += it } }

    @Test
    fun meteredWallOffersSigningInAndSubscribingWithItsLimitsAndTheResetTimeInBold() {
        // Metered wall with its default arguments, which give the limits 10 and 7 and the 30-day
        // reset seen in the texts.
        val type = PaywallType.Metered()
        val view = paywall(type)

        // Registration sign-in is hidden; subscriber sign-in, subscribe and the info text show.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE), buttons(view))
        assertEquals("Subscribe to keep reading", view.text(R.id.tvTitle))
        assertEquals("You have read your 10 free articles.", view.text(R.id.tvDescription))
        assertEquals("Registration is free", view.text(R.id.tvCaption))
        assertEquals("Sign in for 7 more free articles.", view.text(R.id.tvInfo))
        val reset = view.findViewById<TextView>(R.id.tvResetInfo)
        assertEquals(View.VISIBLE, reset.visibility)
        assertEquals("Your free articles reset in 30 days", reset.text.toString())
        // Exactly one StyleSpan, bold, starting where "30 days" begins. The text is 35 characters
        // and the duration 7, so the span starts at 28.
        val bold = (reset.text as Spanned).getSpans(0, reset.text.length, StyleSpan::class.java).single()
        assertEquals(Typeface.BOLD, bold.style)
        assertEquals(reset.text.length - "30 days".length, (reset.text as Spanned).getSpanStart(bold))

        // The expected order is the PaywallShown posted while building, then subscribe with
        // UNLIMITED_ARTICLES, then sign-in with the Paywall origin.
        view.findViewById<View>(R.id.btnSubscribe).performClick()
        view.findViewById<View>(R.id.btnSubSignIn).performClick()
        assertEquals(
            listOf(
                ArticleDetailEvent.PaywallShown(type),
                ArticleDetailEvent.SubscribeClicked(SubscriptionTrigger.UNLIMITED_ARTICLES),
                ArticleDetailEvent.SignInClicked(SsoEventOrigin.Paywall)
            ),
            events
        )
    }

    @Test
    fun registrationWallOffersOnlySigningIn() {
        val view = paywall(PaywallType.Registration)

        // Only registration sign-in and the info text show; both subscription controls are gone.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE), buttons(view))
        assertEquals("Sign in to keep reading", view.text(R.id.tvTitle))
        assertEquals("You have read 3 free articles. Sign in to keep reading.", view.text(R.id.tvDescription))
        assertEquals("Registration is free", view.text(R.id.tvCaption))
        assertEquals("Signing in is free.", view.text(R.id.tvInfo))
        view.findViewById<View>(R.id.btnRegSignIn).performClick()
        assertEquals(ArticleDetailEvent.SignInClicked(SsoEventOrigin.Paywall), events.last())
    }

    @Test
    fun subscriptionWallOffersOnlySubscribing() {
        val view = paywall(PaywallType.Subscription)

        // Only the subscribe button shows; both sign-ins and the info text are gone.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE, View.GONE), buttons(view))
        assertEquals("Subscribe to keep reading", view.text(R.id.tvTitle))
        assertEquals("Unlimited articles with a subscription", view.text(R.id.tvCaption))
    }

    @Test
    fun noWallChangesNoButtonAndHasNoResetTime() {
        val view = paywall(PaywallType.None)

        // With no wall the holder hides none of the four controls, and the reset line stays GONE.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE), buttons(view))
        assertEquals(View.GONE, view.findViewById<View>(R.id.tvResetInfo).visibility)
        assertEquals(ArticleDetailEvent.PaywallShown(PaywallType.None), events.single())
    }

    @Test
    fun premiumArticleOffersOnlySubscribingWhateverTheWall() {
        // A Registration wall is set, yet the premium lock shows only the subscribe button and no
        // reset line.
        val view = paywall(PaywallType.Registration, LockType.PREMIUM_ARTICLE)

        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE, View.GONE), buttons(view))
        assertEquals("Premium article", view.text(R.id.tvTitle))
        assertEquals("This article is for subscribers.", view.text(R.id.tvDescription))
        assertEquals("Unlimited articles with a subscription", view.text(R.id.tvCaption))
        assertEquals(View.GONE, view.findViewById<View>(R.id.tvResetInfo).visibility)
    }

    private fun paywall(type: PaywallType, lockType: LockType = LockType.PAYWALL): View {
        // The wall type is set on the shared repository before the adapter is built.
        runBlocking { NewsApplication.graph.paywallRepository.setPaywallType(type) }
        val adapter = articleAdapter(host, clicks, ArticleUi("a1", "Title"))
        adapter.updateContent(paragraphs(3) + LockedContent(lockType), true)
        // The first position whose type is 25, the locked-content item after the three paragraphs.
        val position = (0 until adapter.itemCount).first { adapter.getItemViewType(it) == 25 }
        val holder = adapter.onCreateViewHolder(RecyclerView(host).apply { layoutManager = LinearLayoutManager(host) }, 25)
        adapter.onBindViewHolder(holder, position)
        // Attached as well as bound, so every text and visibility check and the PaywallShown event
        // come from the fully shown holder.
        adapter.onViewAttachedToWindow(holder)
        return holder.itemView
    }

    /** Visibility of registration sign-in, subscriber sign-in, subscribe, and the info text. */
    private fun buttons(view: View) =
        listOf(R.id.btnRegSignIn, R.id.btnSubSignIn, R.id.btnSubscribe, R.id.tvInfo).map { view.findViewById<View>(it).visibility }

    /**
     * Reads a TextView's text as a plain String, dropping any spans.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
}
