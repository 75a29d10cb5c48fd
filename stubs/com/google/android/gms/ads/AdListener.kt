// Stands in for Google Mobile Ads' AdListener: the ad view's load callbacks.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}
