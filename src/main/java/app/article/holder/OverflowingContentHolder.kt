/*
 * Binds overflowing article content into an OverflowingContentView, passing the entry point's
 * image loader and a click callback. The callback turns taps into image-click events for the
 * item's image.
 */
package app.article.holder

import android.view.View
import di.ArticleSingletonEntryPoint
import com.jaltevio.article.fragment.adapter.content.OverFlowingContent
import com.jaltevio.article.ui.detail.ArticleDetailEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import overflow.OverflowingContentView

/**
 * View holder for overflowing content.
 */
class OverflowingContentHolder(itemView: View, private val articleSingletonEntryPoint: ArticleSingletonEntryPoint) : ContentHolder(itemView) {
    private val contentView = itemView as OverflowingContentView

    override fun bind(articleUi: ArticleUi, content: Content) {
        content as OverFlowingContent

        contentView.bind(content, articleSingletonEntryPoint.imageLoader(), {
            // A tap is forwarded only when the image has both a non-empty URL and non-empty alt
            // text; otherwise it does nothing.
            content.imageContent().takeIf { it.url().isNotEmpty() && it.altText().isNotEmpty() }?.let {
                events().onNext(ArticleDetailEvent.ImageClicked(it))
            }
        })
    }
}
