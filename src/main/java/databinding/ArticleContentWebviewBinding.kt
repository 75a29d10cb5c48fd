/*
 * Binds the article web-content layout: a FrameLayout root holding the WebView and the offline
 * text view, found by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import article.R

/** The views of layout article_content_webview. */
class ArticleContentWebviewBinding private constructor(
    val root: FrameLayout,
    val wvArticleContent: WebView,
    val tvArticleWebOffline: TextView
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ArticleContentWebviewBinding {
            // Always inflates unattached and adds the root only when asked; attachToParent true
            // with a null parent leaves the root detached, and bind still runs.
            val root = inflater.inflate(R.layout.article_content_webview, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(view: View) = ArticleContentWebviewBinding(
            view as FrameLayout,
            view.findViewById(R.id.wvArticleContent),
            view.findViewById(R.id.tvArticleWebOffline)
        )
    }
}
