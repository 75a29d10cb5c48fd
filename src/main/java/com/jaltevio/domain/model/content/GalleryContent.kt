/*
 * A titled set of images; cover() returns the first image, or null when the set is empty.
 */
package com.jaltevio.domain.model.content

data class GalleryContent(
    val contentId: String,
    val title: String?,
    val images: List<ImageContent>
) : Content {
    override fun id(): String = contentId

    fun cover(): ImageContent? = images.firstOrNull()
}
