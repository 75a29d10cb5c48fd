/*
 * Supplies an empty spacer row at the end of the article body; its view comes from
 * BottomSpacingHolder.spacing, sized by a dimension resource, so there is nothing to bind.
 */
package holder

import android.content.Context
import android.view.View
import app.article.holder.ContentHolder
import article.R
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content

/** The space after the article's last paragraph. */
class LastParagraphSpacingHolder private constructor(view: View) : ContentHolder(view) {
    /**
     * No-op: the spacing is fixed when create builds the view.
     */
    override fun bind(articleUi: ArticleUi, content: Content) = Unit

    companion object {
        fun create(context: Context) =
            LastParagraphSpacingHolder(BottomSpacingHolder.spacing(context, R.dimen.article_last_paragraph_spacing))
    }
}
