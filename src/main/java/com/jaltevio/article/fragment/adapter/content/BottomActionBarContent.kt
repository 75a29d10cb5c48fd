package com.jaltevio.article.fragment.adapter.content

import com.jaltevio.domain.model.content.Content

/** The bar with the actions after the article's body. */
object BottomActionBarContent : Content {
    override fun id(): String = "bottom-actionbar"
}
