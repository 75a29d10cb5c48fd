package app.article.holder

import android.view.ViewGroup
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content

/**
 * Holder that simply displays the given ad view.
 */
class AdViewHolder(adView: ViewGroup) : ContentHolder(adView) {
    /**
     * The ad view is supplied at construction, so there is nothing to update.
     */
    override fun bind(articleUi: ArticleUi, content: Content) {
        // nothing to bind
    }
}
