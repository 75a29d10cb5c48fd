package tracker

/** The video an analytics event is about; duration is in seconds, durationRange its bucket. */
data class VideoAnalyticsData(
    val id: String,
    val headline: String,
    val authors: List<String>,
    val primaryTag: String,
    val contentId: String,
    val contentTitle: String,
    val initiateMethod: InitiateMethod,
    val duration: Int,
    val durationRange: IntRange
) {
    enum class InitiateMethod(val value: String) {
        AUTOPLAY("autoplay"),
        CLICK("click")
    }
}
