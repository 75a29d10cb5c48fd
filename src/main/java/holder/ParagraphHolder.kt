/*
 * Renders a ParagraphContent's text. The body text style is applied once, when the holder is
 * created, so a recycled holder keeps it and bind only swaps the text.
 */
package holder

import app.article.holder.ContentHolder
import com.jaltevio.article.fragment.paragraph.ParagraphContentTypeView
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.ParagraphContent
import di.ArticleSingletonEntryPoint

/** A paragraph of the article's text. */
class ParagraphHolder(
    private val paragraphView: ParagraphContentTypeView,
    dependencies: ArticleSingletonEntryPoint
) : ContentHolder(paragraphView) {
    init {
        dependencies.textStyleProvider().body(paragraphView)
    }

    override fun bind(articleUi: ArticleUi, content: Content) {
        // Requires a ParagraphContent; any other type throws ClassCastException.
        paragraphView.setParagraph((content as ParagraphContent).text)
    }
}
