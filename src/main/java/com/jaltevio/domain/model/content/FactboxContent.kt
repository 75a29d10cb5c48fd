/*
 * An article body item that holds a titled box of text.
 */
package com.jaltevio.domain.model.content

data class FactboxContent(
    val contentId: String,
    val title: String,
    val text: String
) : Content {
    override fun id(): String = contentId
}
