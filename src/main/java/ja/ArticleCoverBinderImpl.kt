package ja

import android.content.Context
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.GalleryContent
import cover.CoverRepository
import ia.ArticleCoverView

/**
 * Shows the cover image of a content item (a gallery) with its title, or else the article's.
 */
class ArticleCoverBinderImpl(
    context: Context,
    private val coverRepository: CoverRepository,
    private val columns: Int
) : ArticleCoverBinder {
    private var target: Content? = null

    override fun bind(view: ArticleCoverView, articleUi: ArticleUi, content: Content) {
        target = content
        view.setColumns(columns)
        coverRepository.load(coverRepository.cover(content), view.coverImage())
        view.showCaption((content as? GalleryContent)?.title ?: articleUi.title)
    }

    override fun clickTarget(): Content? = target
}
