package holder

import android.view.ViewGroup
import app.article.holder.ContentHolder
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content

/** Content the list has no view for: an empty container. */
class FallbackHolder(container: ViewGroup) : ContentHolder(container) {
    override fun bind(articleUi: ArticleUi, content: Content) = Unit
}
