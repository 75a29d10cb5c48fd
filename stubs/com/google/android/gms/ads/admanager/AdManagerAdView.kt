// Stands in for Google Mobile Ads' AdManagerAdView (the ad manager's banner view). It has an ad
// for the ad units listed in the string array ad_manager_stub_units: it then shows a plain
// placeholder ad naming the slot; for any other unit the load fails with no fill. Like the SDK,
// it answers on the main thread after loadAd returns.
package com.google.android.gms.ads.admanager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import app.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class AdManagerAdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isPaused = false
        private set
    var isDestroyed = false
        private set

    fun loadAd(request: AdManagerAdRequest) {
        Handler(Looper.getMainLooper()).post {
            if (isDestroyed) return@post
            val unit = adUnitId
            if (unit != null && unit in resources.getStringArray(R.array.ad_manager_stub_units)) {
                removeAllViews()
                addView(TextView(context).apply {
                    text = "Ad " + request.customTargeting["pos"].orEmpty()
                })
                adListener?.onAdLoaded()
            } else {
                adListener?.onAdFailedToLoad(LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No ad for unit $unit"))
            }
        }
    }

    fun pause() {
        isPaused = true
    }

    fun resume() {
        isPaused = false
    }

    fun destroy() {
        isDestroyed = true
        removeAllViews()
    }
}
