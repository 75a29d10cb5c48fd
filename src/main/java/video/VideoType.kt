package video

/**
 * The video players the article screen has, by the video's sub type.
 */
enum class VideoType(private val key: String) {
    YOUTUBE_VIDEO("youtube"),
    JW_VIDEO("jwplayer");

    fun matches(subType: String?): Boolean = key.equals(subType, ignoreCase = true)
}
