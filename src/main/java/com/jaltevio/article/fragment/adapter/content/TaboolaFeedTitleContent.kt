package com.jaltevio.article.fragment.adapter.content

import com.jaltevio.domain.model.content.Content

/** The title above the Taboola feed. */
object TaboolaFeedTitleContent : Content {
    override fun id(): String = "taboola-title"
}
