/*
 * Binds a MoreTagsContent's tags into the tags view and passes each tag click on as TagClicked
 * through events().
 */
package holder

import app.article.holder.ContentHolder
import com.jaltevio.article.fragment.adapter.content.MoreTagsContent
import com.jaltevio.article.ui.detail.ArticleDetailEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import tags.MoreTagsView

/** The article's tags; a click opens the tag's topic. */
class MoreTagsHolder(private val tagsView: MoreTagsView) : ContentHolder(tagsView) {
    override fun bind(articleUi: ArticleUi, content: Content) {
        // The cast throws ClassCastException if this holder is given any other Content type; the
        // click callback is rebuilt on every bind.
        tagsView.setTags((content as MoreTagsContent).tags) { tag ->
            events().onNext(ArticleDetailEvent.TagClicked(tag))
        }
    }
}
