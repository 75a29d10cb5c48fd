package com.jaltevio.article.fragment.adapter.content

import com.jaltevio.domain.model.content.Content

/** The space at the end of the list. */
object BottomSpacingContent : Content {
    override fun id(): String = "bottom-spacing"
}
