/*
 * Rebuilds a list of plain text rows, one per recommended article, on every bind, and forwards a
 * row click to the callback the creator supplied.
 */
package holder

import android.widget.TextView
import app.article.holder.ContentHolder
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.RecommendedArticlesContent
import databinding.ArticlePageRecommendationsBinding

/** The articles recommended after this one; a click opens one (url, id, referrer). */
class RecommendedArticlesHolder(
    private val binding: ArticlePageRecommendationsBinding,
    private val onArticleClick: (String, String, String) -> Unit
) : ContentHolder(binding.root) {
    override fun bind(articleUi: ArticleUi, content: Content) {
        val list = binding.llRecommendations
        // Clears the rows from the previous bind; without this, a recycled holder would append a
        // second list after the first.
        list.removeAllViews()
        (content as RecommendedArticlesContent).articles.forEach { article ->
            list.addView(TextView(list.context).apply {
                text = article.title
                // Arguments go in the order url, id, referrer, matching the callback's three
                // String parameters.
                setOnClickListener { onArticleClick(article.url, article.id, article.referrer) }
            })
        }
    }
}
