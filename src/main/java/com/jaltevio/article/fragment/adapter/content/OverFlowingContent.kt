/*
 * Pairs text with the image it flows around. Its id is the image's id prefixed with "overflow:",
 * so two such items around the same image share an id.
 */
package com.jaltevio.article.fragment.adapter.content

import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.ImageContent

/** Text that flows around an image. */
data class OverFlowingContent(private val image: ImageContent, val text: String) : Content {
    override fun id(): String = "overflow:" + image.id()

    fun imageContent(): ImageContent = image
}
