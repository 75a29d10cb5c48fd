/*
 * Adapts an ad manager view to ArticleAdView, so the article screen can place, pause, resume and
 * destroy it through that interface alone.
 */
package admanager

import ads.ArticleAdView
import com.google.android.gms.ads.admanager.AdManagerAdView

class AdManagerArticleAdView(private val adView: AdManagerAdView) : ArticleAdView {
    override val view: AdManagerAdView get() = adView

    override fun isAttached(): Boolean = adView.isAttachedToWindow

    override fun pause() = adView.pause()

    override fun resume() = adView.resume()

    override fun destroy() = adView.destroy()
}
