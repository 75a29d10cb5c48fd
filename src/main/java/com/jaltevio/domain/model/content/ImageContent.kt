/*
 * An article image whose url and alt text are read through methods. isVertical is true only when
 * height exceeds width, so an image of size 0×0 is not vertical.
 */
package com.jaltevio.domain.model.content

data class ImageContent(
    val contentId: String,
    private val imageUrl: String,
    private val imageAltText: String = "",
    val caption: String? = null,
    val credit: String? = null,
    val width: Int = 0,
    val height: Int = 0
) : Content {
    override fun id(): String = contentId

    fun url(): String = imageUrl

    fun altText(): String = imageAltText

    fun isVertical(): Boolean = height > width
}
