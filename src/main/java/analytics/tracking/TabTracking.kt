package analytics.tracking

/** The six bottom tabs' opened events. */
interface TabTracking {
    fun onHomeFeedTabOpened()
    fun onMyNewsTabOpened()
    fun onPuzzlesTabOpened()
    fun onPodcastsTabOpened()
    fun onSettingsTabOpened()
    fun onPremiumTabOpened()
}
