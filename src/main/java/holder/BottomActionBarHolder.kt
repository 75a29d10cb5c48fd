package holder

import android.view.View
import app.article.holder.ContentHolder
import article.R
import com.jaltevio.article.ui.detail.ArticleDetailEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content

/** The actions after the article's body: share, and more on the article's topic when it has a tag. */
class BottomActionBarHolder(view: View) : ContentHolder(view) {
    private val topicButton = view.findViewById<View>(R.id.btnArticleBottomTopic)

    init {
        view.findViewById<View>(R.id.btnArticleBottomShare).setOnClickListener {
            events().onNext(ArticleDetailEvent.ShareClicked)
        }
        topicButton.setOnClickListener { events().onNext(ArticleDetailEvent.PrimaryTagClicked) }
    }

    override fun bind(articleUi: ArticleUi, content: Content) {
        val hasTag = articleUi.primaryTag != null || articleUi.tags.isNotEmpty()
        topicButton.visibility = if (hasTag) View.VISIBLE else View.GONE
    }
}
