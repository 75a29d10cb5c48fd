package adverts

import ads.AdPlacement

/**
 * One ad to load: the ad unit, its placement and, with Ozone, the page it bids for.
 */
data class AdvertRequest(
    val adUnitId: String,
    val placement: AdPlacement,
    val adPage: AdPage?
) {
    data class AdPage(val configId: String, val appPage: String)
}
