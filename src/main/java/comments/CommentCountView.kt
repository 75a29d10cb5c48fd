/*
 * A text view whose setCount fills the article_comment_count string with the count as its format
 * argument.
 */
package comments

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import article.R

/**
 * How many comments the article has.
 */
class CommentCountView(context: Context) : AppCompatTextView(context) {
    fun setCount(count: Int) {
        text = context.getString(R.string.article_comment_count, count)
    }
}
