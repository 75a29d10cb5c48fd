package com.jaltevio.article.fragment.adapter.content

import com.jaltevio.domain.model.content.Content

/** How many comments the article has. */
data class CommentCountContent(val count: Int) : Content {
    override fun id(): String = "comments"
}
