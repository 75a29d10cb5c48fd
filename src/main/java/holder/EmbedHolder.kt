/*
 * Adds one WebView to the container when the holder is built and loads the embedded page into it
 * on each bind.
 */
package holder

import android.webkit.WebView
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleCoroutineScope
import app.article.holder.ContentHolder
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.EmbeddedContent
import com.jaltevio.domain.model.content.InstagramContent
import com.jaltevio.domain.model.content.LiveEventContent
import di.ArticleSingletonEntryPoint

/** Embedded content of another site (Instagram, embeds, live events) in a web view. */
class EmbedHolder(
    container: LinearLayout,
    dependencies: ArticleSingletonEntryPoint,
    lifecycleScope: LifecycleCoroutineScope
) : ContentHolder(container) {
    /**
     * One web view per holder, so a rebind loads new content into the same view.
     */
    private val webView = WebView(container.context).also { container.addView(it) }

    override fun bind(articleUi: ArticleUi, content: Content) {
        // EmbeddedContent prefers its inline HTML, with url as base for relative links; with no
        // HTML it loads the url, and with neither it loads nothing. Other types are ignored and
        // the previous page stays.
        when (content) {
            is EmbeddedContent -> content.html?.let { webView.loadDataWithBaseURL(content.url, it, MIME, null, null) }
                ?: content.url?.let { webView.loadUrl(it) }
            is InstagramContent -> webView.loadUrl(content.url)
            is LiveEventContent -> webView.loadUrl(content.url)
        }
    }

    private companion object {
        const val MIME = "text/html"
    }
}
