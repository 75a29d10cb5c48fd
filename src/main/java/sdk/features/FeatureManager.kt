package sdk.features

import android.content.pm.PackageManager
import sdk.core.SdkCore

/**
 * The SDK's feature switches. A feature is on unless the app's meta-data turns it off
 * ("sdk.features.<name>" set to false).
 */
object FeatureManager {
    enum class Feature {
        IapLoggingLib2
    }

    fun isEnabled(feature: Feature): Boolean {
        val ctx = SdkCore.applicationContext()
        @Suppress("DEPRECATION") val metaData = ctx.packageManager
            .getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA).metaData
        return metaData?.getBoolean("sdk.features.${feature.name}", true) ?: true
    }
}
