package article

/**
 * Kinds of article content named by the content API: the lead media type and the video providers.
 */
enum class ArticleContentType(private val key: String) {
    VIDEO("video"),
    YOUTUBE_VIDEO("youtube"),
    JW_VIDEO("jwplayer");

    fun matches(value: String?): Boolean = key.equals(value, ignoreCase = true)
}
