package com.jaltevio.article.fragment.paragraph

import android.content.Context
import android.text.method.LinkMovementMethod
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat

/**
 * A paragraph of the article's text, with its HTML markup and links.
 */
class ParagraphContentTypeView(context: Context) : AppCompatTextView(context) {
    init {
        movementMethod = LinkMovementMethod.getInstance()
    }

    fun setParagraph(html: String) {
        text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
    }
}
