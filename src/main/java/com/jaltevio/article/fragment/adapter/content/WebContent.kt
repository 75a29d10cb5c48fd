package com.jaltevio.article.fragment.adapter.content

import com.jaltevio.domain.model.content.Content

/** A web page shown inside the article: html to load, or else url. */
data class WebContent(val contentId: String, val url: String?, val html: String? = null) : Content {
    override fun id(): String = contentId
}
