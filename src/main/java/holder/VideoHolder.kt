/*
 * Shows a VideoContent's caption in the slot view and reports a click with that content as
 * VideoClicked; the class is open so VideoPlayerHolder can reuse it.
 */
package holder

import app.article.holder.ContentHolder
import com.jaltevio.article.ui.detail.ArticleDetailEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.VideoContent
import di.ArticleSingletonEntryPoint
import media.AdSlotView

/** A YouTube video of the article, shown by its caption; a click plays it. */
open class VideoHolder(
    private val slotView: AdSlotView,
    dependencies: ArticleSingletonEntryPoint
) : ContentHolder(slotView) {
    override fun bind(articleUi: ArticleUi, content: Content) {
        content as VideoContent
        slotView.showCaption(content.caption)
        // The listener is replaced on every bind, so a recycled slot always reports the content it
        // currently shows.
        slotView.setOnClickListener { events().onNext(ArticleDetailEvent.VideoClicked(content)) }
    }
}
