package com.jaltevio.article.fragment.adapter.content

import com.jaltevio.domain.model.content.Content

/** The Taboola feed under the article. */
data class TaboolaFeedItemContent(val value: Int) : Content {
    override fun id(): String = "taboola:$value"
}
