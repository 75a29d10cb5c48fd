package ads

import android.view.View

/**
 * A loaded ad as the article screen places it: the view, and its life with the screen.
 */
interface ArticleAdView {
    val view: View
    fun isAttached(): Boolean
    fun pause()
    fun resume()
    fun destroy()
}
