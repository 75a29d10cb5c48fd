/*
 * Shows or hides the ad-free subscription button by the flag, and posts SubscribeClicked with the
 * AD_FREE trigger when it is tapped. It then waits for the container to attach to a window before
 * asking the Teads placement to load its ad into adContainer for the article's url.
 */
package ads

import android.view.View
import android.view.ViewGroup
import com.jaltevio.article.ui.detail.ArticleDetailEvent
import com.jaltevio.article.ui.detail.ArticleEvent
import com.jaltevio.domain.util.SubscriptionTrigger
import events.ClickSubject
import teads.sdk.TeadsAdPlacement

/**
 * Loads the article's Teads ad into its container the first time the container is shown, and
 * offers the ad-free subscription beside it.
 */
class TeadsHandler(
    private val placement: TeadsAdPlacement,
    container: ViewGroup,
    private val adContainer: ViewGroup,
    subscriptionButton: View,
    subscriptionEnabled: Boolean,
    private val articleUrl: String?,
    clicks: ClickSubject<ArticleEvent>
) {
    /**
     * Set by the first load, so every later attach returns early and the placement loads at most
     * once per handler.
     */
    private var loaded = false

    init {
        subscriptionButton.visibility = if (subscriptionEnabled) View.VISIBLE else View.GONE
        subscriptionButton.setOnClickListener {
            clicks.onNext(ArticleDetailEvent.SubscribeClicked(SubscriptionTrigger.AD_FREE))
        }
        container.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = load()
            override fun onViewDetachedFromWindow(v: View) = Unit
        })
    }

    private fun load() {
        if (loaded) return
        loaded = true
        placement.loadAd(adContainer, articleUrl)
    }
}
