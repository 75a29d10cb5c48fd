package ja

import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import ia.ArticleCoverView

/**
 * Shows a content item's cover in a cover view and remembers what a click on it opens.
 */
interface ArticleCoverBinder {
    fun bind(view: ArticleCoverView, articleUi: ArticleUi, content: Content)

    fun clickTarget(): Content?
}
