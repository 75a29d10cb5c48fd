/*
 * Binds ImageContent into an AdSlotView: the image loader fills its image, the alt text becomes
 * the image's content description, and a click posts ImageClicked with that image.
 */
package holder

import app.article.holder.ContentHolder
import com.jaltevio.article.ui.detail.ArticleDetailEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.ImageContent
import di.ArticleSingletonEntryPoint
import media.AdSlotView

/** An image of the article with its caption; a click opens it. */
class ImageHolder(
    private val slotView: AdSlotView,
    private val dependencies: ArticleSingletonEntryPoint
) : ContentHolder(slotView) {
    override fun bind(articleUi: ArticleUi, content: Content) {
        content as ImageContent
        dependencies.imageLoader().load(content.url(), slotView.image)
        slotView.image.contentDescription = content.altText()
        slotView.showCaption(content.caption)
        // Set again on every bind, so a recycled holder posts the image it currently shows, not an
        // earlier one.
        slotView.setOnClickListener { events().onNext(ArticleDetailEvent.ImageClicked(content)) }
    }
}
