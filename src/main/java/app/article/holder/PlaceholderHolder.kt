package app.article.holder

import android.view.View
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content

/** View holder for an empty placeholder */
class PlaceholderHolder(itemView: View) : ContentHolder(itemView) {
    /**
     * A placeholder has no content-dependent state, so binding does nothing.
     */
    override fun bind(articleUi: ArticleUi, content: Content) {
        // intentional blank
    }
}
