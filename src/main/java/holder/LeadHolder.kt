/*
 * Shows the article's head by handing the whole ArticleUi and the shared dependencies to the
 * LeadView on every bind. The media click is wired once, at construction, and is passed on as
 * LeadMediaClicked through events().
 */
package holder

import app.article.holder.ContentHolder
import com.jaltevio.article.fragment.leadmedia.LeadMediaView
import com.jaltevio.article.fragment.leadmedia.LeadView
import com.jaltevio.article.ui.detail.ArticleDetailEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import di.ArticleSingletonEntryPoint

/** The article's head; a click on its lead media opens the media. */
class LeadHolder(
    private val leadView: LeadView,
    private val dependencies: ArticleSingletonEntryPoint
) : ContentHolder(leadView) {
    /**
     * Only a LeadMediaView gets a listener; for any other LeadView the safe cast yields null and
     * nothing is wired.
     */
    init {
        (leadView as? LeadMediaView)?.mediaView?.setOnClickListener {
            events().onNext(ArticleDetailEvent.LeadMediaClicked)
        }
    }

    override fun bind(articleUi: ArticleUi, content: Content) {
        leadView.bind(articleUi, dependencies)
    }
}
