/*
 * Shows a Tweet either in a web view or, when offline, as its URL in a text view. Both views are
 * created once and appended to the container, and each bind picks one of them by checking the
 * network.
 */
package holder

import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import app.article.holder.ContentHolder
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.tweet.Tweet
import extensions.hide
import extensions.show
import network.NetworkChecker

/** A tweet in a web view; offline, its link instead. */
class TweetHolder(
    container: LinearLayout,
    private val networkChecker: NetworkChecker
) : ContentHolder(container) {
    private val webView = WebView(container.context).also { container.addView(it) }
    private val linkView = TextView(container.context).also { container.addView(it) }

    override fun bind(articleUi: ArticleUi, content: Content) {
        content as Tweet
        // Set before the branch, so the link is current whenever the offline view is shown.
        linkView.text = content.url
        if (networkChecker.isOnline()) {
            linkView.hide()
            webView.show()
            // Embedded HTML is loaded with the tweet URL as its base, so relative links resolve
            // against it; when there is no HTML, the URL itself is loaded.
            content.html?.let { webView.loadDataWithBaseURL(content.url, it, "text/html", null, null) }
                ?: webView.loadUrl(content.url)
        } else {
            webView.hide()
            linkView.show()
        }
    }
}
