package com.jaltevio.domain.model.content

/**
 * A video: provider names the service that hosts it (e.g. "youtube", "jwplayer"), subType the
 * player the app uses for it.
 */
data class VideoContent(
    val contentId: String,
    val provider: String,
    val subType: String,
    val videoId: String,
    val url: String? = null,
    val caption: String? = null
) : Content {
    override fun id(): String = contentId
}
