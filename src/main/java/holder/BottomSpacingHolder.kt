/*
 * A holder for an empty View as high as the article_bottom_spacing dimension, which leaves room
 * after the list's last item.
 */
package holder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.article.holder.ContentHolder
import article.R
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content

/** The space at the end of the list. */
class BottomSpacingHolder private constructor(view: View) : ContentHolder(view) {
    /**
     * Nothing to bind: the view has no content.
     */
    override fun bind(articleUi: ArticleUi, content: Content) = Unit

    companion object {
        fun create(context: Context) = BottomSpacingHolder(spacing(context, R.dimen.article_bottom_spacing))

        /**
         * Full width and a fixed pixel height from the dimension, for example 24dp becomes 72px at
         * 3x density; it is internal, so code in the same module can reuse it.
         */
        internal fun spacing(context: Context, dimen: Int) = View(context).apply {
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                context.resources.getDimensionPixelSize(dimen)
            )
        }
    }
}
