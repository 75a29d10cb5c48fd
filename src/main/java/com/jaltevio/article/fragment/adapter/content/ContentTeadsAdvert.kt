package com.jaltevio.article.fragment.adapter.content

import com.jaltevio.domain.model.content.Content

/** The place of the article's Teads ad. */
object ContentTeadsAdvert : Content {
    override fun id(): String = "teads"
}
