package app.article.content

import ads.ArticleAdView
import android.content.Context
import android.view.View
import com.jaltevio.article.fragment.adapter.content.AdvertContent
import com.jaltevio.domain.model.content.Content
import zc.SubscriptionAdPlayer

/**
 * The loaded ads of the article screen, by the content type of their slot, and the players that
 * show them in the list.
 */
class ArticleContentCache(private val context: Context) : PlayerFactory {
    private val ads = mutableMapOf<Int, ArticleAdView>()
    private val placeholders = mutableMapOf<Int, View>()

    fun putAd(contentType: Int, adView: ArticleAdView) {
        ads[contentType] = adView
    }

    fun clearAds() {
        ads.clear()
    }

    /**
     * An ad slot gets a player of its ad, or of a placeholder kept per slot while the ad is not
     * loaded.
     */
    override fun create(playerType: Int, content: Content): ContentPlayer? {
        if (playerType != AD_PLAYER || content !is AdvertContent) return null
        val ad = ads[content.contentType]
        return SubscriptionAdPlayer(ad?.view ?: placeholders.getOrPut(content.contentType) { View(context) }, ad)
    }

    companion object {
        const val AD_PLAYER = 3
    }
}
