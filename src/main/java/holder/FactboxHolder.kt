/*
 * Fills the factbox title and text views from FactboxContent; the body style is applied once, to
 * the text view only.
 */
package holder

import android.view.View
import android.widget.TextView
import app.article.holder.ContentHolder
import article.R
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.FactboxContent
import di.ArticleSingletonEntryPoint

/** A box of facts beside the article's text. */
class FactboxHolder(view: View, dependencies: ArticleSingletonEntryPoint) : ContentHolder(view) {
    private val titleView = view.findViewById<TextView>(R.id.tvFactboxTitle)
    private val textView = view.findViewById<TextView>(R.id.tvFactboxText)

    init {
        dependencies.textStyleProvider().body(textView)
    }

    override fun bind(articleUi: ArticleUi, content: Content) {
        // Casts once for the lines below; any other content type throws ClassCastException.
        content as FactboxContent
        titleView.text = content.title
        textView.text = content.text
    }
}
