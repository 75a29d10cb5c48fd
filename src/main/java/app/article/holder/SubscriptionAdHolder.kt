package app.article.holder

import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import app.article.content.ArticleContentCache
import com.jaltevio.article.ui.detail.ArticleDetailEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.util.SubscriptionTrigger
import ug.R
import zc.SubscriptionAdPlayer

/**
 * Specialized ad holder functioning as a subscription ad wrapper.
 * The ad view is placed inside a [CardView].
 * Swaps its ad view basing on the [Content] passed.
 * If the ad view is already the last child of the card, nothing changes.
 */
class SubscriptionAdHolder(
    itemView: View,
    showTitle: Boolean,
    private val subscriptionEnabled: Boolean
) : ContentHolder(itemView) {
    private val adView: CardView = itemView.findViewById(R.id.mcvAdView)
    private val subscriptionButton: View = itemView.findViewById(R.id.btnSubscription)
    private var subscriptionAdPlayer: SubscriptionAdPlayer? = null

    init {
        itemView.findViewById<View>(R.id.tvAdTitle).let {
            if (showTitle) it.visibility = View.VISIBLE else it.visibility = View.GONE
        }
        subscriptionButton.setOnClickListener {
            events().onNext(ArticleDetailEvent.SubscribeClicked(SubscriptionTrigger.AD_FREE))
        }
    }

    override fun bind(articleUi: ArticleUi, content: Content) {
        val adView = adViewFor(content)
        // This runs before the early return, so the button state is applied even when the ad view
        // is reused.
        setSubscriptionVisible(subscriptionEnabled)

        if (isLastChild(adView)) {
            // ad view still in place, no need to swap
            return
        }

        AdViewSwapper.attach(this.adView, adView)
        // Only a newly attached ad is resumed here. A reused ad resumes through onAppear.
        subscriptionAdPlayer?.resume()
    }

    override fun onAppear() {
        subscriptionAdPlayer?.resume()
    }

    override fun onDisappear() {
        subscriptionAdPlayer?.pause()
    }

    private fun adViewFor(content: Content): View {
        // A new player is created on every bind and replaces the stored one. A null or
        // non-SubscriptionAdPlayer result throws here.
        val ad = playerFactory().create(ArticleContentCache.AD_PLAYER, content) as SubscriptionAdPlayer?
        subscriptionAdPlayer = ad
        return ad!!.view
    }

    private fun isLastChild(publisherAdView: View?): Boolean {
        if (publisherAdView == null) {
            return false
        }

        val lastIndex = adView.childCount - 1

        if (lastIndex < 0) {
            // no children yet
            return false
        }

        // Identity comparison: only the same view instance counts as already attached.
        return adView.getChildAt(lastIndex) === publisherAdView
    }

    private fun setSubscriptionVisible(enable: Boolean) {
        // INVISIBLE keeps the button's layout space, so the card does not shift when it is
        // disabled.
        subscriptionButton.visibility = if (enable) View.VISIBLE else View.INVISIBLE
    }

    companion object AdViewSwapper {
        /** Replaces the children of [parent] with [view], detaching it from its previous parent first. */
        private fun attach(parent: ViewGroup, view: View) {
            if (parent.childCount > 0) {
                parent.removeAllViews()
            }

            (view.parent as? ViewGroup)?.removeView(view)

            parent.addView(view)
        }
    }
}
