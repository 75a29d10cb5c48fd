package tracker

/** The article an analytics event is about. */
data class ArticleAnalyticsData(
    val id: String,
    val headline: String
)
