package com.jaltevio.article.fragment.adapter.content

import com.jaltevio.domain.model.Tag
import com.jaltevio.domain.model.content.Content

/** The article's tags, listed after its body. */
data class MoreTagsContent(val tags: List<Tag>) : Content {
    override fun id(): String = "tags"
}
