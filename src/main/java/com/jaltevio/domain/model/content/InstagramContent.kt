/*
 * A body item for an Instagram post, given by its id and url.
 */
package com.jaltevio.domain.model.content

data class InstagramContent(
    val contentId: String,
    val instagramId: String,
    val url: String
) : Content {
    override fun id(): String = contentId
}
