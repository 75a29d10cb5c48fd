/*
 * Turns one AdvertRequest into a loaded ad. loadAdvert makes a fresh ad view for the ad unit,
 * builds its targeting with buildRequest and suspends until the view's listener reports the
 * result. Success wraps the view in AdManagerArticleAdView; failure resolves to an Err rather than
 * throwing.
 */
package adverts

import admanager.AdLoadException
import admanager.AdManagerArticleAdView
import ads.AdPlacement
import ads.ArticleAdView
import android.content.Context
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Loads article ads through the ad manager. A failed load gives an AdLoadException carrying the
 * view, so the caller can destroy it or fill it with a house ad.
 */
class AdvertsRepository(private val context: Context) {

    /**
     * Each call creates its own view, so requests never share one. The listener is set before
     * loadAd so that neither callback can be missed.
     */
    suspend fun loadAdvert(request: AdvertRequest): Result<ArticleAdView, Throwable> {
        val adView = AdManagerAdView(context)
        adView.adUnitId = request.adUnitId
        val adRequest = buildRequest(request)
        return suspendCancellableCoroutine { continuation ->
            adView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    continuation.resume(Ok(AdManagerArticleAdView(adView)))
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    continuation.resume(Err(AdLoadException(adView, error.message)))
                }
            }
            adView.loadAd(adRequest)
        }
    }

    /**
     * The position key joins the slot kind and its index: an Inline placement with index 2 gets
     * pos "inline2". The article's targeting JSON goes in as a string, and the Ozone config and
     * page keys are added only when the request carries an AdPage.
     */
    private fun buildRequest(request: AdvertRequest): AdManagerAdRequest {
        val placement = request.placement
        val position = when (placement) {
            is AdPlacement.Top -> "top"
            is AdPlacement.Inline -> "inline"
        } + placement.index
        return AdManagerAdRequest.Builder()
            .addCustomTargeting("pos", position)
            .addCustomTargeting("keywords", placement.keywords)
            .addCustomTargeting("article", placement.articleId)
            .addCustomTargeting("mantis", placement.targeting.toString())
            .apply {
                request.adPage?.let {
                    addCustomTargeting("ozone_config", it.configId)
                    addCustomTargeting("page", it.appPage)
                }
            }
            .build()
    }
}
