package com.jaltevio.article.fragment.adapter.content

import com.jaltevio.domain.model.content.Content

/** The article's head: its title and lead media. */
object LeadContent : Content {
    override fun id(): String = "lead"
}
