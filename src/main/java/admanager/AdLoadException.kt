package admanager

import com.google.android.gms.ads.admanager.AdManagerAdView

/**
 * An ad that failed to load, with the view that was asked for it.
 */
class AdLoadException(val adView: AdManagerAdView, message: String) : Exception(message)
