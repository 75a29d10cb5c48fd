/*
 * A body item that points to a live event through its url.
 */
package com.jaltevio.domain.model.content

data class LiveEventContent(
    val contentId: String,
    val url: String
) : Content {
    override fun id(): String = contentId
}
