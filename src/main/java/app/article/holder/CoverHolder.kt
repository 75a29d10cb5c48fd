/*
 * Shows an article cover and turns taps on the whole item into cover-click events. An
 * ArticleCoverBinder is built once per holder from the entry point's cover repository and column
 * count, and that binder is used for each bind. On a click, the binder also supplies the target
 * sent in the CoverClicked event.
 */
package app.article.holder

import android.view.View
import di.ArticleSingletonEntryPoint
import com.jaltevio.article.ui.detail.ArticleDetailEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import ia.ArticleCoverView
import ja.ArticleCoverBinder
import ja.ArticleCoverBinderImpl

/**
 * View holder for article cover view [ArticleCoverView]
 */
class CoverHolder(itemView: View, articleSingletonEntryPoint: ArticleSingletonEntryPoint) : ContentHolder(itemView), View.OnClickListener {
    private val coverBinder: ArticleCoverBinder

    init {
        itemView.setOnClickListener(this)
        coverBinder = ArticleCoverBinderImpl(itemView.context, articleSingletonEntryPoint.coverRepository(), articleSingletonEntryPoint.coverLayout().columns())
    }

    override fun bind(articleUi: ArticleUi, content: Content) {
        // The cast throws a ClassCastException if this holder was created with any view other than
        // an ArticleCoverView.
        coverBinder.bind(itemView as ArticleCoverView, articleUi, content)
    }

    override fun onClick(v: View) {
        events().onNext(ArticleDetailEvent.CoverClicked(coverBinder.clickTarget()))
    }
}
