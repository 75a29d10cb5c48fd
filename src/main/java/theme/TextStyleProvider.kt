package theme

import android.content.Context
import android.util.TypedValue
import android.widget.TextView
import article.R

/**
 * The text sizes of the article screen's titles, body text and captions.
 */
class TextStyleProvider(context: Context) {
    private val resources = context.resources

    fun title(view: TextView) = view.setSize(R.dimen.article_title_text_size)

    fun body(view: TextView) = view.setSize(R.dimen.article_body_text_size)

    fun caption(view: TextView) = view.setSize(R.dimen.article_caption_text_size)

    private fun TextView.setSize(dimen: Int) =
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(dimen))
}
