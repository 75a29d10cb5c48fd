/*
 * Shows a fixed feed title. Its subscription button is shown or hidden once, at construction, and
 * a click on it sends SubscribeClicked with the AD_FREE trigger through events().
 */
package holder

import android.view.View
import app.article.holder.ContentHolder
import article.R
import com.jaltevio.article.ui.detail.ArticleDetailEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.util.SubscriptionTrigger

/** The Taboola feed's title, with the ad-free subscription offer when subscriptions are on. */
class TaboolaTitleHolder(view: View, subscriptionEnabled: Boolean) : ContentHolder(view) {
    init {
        view.findViewById<View>(R.id.btnTaboolaSubscription).apply {
            // GONE rather than INVISIBLE, so a disabled offer takes up no space; its listener is
            // still set but cannot be reached.
            visibility = if (subscriptionEnabled) View.VISIBLE else View.GONE
            setOnClickListener { events().onNext(ArticleDetailEvent.SubscribeClicked(SubscriptionTrigger.AD_FREE)) }
        }
    }

    /**
     * Nothing here depends on the article.
     */
    override fun bind(articleUi: ArticleUi, content: Content) = Unit
}
