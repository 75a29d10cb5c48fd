/*
 * Shows a WebContent in the binding's web view when online; otherwise it hides the web view and
 * shows the offline text. The check runs on every bind, so a rebind after reconnecting loads the
 * page.
 */
package holder

import app.article.holder.ContentHolder
import com.jaltevio.article.fragment.adapter.content.WebContent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import databinding.ArticleContentWebviewBinding
import extensions.hide
import extensions.show
import network.NetworkChecker

/** A web page inside the article; offline, a note that it can't be shown. */
class WebHolder(
    private val binding: ArticleContentWebviewBinding,
    private val networkChecker: NetworkChecker
) : ContentHolder(binding.root) {
    override fun bind(articleUi: ArticleUi, content: Content) {
        content as WebContent
        // Returns early, so nothing is loaded while offline.
        if (!networkChecker.isOnline()) {
            binding.wvArticleContent.hide()
            binding.tvArticleWebOffline.show()
            return
        }
        binding.tvArticleWebOffline.hide()
        binding.wvArticleContent.show()
        // HTML takes precedence over the URL and uses the URL as its base; if both html and url
        // are null, the web view keeps whatever it last showed.
        content.html?.let { binding.wvArticleContent.loadDataWithBaseURL(content.url, it, "text/html", null, null) }
            ?: content.url?.let { binding.wvArticleContent.loadUrl(it) }
    }
}
