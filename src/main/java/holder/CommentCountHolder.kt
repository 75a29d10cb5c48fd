/*
 * Shows the comment count in a CommentCountView that is styled as a caption once, at creation;
 * bind reads the count from CommentCountContent.
 */
package holder

import androidx.lifecycle.LifecycleCoroutineScope
import app.article.holder.ContentHolder
import com.jaltevio.article.fragment.adapter.content.CommentCountContent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import comments.CommentCountView
import di.ArticleSingletonEntryPoint

/** How many comments the article has. */
class CommentCountHolder(
    private val countView: CommentCountView,
    teadsEnabled: Boolean,
    dependencies: ArticleSingletonEntryPoint,
    lifecycleScope: LifecycleCoroutineScope
) : ContentHolder(countView) {
    init {
        dependencies.textStyleProvider().caption(countView)
    }

    override fun bind(articleUi: ArticleUi, content: Content) {
        // The cast throws ClassCastException when any other content type is bound to this holder.
        countView.setCount((content as CommentCountContent).count)
    }
}
