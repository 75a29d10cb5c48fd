package cover

import android.content.Context
import article.R

/**
 * How many columns a cover spans in the article's layout.
 */
class CoverLayout(context: Context) {
    private val columns = context.resources.getInteger(R.integer.article_cover_columns)

    fun columns(): Int = columns
}
