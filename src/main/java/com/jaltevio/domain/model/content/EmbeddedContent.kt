package com.jaltevio.domain.model.content

/**
 * Content of another site shown in a web view: html to load, or else url.
 */
data class EmbeddedContent(
    val contentId: String,
    val html: String?,
    val url: String?
) : Content {
    override fun id(): String = contentId
}
