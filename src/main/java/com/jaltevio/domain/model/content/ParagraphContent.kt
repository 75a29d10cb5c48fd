package com.jaltevio.domain.model.content

/**
 * A paragraph of the article's text; text may hold simple HTML markup.
 */
data class ParagraphContent(
    val contentId: String,
    val text: String
) : Content {
    override fun id(): String = contentId
}
