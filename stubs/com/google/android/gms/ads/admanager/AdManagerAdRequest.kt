// Stands in for Google Mobile Ads' AdManagerAdRequest: an ad request with its custom targeting.
package com.google.android.gms.ads.admanager

class AdManagerAdRequest private constructor(val customTargeting: Map<String, String>) {
    class Builder {
        private val targeting = linkedMapOf<String, String>()

        fun addCustomTargeting(key: String, value: String): Builder = apply { targeting[key] = value }

        fun build(): AdManagerAdRequest = AdManagerAdRequest(targeting.toMap())
    }
}
