package zc

import ads.ArticleAdView
import android.view.View
import app.article.content.ContentPlayer

/**
 * Plays an ad slot's ad: its view, paused and resumed with the slot; the view is an empty
 * placeholder while the slot has no ad.
 */
class SubscriptionAdPlayer(override val view: View, private val ad: ArticleAdView?) : ContentPlayer {
    override fun resume() {
        ad?.resume()
    }

    override fun pause() {
        ad?.pause()
    }
}
