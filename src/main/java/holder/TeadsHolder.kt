package holder

import android.view.ViewGroup
import app.article.holder.ContentHolder
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content

/** The Teads ad's container; its handler loads the ad when it is first shown. */
class TeadsHolder(container: ViewGroup) : ContentHolder(container) {
    override fun bind(articleUi: ArticleUi, content: Content) = Unit
}
