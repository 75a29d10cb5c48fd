package tracker

/** The topic page an analytics event is about: a section, a tag, an author or a fixed list. */
data class TopicAnalyticsData(
    val id: String,
    val title: String,
    val section: String,
    val type: TopicType
) {
    enum class TopicType {
        SECTION,
        LATEST_NEWS_SECTION,
        SAVED_ARTICLES,
        TAG,
        AUTHOR
    }
}
