/*
 * A plain TextView built in code that shows the credit of ImageCreditContent.
 */
package holder

import android.content.Context
import android.widget.TextView
import app.article.holder.ContentHolder
import com.jaltevio.article.fragment.adapter.content.ImageCreditContent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content

/** The credit line of the article's images. */
class ImageCreditHolder private constructor(private val creditView: TextView) : ContentHolder(creditView) {
    override fun bind(articleUi: ArticleUi, content: Content) {
        creditView.text = (content as ImageCreditContent).credit
    }

    companion object {
        /**
         * The TextView has no style or layout params of its own; the list gives it params when it
         * is added.
         */
        fun create(context: Context) = ImageCreditHolder(TextView(context))
    }
}
